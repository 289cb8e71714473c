/*
 * Models the search reply as a status code and one result that groups four lists: categories,
 * industries, tags and templates. Each entry is an id with a display name, or with a title for
 * templates, so one search fills several result sections at once. There are no setters, so only
 * parsing fills the fields.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETCATGORYANDTEMPLATE: the categories, industries, tags and templates that match a
 * search.
 */
public class SortSearchBean {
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
         * Reference fields start null in Java, so each of the four lists is null until parsing
         * sets it; check each one separately before use.
         */
        private List<CategoryListBean> categoryList;
        private List<IndustryListBean> industryList;
        private List<TagsListBean> tagsList;
        private List<TemplateListBean> templateList;

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public List<IndustryListBean> getIndustryList() {
            return industryList;
        }

        public List<TagsListBean> getTagsList() {
            return tagsList;
        }

        public List<TemplateListBean> getTemplateList() {
            return templateList;
        }

        /**
         * The three id and name classes share the same shape but stay separate types, so each list
         * keeps its own element type.
         */
        public static class CategoryListBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class IndustryListBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class TagsListBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Templates carry a title instead of a name, so read them with getTitle.
         */
        public static class TemplateListBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
