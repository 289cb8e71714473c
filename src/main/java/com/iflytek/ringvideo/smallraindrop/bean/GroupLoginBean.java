/*
 * Parses the login reply into a code and a result holding the token, user id and partner flag, all
 * Strings.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GROUPLOGIN.
 */
public class GroupLoginBean {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String token;
        private String userId;
        /**
         * Text, not a boolean, so it holds whatever string the reply sends.
         */
        private String partnerIdFlag;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getPartnerIdFlag() {
            return partnerIdFlag;
        }
    }
}
