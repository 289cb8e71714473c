/*
 * Parses the partner lookup reply into a code and one id and name pair; result stays null when the
 * reply carries none, so check it before reading the name.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETPARTNER: the service provider an invite code belongs to.
 */
public class GetPartnerBean {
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

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
