/*
 * Holds the push message's type and the id of the work it concerns, both as read-only strings.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * The data of a push message: its type and the work it is about.
 */
public class VrspReceiverBean {
    private String type;
    private String workId;

    public String getType() {
        return type;
    }

    public String getWorkId() {
        return workId;
    }
}
