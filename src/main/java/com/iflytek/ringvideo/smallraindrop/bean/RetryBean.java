/*
 * Keeps only the status code of the reply.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of REMARKWORK.
 */
public class RetryBean {
    private String code;

    public String getCode() {
        return code;
    }
}
