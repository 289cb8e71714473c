/*
 * Holds the reply code and an int result; a missing result reads as 0, not null.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of FAVORITEADD; the result is the id of the new favourite.
 */
public class FavoriteAddBean {
    private String code;
    private int result;

    public String getCode() {
        return code;
    }

    public int getResult() {
        return result;
    }
}
