/*
 * Drives an Alipay payment from a Charge: init reads the pay_sign entry from the charge's channel
 * result and keeps the Activity. pay then posts work to the BackTaskRunner handler, calls the
 * Alipay SDK there, and posts the returned result map to the UITaskRunner handler, where the
 * alipay dispatcher receives it keyed by the same pay_sign string. init must run before pay, since
 * pay reads both fields.
 */
package com.iflytek.drippaysdk.pay.impl;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.dispatcher.impl.PayResultDispatcher;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.pay.abs.IPay;
import com.iflytek.drippaysdk.utils.BackTaskRunner;
import com.iflytek.drippaysdk.utils.Logging;
import com.iflytek.drippaysdk.utils.UITaskRunner;

import java.util.Map;

//支付宝实现类
class AliPay implements IPay {

    private static final String TAG = "AliPay";

    Activity activity;
    String paySign;

    @Override
    public void init(Activity activity, Charge charge) {
        // getPaySession returns this same value, so the session id and the dispatch key always
        // match.
        paySign = (String) charge.getChannelResult().get("pay_sign");
        this.activity = activity;
        Logging.d(TAG, "init() paySign = " + paySign);
    }

    @Override
    public String getPaySession() {
        return paySign;
    }

    @Override
    public void pay() {
        BackTaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "pay() start AliPay");
                //支付宝官方SDK
                PayTask aliPay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends; the second argument asks the SDK to
                // show its own loading UI.
                Map<String, String> result = aliPay.payV2(paySign, true);
                Logging.d(TAG, "pay() AliPay result = " + result);

                //在UI线程手动分发支付结果
                final Map<String, String> finalResult = result;
                UITaskRunner.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PayResultDispatcher.getDispatcher(PayWay.alipay).dispatch2(paySign, finalResult);
                        Logging.d(TAG, "pay() AliPay result dispatched");
                    }
                });
            }
        });
    }

    @Override
    public String toString() {
        return "AliPay{" +
                "activity=" + activity +
                ", paySign='" + paySign + '\'' +
                '}';
    }
}
