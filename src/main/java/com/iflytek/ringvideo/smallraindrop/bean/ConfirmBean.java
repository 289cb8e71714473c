/*
 * Holds the code and description returned by the confirm, retry, reset, delete and feedback calls
 * listed below; nothing here ever sets a field.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of CONFIRMWORK, RETRYWORK, RETRYWORKPREVIEW, RESET, DELETEBATCHVIDEOPREVIEW and
 * FEEDBACKURL.
 */
public class ConfirmBean {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
