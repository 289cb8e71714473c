/*
 * Stores one string but exposes no getter, so receivers can act only on the event's type.
 */
package com.iflytek.ringvideo.smallraindrop.enevt;

/**
 * 全选作品的消息，MyPrevieWorkActivity 发给 PreviewAdapter。
 */
public class MessageDeleteAllEvent {

    private String message;

    public MessageDeleteAllEvent(String message) {
        this.message = message;
    }
}
