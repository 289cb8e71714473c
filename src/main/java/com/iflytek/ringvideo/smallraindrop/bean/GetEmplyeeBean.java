/*
 * Parses one page of employees: a code and description, a totalCount and the page's list. Only the
 * item class implements Serializable, so one employee can be serialized on its own while the outer
 * reply cannot.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GETEMPLOYEES: the employees, one page.
 */
public class GetEmplyeeBean {
    private String code;
    private String desc;
    private int totalCount;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One employee; phoneStatus 2 = confirmed, businessStatus 2 = has the video ring business.
     */
    public static class ResultBean implements Serializable {
        private String id;
        private String name;
        private String phoneNo;
        /**
         * Test against 2 for the states named above; both read 0 when the key is absent.
         */
        private int phoneStatus;
        private int businessStatus;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public int getPhoneStatus() {
            return phoneStatus;
        }

        public int getBusinessStatus() {
            return businessStatus;
        }
    }
}
