/*
 * Parses one page of works into a code and a list; each work has an id, a name, two links, and int
 * audit, confirm, render and repeat values that callers interpret.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETWORKS: the works, one page.
 */
public class GetWorksBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One work; auditStatus 0 none, 1 auditing, 2 approved, 3 rejected; renderStatus 3 failed;
     * confirmStatus 1 made and waiting for the user's confirmation, 2 confirmed.
     */
    public static class ResultBean {
        private String id;
        private String workName;
        private String workUrl;
        private String coverUrl;
        /**
         * A missing key also gives 0, which reads the same as no audit.
         */
        private int auditStatus;
        private int confirmStatus;
        /**
         * An int count with no meaning given here; 0 when missing.
         */
        private int repeatTimes;
        /**
         * A missing renderStatus reads as 0, so an absent key looks the same as a real 0 state.
         */
        private int renderStatus;

        public String getId() {
            return id;
        }

        public String getWorkName() {
            return workName;
        }

        public String getWorkUrl() {
            return workUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public int getConfirmStatus() {
            return confirmStatus;
        }

        public int getRepeatTimes() {
            return repeatTimes;
        }

        public int getRenderStatus() {
            return renderStatus;
        }
    }
}
