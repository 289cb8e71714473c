/*
 * Parses the category list reply into a code and a list of id and name pairs, one per tab.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETCATEGORY: the template categories shown as tabs.
 */
public class CategoryBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * An int id that defaults to 0 if the key is missing.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
