/*
 * Models one page of example texts: a status code, the total count and entries that each hold an
 * id, a title, the text itself and a settable flag.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of QUERYVIDEOTEXTEXAMPLE: example texts, one page.
 */
public class TextExpBean {
    private String code;
    private int totalCount;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String title;
        private String text;
        /**
         * This is the only field with a setter, so a screen can change it after parsing; it is
         * false until then.
         */
        private boolean showGou;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public boolean getShowGou() {
            return showGou;
        }

        public void setShowGou(boolean showGou) {
            this.showGou = showGou;
        }
    }
}
