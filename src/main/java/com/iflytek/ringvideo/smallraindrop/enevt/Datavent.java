/*
 * Carries one string, fixed at construction and read back through getMesg.
 */
package com.iflytek.ringvideo.smallraindrop.enevt;

/**
 * 配音文字的消息，DubbingComPoseListAdapter 收到后把文字填进当前配音项。
 */
public class Datavent {

    private String mesg;

    public Datavent(String mesg) {
        this.mesg = mesg;
    }

    public String getMesg() {
        return mesg;
    }
}
