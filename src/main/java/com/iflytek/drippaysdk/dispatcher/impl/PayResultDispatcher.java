/*
 * Chooses the dispatcher that understands a given PayWay's raw result.
 */
package com.iflytek.drippaysdk.dispatcher.impl;

import com.iflytek.drippaysdk.dispatcher.base.ResultDispatcher;
import com.iflytek.drippaysdk.constant.PayWay;

public class PayResultDispatcher {
    /**
     * A new instance is built on every call; these dispatchers hold no per-instance state. A null
     * PayWay returns null.
     */
    public static ResultDispatcher getDispatcher(PayWay payWay) {
        if (PayWay.alipay == payWay) {
            return new AlipayResultDispatcher();
        } else if (PayWay.wxpay == payWay) {
            return new WXPayResultDispatcher();
        } else if (PayWay.qpay == payWay) {
            return new QQResultDispatcher();
        } else if (PayWay.unionpay == payWay) {
            return new UNPayResultDispatcher();
        }
        return null;
    }
}
