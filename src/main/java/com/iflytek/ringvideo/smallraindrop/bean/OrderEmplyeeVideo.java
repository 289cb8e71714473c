/*
 * Holds one entry with a title, a phone number, a boolean flag set in the constructor, and two
 * counters set afterwards; it is Serializable, and every field is a primitive or a String.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.io.Serializable;

public class OrderEmplyeeVideo implements Serializable{
    private int ordernum;
    private int totalnum;
    private  String title;
    private  String  phoneNum;
    private boolean isOrer ;
     /**
      * ordernum and totalnum are not set here and stay 0 until their setters run.
      */
     public  OrderEmplyeeVideo(String title , String phoneNum,boolean isOrer){
         this.title=title;
         this.phoneNum=phoneNum;
         this.isOrer= isOrer;
     }




    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public void setOrer(boolean orer) {
        isOrer = orer;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The field isOrer is read with isOrer() and written with setOrer(boolean).
     */
    public boolean isOrer() {
        return isOrer;
    }
}
