/*
 * Holds only the id of the template that the push message opens.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * The data of a push message that opens a template.
 */
public class VrspTemplateBean {
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }
}
