/*
 * Parses the user's business record: names and contact, the partner, creation time, industry,
 * audit state, a qualification string, and whether the partner may be changed.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

/**
 * Reply of GETGROUP: the business (group) of the user.
 */
public class GroupBean {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private String contactName;
        private String contactPhone;
        private String partnerName;
        private String createTime;
        /**
         * An int here, while FindListBean's industry ids are Strings, so matching the two needs a
         * conversion.
         */
        private int industry;
        private int auditStatus;
        private String qualification;
        /**
         * isAllowChangePartner returns false when the key is missing.
         */
        private boolean allowChangePartner;

        public String getName() {
            return name;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIndustry() {
            return industry;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public String getQualification() {
            return qualification;
        }

        public boolean isAllowChangePartner() {
            return allowChangePartner;
        }
    }
}
