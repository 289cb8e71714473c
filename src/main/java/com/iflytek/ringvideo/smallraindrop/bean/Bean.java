/*
 * Carries the bare code and description shared by several replies; no field is written here, and
 * each stays null when its key is absent.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * A reply that carries only a code and its description (DELETEEMPLOYEE, DELETEVIDEOPREVIEW,
 * SENDCONIFIIMSMS, UPDATESHOWSTATUS, BATCHADDSHOWTIME).
 */
public class Bean {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
