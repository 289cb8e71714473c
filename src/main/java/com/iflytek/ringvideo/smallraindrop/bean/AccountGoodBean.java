/*
 * Holds the parsed package-list reply: a code plus one result object with three lists that all use
 * the same item class. Each item carries an id, a name, a price and a nested pair of counts.
 * Nothing in these classes writes a field, so every value comes from whatever fills the reply, and
 * a missing key leaves a list null or an int at 0.
 */
package com.iflytek.ringvideo.smallraindrop.bean;

import java.util.List;

/**
 * Reply of GETBUSINESSACCOUNTGOODSLIST: the packages on sale, grouped by kind (template pack,
 * employee pack, combo).
 */
public class AccountGoodBean {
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
         * The three lists share one item class, so the list an item sits in is the only thing that
         * tells its kind.
         */
        private List<CancatBusinessAccountBean> template_business_account;
        private List<CancatBusinessAccountBean> employee_business_account;
        private List<CancatBusinessAccountBean> cancat_business_account;

        public List<CancatBusinessAccountBean> getTemplate_business_account() {
            return template_business_account;
        }

        public List<CancatBusinessAccountBean> getEmployee_business_account() {
            return employee_business_account;
        }

        public List<CancatBusinessAccountBean> getCancat_business_account() {
            return cancat_business_account;
        }

        /**
         * One package; all three lists use this shape. The price is in fen.
         */
        public static class CancatBusinessAccountBean {
            private String id;
            private String name;
            /**
             * An int, so a price of 9900 fen reads as 99.00 only after dividing by 100.
             */
            private int activityPrice;
            private AttributesBean attributes;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getActivityPrice() {
                return activityPrice;
            }

            public AttributesBean getAttributes() {
                return attributes;
            }

            public static class AttributesBean {
                /**
                 * Both counts default to 0 when the reply leaves the key out.
                 */
                private int template_num;
                private int employee_num;

                public int getTemplate_num() {
                    return template_num;
                }

                public int getEmployee_num() {
                    return employee_num;
                }
            }
        }
    }
}
