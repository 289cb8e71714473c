/*
 * Models the speaker-list reply: a status code and a list of anchors. Each anchor has a number, a
 * name, avatar and intro-audio URLs, a default speaking rate, a settable flag and tags.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETSPEAKERS: the dubbing anchors.
 */
public class SpeakBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String no;
        private String name;
        private String avatarUrl;
        private String introAudioUrl;
        private int defaultSpeakRate;
        /**
         * Unlike the other fields this one has a setter, so a screen can change it after parsing;
         * it is false until it is set.
         */
        private boolean showGou;
        private List<TagsBean> tags;

        public String getNo() {
            return no;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getIntroAudioUrl() {
            return introAudioUrl;
        }

        public int getDefaultSpeakRate() {
            return defaultSpeakRate;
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

        /**
         * A tag holds only a name. VideoBgmBean's music tag extends this class, so a field added
         * here also appears there.
         */
        public static class TagsBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
