/*
 * Models one page of a template listing that three replies share. It holds a status code, the
 * total count and the page's templates. Each template has cover and sample URLs, a description, a
 * duration, a price and a render count.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETTEMPLATE, FAVORITEGET and GETRECOMMENDTEMPLATES: templates, one page.
 */
public class TemplateBean {
    private String code;
    private int totalCount;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One template; the price is in fen, 0 = free.
     */
    public static class ResultBean {
        private String id;
        private String title;
        private String coverUrl;
        private String sampleUrl;
        private String description;
        /**
         * The duration is a string here but an int in TemplateDetailBean, so convert it before
         * comparing the two.
         */
        private String duration;
        /**
         * The price is in fen as a double, so 990.0 stands for 9.90 yuan; compare it with 0 to
         * tell a free template.
         */
        private double activityPrice;
        /**
         * The render count is an int taken as the reply gives it.
         */
        private int renderTotalCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getSampleUrl() {
            return sampleUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public double getActivityPrice() {
            return activityPrice;
        }

        public int getRenderTotalCount() {
            return renderTotalCount;
        }
    }
}
