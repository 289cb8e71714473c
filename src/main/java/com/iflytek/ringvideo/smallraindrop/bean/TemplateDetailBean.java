package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETTEMPLATEDETAIL: one template with the materials it is filled with.
 */
public class TemplateDetailBean {

    public static class ResultBean {
    }
}
