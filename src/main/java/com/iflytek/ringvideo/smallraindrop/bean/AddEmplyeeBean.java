/*
 * Holds the result code and its description from the employee-add reply; nothing here sets them.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of ADDEMPLYEE.
 */
public class AddEmplyeeBean {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
