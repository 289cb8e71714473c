/*
 * Holds one address-book entry with no setters: every value is fixed by the single constructor and
 * only read afterwards, so a changed contact needs a new object.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * One phone contact in the address book picker, with the first letter of its name that the
 * letter bar sorts and groups by.
 */
public class ContactBean {
    /**
     * Resource id of the icon, stored as given.
     */
    private int iconId;
    private String title;
    private String phoneNum;
    private String firstHeadLetter;
    private String descriptor;
    /**
     * Passed in by the caller alongside firstHeadLetter; nothing here checks that the two agree.
     */
    private int headLetterNum;

    public ContactBean(int iconId, String title, String phoneNum, String firstHeadLetter, String descriptor, int headLetterNum) {
        this.iconId = iconId;
        this.title = title;
        this.phoneNum = phoneNum;
        this.firstHeadLetter = firstHeadLetter;
        this.descriptor = descriptor;
        this.headLetterNum = headLetterNum;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getFirstHeadLetter() {
        return firstHeadLetter;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public int getHeadLetterNum() {
        return headLetterNum;
    }
}
