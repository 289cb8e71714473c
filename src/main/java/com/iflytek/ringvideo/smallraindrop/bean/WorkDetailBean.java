/*
 * Models the work-detail reply: a status code and one work. The work holds its names, the template
 * it came from, cover and video URLs, metadata and dubbing texts, music and example-text ids, a
 * repeat count and review fields. All fields are read-only and are filled only by parsing.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETWORKDETAIL: one work.
 */
public class WorkDetailBean {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String workName;
        private String templateId;
        private String templateName;
        private String version;
        private String coverUrl;
        /**
         * The cover, watermarked and resource URLs are three separate strings, and none of them is
         * derived from another.
         */
        private String watermarkWorkUrl;
        private String resourceUrl;
        /**
         * Metadata and dubbing are kept as raw strings, as in TemplateDetailBean; nothing here
         * parses them.
         */
        private String metadata;
        private String dubbing;
        private String templateMaterialResDir;
        private String tempDescription;
        private String bgmId;
        private String bgmTitle;
        private String textExampleId;
        /**
         * repeatTimes is a bare int taken from the reply and is not checked against any range
         * here.
         */
        private int repeatTimes;
        /**
         * confirmStatus is a bare int with no meanings defined in this class; auditDesc is a
         * separate string beside it.
         */
        private int confirmStatus;
        private String auditDesc;

        public String getId() {
            return id;
        }

        public String getWorkName() {
            return workName;
        }

        public String getTemplateId() {
            return templateId;
        }

        public String getTemplateName() {
            return templateName;
        }

        public String getVersion() {
            return version;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getWatermarkWorkUrl() {
            return watermarkWorkUrl;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getMetadata() {
            return metadata;
        }

        public String getDubbing() {
            return dubbing;
        }

        public String getTemplateMaterialResDir() {
            return templateMaterialResDir;
        }

        public String getTempDescription() {
            return tempDescription;
        }

        public String getBgmId() {
            return bgmId;
        }

        public String getBgmTitle() {
            return bgmTitle;
        }

        public String getTextExampleId() {
            return textExampleId;
        }

        public int getRepeatTimes() {
            return repeatTimes;
        }

        public int getConfirmStatus() {
            return confirmStatus;
        }

        public String getAuditDesc() {
            return auditDesc;
        }
    }
}
