/*
 * Holds only the status code the reply returns.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of SETEMPLYEE.
 */
public class SetEmplyeeBean {
    private String code;

    public String getCode() {
        return code;
    }
}
