/*
 * Models the activity-popup query reply: a status code, a total count and a list of popup entries,
 * each with an id, a name, picture and link URLs, a type and an extra id.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of QUERYACTIVITYPOP: the activity popups.
 */
public class PopActivityBean {
    private String code;
    /**
     * The total count is an int sent beside the list and is not derived from the list's size here.
     */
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
        private String activityName;
        private String picUrl;
        private String linkUrl;
        /**
         * type and extId are kept as opaque strings; nothing in this class interprets them.
         */
        private String type;
        private String extId;

        public String getId() {
            return id;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getType() {
            return type;
        }

        public String getExtId() {
            return extId;
        }
    }
}
