/*
 * Parses one page of account records into a list, with a separate totalCount; unlike most replies
 * here it has no code field.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of FINDFINANCIAL: the account records, one page.
 */
public class FindFinancialBean {
    private int totalCount;
    private List<ResultBean> result;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One record; the amount is in fen and negative for a payment.
     */
    public static class ResultBean {
        private String description;
        private String createTime;
        /**
         * For example, -500 is a 5.00 payment and 1000 is a 10.00 credit once divided by 100.
         */
        private int groupAmount;

        public String getDescription() {
            return description;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getGroupAmount() {
            return groupAmount;
        }
    }
}
