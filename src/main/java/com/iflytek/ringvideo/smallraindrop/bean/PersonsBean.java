/*
 * Models the account-profile reply as a status code plus one nested result. The result holds the
 * balance, several work counters, contact fields and a list of per-fee-type discounts. None of the
 * classes has a setter, so the objects are read-only once the reply is parsed into them.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETPERSONS: balance (fen), counts and the partner discounts.
 */
public class PersonsBean {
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
         * The id is a long, so values beyond the int range still fit.
         */
        private long id;
        private String name;
        private String partner;
        /**
         * The balance is an int count of fen, so 12345 stands for 123.45 yuan; divide by 100
         * before showing it as yuan.
         */
        private int balance;
        private int completedWorkNum;
        private int waitingWorkNum;
        private int favoriteNum;
        private int waitingAuditWorkNum;
        /**
         * The two customer contact fields are plain strings, shown as the reply gives them.
         */
        private String customerQQ;
        private String customerPhoneNo;
        private boolean updatedGroup;
        /**
         * Reference fields start null in Java, so this list is null until parsing sets it; check
         * it before looking up a fee type.
         */
        private List<PartnerDiscountsBean> partnerDiscounts;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPartner() {
            return partner;
        }

        public int getBalance() {
            return balance;
        }

        public int getCompletedWorkNum() {
            return completedWorkNum;
        }

        public int getWaitingWorkNum() {
            return waitingWorkNum;
        }

        public int getFavoriteNum() {
            return favoriteNum;
        }

        public int getWaitingAuditWorkNum() {
            return waitingAuditWorkNum;
        }

        public String getCustomerQQ() {
            return customerQQ;
        }

        public String getCustomerPhoneNo() {
            return customerPhoneNo;
        }

        public boolean isUpdatedGroup() {
            return updatedGroup;
        }

        public List<PartnerDiscountsBean> getPartnerDiscounts() {
            return partnerDiscounts;
        }

        /**
         * A discount in percent for one fee type.
         */
        public static class PartnerDiscountsBean {
            private String feeType;
            /**
             * The percentage is a double, so a rate such as 8.5 keeps its fraction.
             */
            private double discountRate;

            public String getFeeType() {
                return feeType;
            }

            public double getDiscountRate() {
                return discountRate;
            }
        }
    }
}
