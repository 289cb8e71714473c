/*
 * Parses the industry list into a code and id and name entries; the id is a String here.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of FINDLIST: the industries.
 */
public class FindListBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Only name has a setter, so a caller can relabel an entry after parsing while its id
         * stays fixed.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
