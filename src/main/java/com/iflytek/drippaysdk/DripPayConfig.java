/*
 * Settings for the payment SDK: channel app and partner ids, a callback scheme, the debug flag,
 * the OSSP app id and server address, a notify address, contract fields and a sign. Callers fill a
 * Builder through its setters, call build(), and pass the result to DripPayOne.initialize, which
 * stores it statically. The payment code then reads it only through the getters, and no setter
 * exists on the built object.
 */
package com.iflytek.drippaysdk;

public class DripPayConfig {

    //for pay
    private String wxAppId;
    private String wxPartnerId;
    private String qqAppId;
    private String qqBargainerId;
    private String qqCallbackScheme;
    //logging
    private boolean debugMode;
    //for OSSP
    private String unPayMode;
    private String osspAppid;
    private String osspServerUrl;
    private String notify_url;
    //contract
    private String userid;
    private String planid;
    private String contract_display_account;
    //pay sign
    private String sign;

    /**
     * Private, so a config can only come from Builder.build(), which fills the fields directly.
     */
    private DripPayConfig() {

    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxPartnerId() {
        return wxPartnerId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqBargainerId() {
        return qqBargainerId;
    }

    public String getQqCallbackScheme() {
        return qqCallbackScheme;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getUnPayMode() {
        return unPayMode;
    }

    public String getOsspAppid() {
        return osspAppid;
    }

    public String getOsspServerUrl() {
        return osspServerUrl;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getUserid() {
        return userid;
    }

    public String getPlanid() {
        return planid;
    }

    public String getContract_display_account() {
        return contract_display_account;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Setters return void, so calls cannot be chained. Strings that are never set stay null, and
     * DripPayOne treats them as missing through TextUtils.isEmpty.
     */
    public static class Builder {
        private String wxAppId;
        private String wxPartnerId;
        private String qqAppId;
        private String qqBargainerId;
        private String qqCallbackScheme;
        /**
         * The unPayMode and notify_url defaults apply when their setters are never called; every
         * other string defaults to null and debugMode to false.
         */
        private String unPayMode = "00";
        private boolean debugMode = false;
        private String osspAppid;
        private String osspServerUrl;
        private String sign;
        private String userid;
        private String planid;
        private String contract_display_account;
        private String notify_url = "http://test";

        public void setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
        }

        public void setWxPartnerId(String wxPartnerId) {
            this.wxPartnerId = wxPartnerId;
        }

        public void setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
        }

        public void setQqBargainerId(String qqBargainerId) {
            this.qqBargainerId = qqBargainerId;
        }

        public void setQqCallbackScheme(String qqCallbackScheme) {
            this.qqCallbackScheme = qqCallbackScheme;
        }

        /**
         * DripPayOne.checkPayParams requires the sign in modes 0 and 3, alongside the OSSP app id,
         * which every mode needs.
         */
        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * Passed on to Logging.setDebugMode when the built config is given to
         * DripPayOne.initialize.
         */
        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public void setUnPayMode(String unPayMode) {
            this.unPayMode = unPayMode;
        }

        public void setOsspAppid(String osspAppid) {
            this.osspAppid = osspAppid;
        }

        public void setOsspServerUrl(String osspServerUrl) {
            this.osspServerUrl = osspServerUrl;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setPlanid(String planid) {
            this.planid = planid;
        }

        public void setContract_display_account(String contract_display_account) {
            this.contract_display_account = contract_display_account;
        }

        /**
         * Copies each builder field into a new config, so setters called after build() affect only
         * later builds and not configs already made; one builder can make several configs.
         */
        public DripPayConfig build() {
            DripPayConfig config = new DripPayConfig();
            config.wxAppId = this.wxAppId;
            config.wxPartnerId = this.wxPartnerId;
            config.qqAppId = this.qqAppId;
            config.qqBargainerId = this.qqBargainerId;
            config.qqCallbackScheme = this.qqCallbackScheme;
            config.debugMode = this.debugMode;
            config.unPayMode = this.unPayMode;
            config.osspAppid = this.osspAppid;
            config.osspServerUrl = this.osspServerUrl;
            config.sign = this.sign;
            config.notify_url = this.notify_url;
            config.userid = this.userid;
            config.planid = this.planid;
            config.contract_display_account = this.contract_display_account;
            return config;
        }
    }
}
