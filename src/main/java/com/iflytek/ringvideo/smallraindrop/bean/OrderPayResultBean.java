/*
 * Carries only the reply's status code; there is no setter, so only the parser fills it.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETORDERPAYRESULT: "0000" once the order is paid.
 */
public class OrderPayResultBean {
    private String code;

    public String getCode() {
        return code;
    }
}
