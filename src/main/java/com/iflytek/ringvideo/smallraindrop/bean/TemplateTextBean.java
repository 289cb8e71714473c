/*
 * Adds a draftBoxId and an id, both longs that read 0 until set, each with a plain getter and
 * setter, to what UpLoad.Item holds.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

public class TemplateTextBean extends UpLoad.Item{
    private long draftBoxId;
    private long id;

    public long getDraftBoxId() {
        return draftBoxId;
    }

    public void setDraftBoxId(long draftBoxId) {
        this.draftBoxId = draftBoxId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
