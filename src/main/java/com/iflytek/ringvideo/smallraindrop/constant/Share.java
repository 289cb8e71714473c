/*
 * Distinct int codes 1 to 4 naming share destinations, so a caller can switch on the chosen
 * target.
 */
package com.iflytek.ringvideo.smallraindrop.constant;

public final class Share {

    /**
     * qq好友
     */
    public static final int QQFRIEND = 1;

    /**
     * qq空间
     */
    public static final int QQZONE = 2;

    /**
     * 微信好友
     */
    public static final int  WEIXIN= 3;

    /**
     * 朋友圈
     */
    public static final int FRIENDCIRCLE = 4;
}
