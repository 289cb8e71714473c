/*
 * Starts a UnionPay payment by launching UNPayResultActivity with the charge's tn and a payment
 * mode from DripPayOne's config. Unlike the other channels, pay runs on the caller's thread and
 * uses the Activity kept by init.
 */
package com.iflytek.drippaysdk.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.activity.UNPayResultActivity;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.pay.abs.IPay;

//银联支付类
public class UNPay implements IPay {

    private static final String TAG = "UNPay";

    private String tn;
    /**
     * The "00" default is replaced in init by the configured mode.
     */
    private String payMode = "00";//支付模式，在config里配置
    private Activity activity;

    @Override
    public void init(final Activity activity, Charge charge) {
        this.activity = activity;
        tn = (String)charge.getChannelResult().get("tn");
        //银联使用token，其余的结果集参数全部忽略
        payMode = DripPayOne.getConfig().getUnPayMode();
    }

    @Override
    public String getPaySession() {
        // The tn token serves as the payment session id.
        return tn;
    }

    @Override
    public void pay() {
        //通过UNPayResultActivity发起银联支付
        Intent intent = new Intent(activity, UNPayResultActivity.class);

        //传入tn和payMode两个参数
        intent.putExtra("tn", tn);
        intent.putExtra("payMode", payMode);

        // Uses the stored Activity, so init must have run first.
        activity.startActivity(intent);
    }

    @Override
    public String toString() {
        return "UNPay{" +
                "activity=" + activity +
                ", tn='" + tn + '\'' +
                ", payMode=" + payMode +
                '}';
    }
}
