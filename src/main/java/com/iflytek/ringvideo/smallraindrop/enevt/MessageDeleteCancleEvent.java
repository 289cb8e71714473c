/*
 * Stores one string but has no getter, so receivers can act only on the event's type.
 */
package com.iflytek.ringvideo.smallraindrop.enevt;

/**
 * 退出作品删除模式的消息，MyPrevieWorkActivity 发给 PreviewAdapter。
 */
public class MessageDeleteCancleEvent {

    private String message;

    public MessageDeleteCancleEvent(String message) {
        this.message = message;
    }
}
