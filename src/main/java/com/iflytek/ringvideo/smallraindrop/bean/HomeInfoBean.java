/*
 * Parses the home page reply into a code and a result with two lists: banners, each with a name,
 * picture, link, type and extra id, and categories, each with an id, a name and its templates.
 * Categories reuse TemplateBean.ResultBean, so a template here has the same type that TemplateBean
 * itself nests.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETHOMEINFO: banners and the categories with their templates.
 */
public class HomeInfoBean {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<BannerListBean> bannerList;
        private List<CategoryListBean> categoryList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public static class BannerListBean {
            private String name;
            private String picUrl;
            private String linkUrl;
            /**
             * A String whose values are not defined in this class.
             */
            private String type;
            private String extId;

            public String getName() {
                return name;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getType() {
                return type;
            }

            public String getExtId() {
                return extId;
            }
        }

        public static class CategoryListBean {
            /**
             * A long id, while CategoryBean keeps category ids as ints.
             */
            private long id;
            private String name;
            /**
             * Null when the key is missing, so loop over it only after a null check.
             */
            private List<TemplateBean.ResultBean> templateList;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<TemplateBean.ResultBean> getTemplateList() {
                return templateList;
            }
        }
    }
}
