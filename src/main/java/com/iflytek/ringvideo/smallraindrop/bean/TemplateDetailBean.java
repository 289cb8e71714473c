/*
 * Models the template-detail reply: a status code and one template. The template has display
 * fields, a material resource directory, a price, a duration and two JSON texts that need a second
 * parse. All fields are read-only and come from the reply.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETTEMPLATEDETAIL: one template with the materials it is filled with.
 */
public class TemplateDetailBean {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * The template; metadata and dubbing are JSON texts (MetaDataBean, DubbingBean), the price is
     * in fen.
     */
    public static class ResultBean {
        private String id;
        private String name;
        private String title;
        private String description;
        private String coverUrl;
        private String sampleUrl;
        /**
         * The version is kept as text; comparing two versions needs parsing first, because string
         * order is not numeric order (for example "10" sorts before "9").
         */
        private String version;
        private String favoriteId;
        private String templateMaterialResDir;
        private String metadata;
        private String dubbing;
        /**
         * For example, 1500.0 fen is 15.00 yuan.
         */
        private double activityPrice;
        /**
         * The duration is an int here, while TemplateBean keeps its duration as a string.
         */
        private int duration;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getSampleUrl() {
            return sampleUrl;
        }

        public String getVersion() {
            return version;
        }

        public String getFavoriteId() {
            return favoriteId;
        }

        public String getTemplateMaterialResDir() {
            return templateMaterialResDir;
        }

        public String getMetadata() {
            return metadata;
        }

        public String getDubbing() {
            return dubbing;
        }

        public double getActivityPrice() {
            return activityPrice;
        }

        public int getDuration() {
            return duration;
        }
    }
}
