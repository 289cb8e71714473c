/*
 * Keeps only the status code, which tells success apart from the taken-name case.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of UPLOADQUALIFICATION; "0037" means the business name is already taken.
 */
public class UploadQualityBean {
    private String code;

    public String getCode() {
        return code;
    }
}
