/*
 * Holds the status code plus the result, which is the audio URL kept as a plain string.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of REND (text to speech); the result is the audio URL.
 */
public class RendBean {
    private String code;
    private String result;

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
