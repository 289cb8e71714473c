/*
 * Models one page of background music: a status code, the total count and entries that each have
 * an id, a title, an audio URL, a settable flag and tags.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of QUERYVIDEOBGMS: background music, one page.
 */
public class VideoBgmBean {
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
        private String bgmUrl;
        /**
         * It has a setter, so a screen can change it after parsing; it is false until it is set.
         */
        private boolean showGou;
        /**
         * The elements use this class's own TagsBean, which inherits getName from the speaker tag
         * class.
         */
        private List<TagsBean> tags;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBgmUrl() {
            return bgmUrl;
        }

        public boolean getShowGou() {
            return showGou;
        }

        public void setShowGou(boolean showGou) {
            this.showGou = showGou;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        /** A music tag: the same shape as a speaker's tag. */
        public static class TagsBean extends SpeakBean.ResultBean.TagsBean {
        }
    }
}
