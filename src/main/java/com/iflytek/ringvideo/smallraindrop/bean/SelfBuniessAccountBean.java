/*
 * Models the account reply as a status code and a list that pairs each pay-type key with the
 * amount left under it.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETSELFBUSINESSACCOUNT: what is left of each package.
 */
public class SelfBuniessAccountBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String payTypeKey;
        /**
         * This is an int count of what is left; 0 means nothing remains in that package.
         */
        private int balanceAmount;

        public String getPayTypeKey() {
            return payTypeKey;
        }

        public int getBalanceAmount() {
            return balanceAmount;
        }
    }
}
