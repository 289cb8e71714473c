/*
 * Holds the code and description of a buy reply; the code is a String, so codes like those above
 * keep their leading zeros.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of BUYTEMPLATE and the other buy calls; "0054" means the balance is too low, "0055" that
 * the package is used up.
 */
public class BuyTemplateBean {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
