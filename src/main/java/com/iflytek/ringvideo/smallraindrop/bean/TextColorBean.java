/*
 * Holds a piece of text with a start index and a last index, each with a plain getter and setter;
 * nothing checks that startindex is no greater than lastindex or that either lies within splitext.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

public class TextColorBean {
    private  int lastindex;
    private  int startindex;
    private  String splitext;

    public void setLastindex(int lastindex) {
        this.lastindex = lastindex;
    }

    public void setSplitext(String splitext) {
        this.splitext = splitext;
    }

    public void setStartindex(int startindex) {
        this.startindex = startindex;
    }

    public int getLastindex() {
        return lastindex;
    }

    public int getStartindex() {
        return startindex;
    }

    public String getSplitext() {
        return splitext;
    }
}
