/*
 * Models the public-category list reply: a status code and a list of id and title entries.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETPUBLICCATEGORYLIST: the classes of background music and example texts.
 */
public class PublicCategoryBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String title;
        /**
         * This is the only field with a setter, so a screen can change it after parsing; as a
         * boolean it is false until it is set.
         */
        private boolean showGou;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean getShowGou() {
            return showGou;
        }

        public void setShowGou(boolean showGou) {
            this.showGou = showGou;
        }
    }
}
