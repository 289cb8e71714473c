/*
 * Maps a Charge's channel to a new IPay for Alipay, WeChat Pay, QQ Wallet or UnionPay, without
 * calling init on it.
 */
package com.iflytek.drippaysdk.pay.impl;

import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.pay.abs.IPay;

//用来根据实传入的Charge对象创建对应方式的IPay实现类
public class PayFactory {

    public static IPay createPay(Charge charge) {
        if (null == charge) return null;

        IPay myPay = null;

        PayWay payWay = charge.getChannel();

        if (PayWay.alipay == payWay) {
            myPay = new AliPay();
        } else if (PayWay.wxpay == payWay) {
            myPay = new WXPay();
        } else if (PayWay.qpay == payWay) {
            myPay = new QQPay();
        } else if (PayWay.unionpay == payWay) {
            myPay = new UNPay();
        }

        // Stays null for a null charge or a channel that matches none of the four branches.
        return myPay;
    }

}
