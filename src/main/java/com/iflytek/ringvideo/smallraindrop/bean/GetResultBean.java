/*
 * Parses one preview render: a code plus a result that carries the render's id and state, its
 * watermarked and resource links, the template's id, name, price, description and version, and the
 * work's metadata, dubbing, cover, duration, background music and text example. Every field is
 * read-only here, so the object is a fixed snapshot of the reply. metadata and dubbing stay plain
 * strings and are not parsed here.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETRESULT: a preview render with its state (renderStatus) and the template it was made
 * from.
 */
public class GetResultBean {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * A long id, while GetWorksBean keeps work ids as Strings.
         */
        private long id;
        /**
         * The int state is not interpreted here and reads 0 when missing.
         */
        private int renderStatus;
        private String watermarkWorkUrl;
        private String resourceUrl;
        private String templateId;
        private String templateName;
        private String workName;
        private String metadata;
        private String dubbing;
        private String templateMaterialResDir;
        private String coverUrl;
        /**
         * A long whose unit this class does not state.
         */
        private long duration;
        private String tempDescription;
        /**
         * A double price, like GetGoodListBean's, not an int.
         */
        private double templatePrice;
        private String version;
        /**
         * bgmId, bgmTitle and textExampleId line up with DraftBoxItem's bgmId, bgmName and
         * textExampleId fields, though nothing here copies between them.
         */
        private String bgmId;
        private String bgmTitle;
        private String textExampleId;

        public long getId() {
            return id;
        }

        public int getRenderStatus() {
            return renderStatus;
        }

        public String getWatermarkWorkUrl() {
            return watermarkWorkUrl;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getTemplateId() {
            return templateId;
        }

        public String getTemplateName() {
            return templateName;
        }

        public String getWorkName() {
            return workName;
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

        public String getCoverUrl() {
            return coverUrl;
        }

        public long getDuration() {
            return duration;
        }

        public String getTempDescription() {
            return tempDescription;
        }

        public double getTemplatePrice() {
            return templatePrice;
        }

        public String getVersion() {
            return version;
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
    }
}
