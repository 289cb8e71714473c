/*
 * Maps each PayWay to the label shown for it; every entry is put once, in the package-private
 * constructor.
 */
package com.iflytek.drippaysdk.constant;

import java.util.HashMap;

final class PayWayLabelMap extends HashMap<PayWay, String> {
    PayWayLabelMap() {
        super();
        // The padding spaces are part of the stored label.
        put(PayWay.alipay, "  支付宝  ");
        put(PayWay.wxpay, "微信支付");
        put(PayWay.qpay, "QQ 钱 包");
        put(PayWay.unionpay, "银联支付");
    }
}
