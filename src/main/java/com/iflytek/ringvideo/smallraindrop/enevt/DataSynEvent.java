/*
 * Carries one boolean flag, given at construction and replaceable later through setIscheck.
 */
package com.iflytek.ringvideo.smallraindrop.enevt;

public class DataSynEvent {

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    private boolean ischeck;
    public DataSynEvent(boolean ischeck){
        this.ischeck = ischeck;
    }
    public boolean isIscheck()
    {
        return ischeck;
    }
}
