/*
 * Keeps only the status code from either of the two replies.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of UPDATAWORKNAME and BINDGPARTNER.
 */
public class RenameBean {
    private String code;

    public String getCode() {
        return code;
    }
}
