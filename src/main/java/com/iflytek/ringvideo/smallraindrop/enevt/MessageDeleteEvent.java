/*
 * Stores one string with no getter, so only the event's type carries meaning.
 */
package com.iflytek.ringvideo.smallraindrop.enevt;

/**
 * 进入作品删除模式的消息，MyPrevieWorkActivity 发给 PreviewAdapter。
 */
public class MessageDeleteEvent {

    private String message;

    public MessageDeleteEvent(String message) {
        this.message = message;
    }
}
