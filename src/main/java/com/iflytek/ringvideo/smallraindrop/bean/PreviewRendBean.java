/*
 * Holds the status code and, as a plain string in result, the id of the preview that is being
 * rendered.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of VIEDEOPREVIEW; the result is the id of the preview being rendered.
 */
public class PreviewRendBean {
    private String code;
    private String result;

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
