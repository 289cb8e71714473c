/*
 * Parses the goods list into a code and entries with an id, a name and a price.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETGOODLIST: recharge cards and packages.
 */
public class GetGoodListBean {
    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One good; the price is in fen.
     */
    public static class ResultBean {
        private String id;
        private String name;
        /**
         * A double here, unlike AccountGoodBean's int price; 990.0 fen divided by 100 gives 9.9,
         * which two-decimal formatting shows as 9.90.
         */
        private double activityPrice;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getActivityPrice() {
            return activityPrice;
        }
    }
}
