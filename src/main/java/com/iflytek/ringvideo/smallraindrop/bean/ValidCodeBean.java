/*
 * Holds the code, a description text and a result string from either SMS reply; nothing here
 * parses them further.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETVALIDCODE and GETEMPLYEESMS (SMS codes).
 */
public class ValidCodeBean {
    private String code;
    private String desc;
    private String result;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getResult() {
        return result;
    }
}
