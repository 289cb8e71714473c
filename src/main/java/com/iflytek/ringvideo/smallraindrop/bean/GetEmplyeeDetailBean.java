/*
 * Parses one employee's full record: identity, confirmation and expiry state, the set work and its
 * cover, dates, and several status codes. Nothing here sets a field or interprets a status, so
 * callers get the raw values; string fields stay null and int fields 0 when the reply leaves them
 * out.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETEMPLYEEBYID: one employee.
 */
public class GetEmplyeeDetailBean {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;
        private String phoneNo;
        /**
         * These two states arrive as Strings, unlike the int statuses below, so they keep whatever
         * text the reply sends and are null, not 0, when absent.
         */
        private String reSendConfirmSmsStatus;
        private String expiredStatus;
        private String coverUrl;
        /**
         * phoneStatus and businessStatus are the same fields that GetEmplyeeBean's list items
         * carry.
         */
        private int phoneStatus;
        private int setStatus;
        /**
         * Dates are kept as the text the reply sends and are not parsed.
         */
        private String createTime;
        private String dueTime;
        private int ringStatus;
        private int videoRingStatus;
        private int businessStatus;
        private String setWorkName;
        private String businessName;
        private String setRetDesc;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getReSendConfirmSmsStatus() {
            return reSendConfirmSmsStatus;
        }

        public String getExpiredStatus() {
            return expiredStatus;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public int getPhoneStatus() {
            return phoneStatus;
        }

        public int getSetStatus() {
            return setStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDueTime() {
            return dueTime;
        }

        public int getRingStatus() {
            return ringStatus;
        }

        public int getVideoRingStatus() {
            return videoRingStatus;
        }

        public int getBusinessStatus() {
            return businessStatus;
        }

        public String getSetWorkName() {
            return setWorkName;
        }

        public String getBusinessName() {
            return businessName;
        }

        public String getSetRetDesc() {
            return setRetDesc;
        }
    }
}
