/*
 * Holds the code and description of the favourite-delete reply; no field is written here.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of FAVORITEDELETE.
 */
public class DeleteFavoriteBean {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
