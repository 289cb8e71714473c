/*
 * Parses a code and one boolean result; isNeedChangePartner returns false when the key is absent,
 * but getResult itself can be null.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of ISNEEDCHANGEPARTNER: whether the user has to bind a service provider.
 */
public class NeesChangePartnerBean {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private boolean needChangePartner;

        public boolean isNeedChangePartner() {
            return needChangePartner;
        }
    }
}
