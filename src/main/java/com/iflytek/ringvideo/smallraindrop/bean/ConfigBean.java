/*
 * Holds a response made of a code, a description, an untyped userDesc value and a nested
 * ResultBean of named settings, each exposed through a plain getter and setter pair. Nothing is
 * validated or derived: every accessor reads or writes its field directly, so a value is exactly
 * what the last setter stored. String and Object fields start as null and int fields as 0 until
 * set.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

public class ConfigBean {

    /**
     * code and desc are plain Strings and are not checked against any set of allowed values.
     */
    private String code;
    private String desc;

    /**
     * result stays null until setResult is called, so callers reading nested settings must handle
     * a missing result.
     */
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * userDesc is typed Object, so any value can be stored and callers must check its type before
     * using it; its field is declared further down, which Java allows.
     */
    public Object getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(Object userDesc) {
        this.userDesc = userDesc;
    }

    private Object userDesc;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * ResultBean is a static nested class, so it can be created without a ConfigBean instance.
     * Accessors follow the getVrsp_x / setVrsp_x pattern for a field vrsp_x, and a field added
     * here needs the same pair before callers can read or write it.
     */
    public static class ResultBean {
        private String vrsp_auditStatus;
        private String vrsp_index_url;
        private String vrsp_renderStatus;
        private String vrsp_add_phone_no_txt;
        private String vrsp_special_area_txt;
        private String vrsp_videoRingStatus;
        private String vrsp_confirmStatus;
        private String vrsp_phoneStatus;
        private String vrsp_upload_qz_txt;
        /**
         * One of only two int settings in this class; an unset value reads as 0, which cannot be
         * told apart from a stored 0.
         */
        private int vrsp_max_remake_times;
        private String vrsp_businessStatus;
        private String vrsp_phone_check;
        private String vrsp_setStatus;
        /**
         * The same int default applies here: it reads 0 until set.
         */
        private int vrsp_tts_split_char_num;
        private String vrsp_discussion_qq;
        private String vrsp_industry;
        private String vrsp_manufacturer_phoneNo;

        public String getVrsp_industry() {
            return vrsp_industry;
        }

        public void setVrsp_industry(String vrsp_industry) {
            this.vrsp_industry = vrsp_industry;
        }

        public String getVrsp_discussion_qq() {
            return vrsp_discussion_qq;
        }

        public void setVrsp_discussion_qq(String vrsp_discussion_qq) {
            this.vrsp_discussion_qq = vrsp_discussion_qq;
        }

        /**
         * The setter comes before the getter here, and member order has no effect in Java.
         */
        public void setVrsp_manufacturer_phoneNo(String vrsp_manufacturer_phoneNo) {
            this.vrsp_manufacturer_phoneNo = vrsp_manufacturer_phoneNo;
        }

        public String getVrsp_manufacturer_phoneNo() {
            return vrsp_manufacturer_phoneNo;
        }

        public int getVrsp_tts_split_char_num() {
            return vrsp_tts_split_char_num;
        }

        public void setVrsp_tts_split_char_num(int vrsp_tts_split_char_num) {
            this.vrsp_tts_split_char_num = vrsp_tts_split_char_num;
        }

        public String getVrsp_businessStatus() {
            return vrsp_businessStatus;
        }

        public void setVrsp_businessStatus(String vrsp_businessStatus) {
            this.vrsp_businessStatus = vrsp_businessStatus;
        }

        public String getVrsp_upload_qz_txt() {
            return vrsp_upload_qz_txt;
        }

        public void setVrsp_upload_qz_txt(String vrsp_upload_qz_txt) {
            this.vrsp_upload_qz_txt = vrsp_upload_qz_txt;
        }

        public String getVrsp_confirmStatus() {
            return vrsp_confirmStatus;
        }

        public void setVrsp_confirmStatus(String vrsp_confirmStatus) {
            this.vrsp_confirmStatus = vrsp_confirmStatus;
        }

        public String getVrsp_phoneStatus() {
            return vrsp_phoneStatus;
        }

        public void setVrsp_phoneStatus(String vrsp_phoneStatus) {
            this.vrsp_phoneStatus = vrsp_phoneStatus;
        }

        public String getVrsp_setStatus() {
            return vrsp_setStatus;
        }

        public void setVrsp_setStatus(String vrsp_setStatus) {
            this.vrsp_setStatus = vrsp_setStatus;
        }

        public String getVrsp_special_area_txt() {
            return vrsp_special_area_txt;
        }

        public void setVrsp_special_area_txt(String vrsp_special_area_txt) {
            this.vrsp_special_area_txt = vrsp_special_area_txt;
        }

        public String getVrsp_phone_check() {
            return vrsp_phone_check;
        }

        public void setVrsp_phone_check(String vrsp_phone_check) {
            this.vrsp_phone_check = vrsp_phone_check;
        }

        public String getVrsp_add_phone_no_txt() {
            return vrsp_add_phone_no_txt;
        }

        public void setVrsp_add_phone_no_txt(String vrsp_add_phone_no_txt) {
            this.vrsp_add_phone_no_txt = vrsp_add_phone_no_txt;
        }

        public String getVrsp_index_url() {
            return vrsp_index_url;
        }

        public void setVrsp_index_url(String vrsp_index_url) {
            this.vrsp_index_url = vrsp_index_url;
        }

        public String getVrsp_auditStatus() {
            return vrsp_auditStatus;
        }

        public void setVrsp_auditStatus(String vrsp_auditStatus) {
            this.vrsp_auditStatus = vrsp_auditStatus;
        }


        /**
         * Like getVrsp_tts_split_char_num, this returns 0 when nothing was stored.
         */
        public int getVrsp_max_remake_times() {
            return vrsp_max_remake_times;
        }

        public void setVrsp_max_remake_times(int vrsp_max_remake_times) {
            this.vrsp_max_remake_times = vrsp_max_remake_times;
        }

        public String getVrsp_videoRingStatus() {
            return vrsp_videoRingStatus;
        }

        public void setVrsp_videoRingStatus(String vrsp_videoRingStatus) {
            this.vrsp_videoRingStatus = vrsp_videoRingStatus;
        }

        public String getVrsp_renderStatus() {
            return vrsp_renderStatus;
        }

        public void setVrsp_renderStatus(String vrsp_renderStatus) {
            this.vrsp_renderStatus = vrsp_renderStatus;
        }
    }
}
