/*
 * A plain mutable holder for the user's id, nickname, type, type name and head image URL; all
 * fields are strings with getters and setters, and they start null.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * The logged-in user as kept in the userinfo table.
 */
public class User {
    private String userId;
    private String nickName;
    /**
     * type and userTypeName are separate strings; nothing here keeps them consistent, so set both
     * together.
     */
    private String type;
    private String userTypeName;
    private String userheadImgUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public String getUserheadImgUrl() {
        return userheadImgUrl;
    }

    public void setUserheadImgUrl(String userheadImgUrl) {
        this.userheadImgUrl = userheadImgUrl;
    }
}
