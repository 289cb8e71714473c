/*
 * Holds a version response: a top-level code and description, plus a nested ResultBean carrying
 * the download and upgrade details. Each field is reached only through its paired getter and
 * setter, with no checks, so every reference field reads null and downloadType reads 0 until a
 * setter runs.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

public class VersionBean {

    private String code;
    private String desc;
    /**
     * Typed as Object, so callers must check the runtime type before casting.
     */
    private Object userDesc;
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

    public Object getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(Object userDesc) {
        this.userDesc = userDesc;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }





    /**
     * Static nested, so it can be created without a VersionBean instance and then attached through
     * setResult.
     */
    public static class ResultBean {

        private String download;
        /**
         * A primitive int, so an unset value reads 0 rather than null and cannot be told apart
         * from an explicit 0.
         */
        private int downloadType;
        private String versionInfo;
        private String upgradeVersion;
        private String upgradeNotes;
        private String versionStatus;

        public String getVersionStatus() {
            return versionStatus;
        }

        public void setVersionStatus(String versionStatus) {
            this.versionStatus = versionStatus;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public int getDownloadType() {
            return downloadType;
        }

        public void setDownloadType(int downloadType) {
            this.downloadType = downloadType;
        }

        public String getVersionInfo() {
            return versionInfo;
        }

        public void setVersionInfo(String versionInfo) {
            this.versionInfo = versionInfo;
        }

        public String getUpgradeVersion() {
            return upgradeVersion;
        }

        public void setUpgradeVersion(String upgradeVersion) {
            this.upgradeVersion = upgradeVersion;
        }

        public String getUpgradeNotes() {
            return upgradeNotes;
        }

        public void setUpgradeNotes(String upgradeNotes) {
            this.upgradeNotes = upgradeNotes;
        }
    }
}
