/*
 * Prepares a WeChat Pay request. init copies prepay_id, nonce_str, timestamp and pay_sign from the
 * charge's channel result and keeps the application Context. pay later fills a PayReq on the
 * BackTaskRunner handler with these values, plus the app id and partner id from DripPayOne's
 * config, then hands it to WXApiInvoker's API. No result is handled here; pay only sends the
 * request.
 */
package com.iflytek.drippaysdk.pay.impl;

import android.app.Activity;
import android.content.Context;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.invoker.WXApiInvoker;
import com.iflytek.drippaysdk.pay.abs.IPay;
import com.iflytek.drippaysdk.utils.BackTaskRunner;
import com.iflytek.drippaysdk.utils.Logging;
import com.tencent.mm.opensdk.modelpay.PayReq;

//微信支付实现类
class WXPay implements IPay {

    private static final String TAG = "WXPay";

    String prepayId;
    String nonceStr;
    String timestamp;
    String paySign;
    Context context;//WXPay全程需要持有Context

    @Override
    public void init(Activity activity, Charge charge) {
        prepayId = (String) charge.getChannelResult().get("prepay_id");
        nonceStr = (String) charge.getChannelResult().get("nonce_str");
        // Unlike QQPay, the timestamp is taken from the charge rather than generated, so the value
        // sent is exactly the one delivered with pay_sign.
        timestamp = (String) charge.getChannelResult().get("timestamp");
        paySign = (String) charge.getChannelResult().get("pay_sign");

        // The application Context, not the Activity, is what WXApiInvoker receives later.
        context = activity.getApplicationContext();

        //log
        Logging.d(TAG, "init() prepayId = " + prepayId + ", nonceStr = " + nonceStr
                + ", timestamp = " + timestamp + ", paySign = " + paySign);
    }

    @Override
    public String getPaySession() {
        // The prepay id is the session id for this channel.
        return prepayId;
    }

    @Override
    public void pay() {
        BackTaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "pay() start WXPay");
                //生成微信订单需要的参数
                PayReq wxPayReq = new PayReq();

                wxPayReq.appId = DripPayOne.getConfig().getWxAppId();
                wxPayReq.partnerId = DripPayOne.getConfig().getWxPartnerId();
                wxPayReq.prepayId = prepayId;
                wxPayReq.nonceStr = nonceStr;
                wxPayReq.sign = paySign;
                wxPayReq.timeStamp = timestamp;
                // Fixed package value that the WeChat SDK expects for app payments.
                wxPayReq.packageValue = "Sign=WXPay";

                //交给微信API拉起微信支付
                WXApiInvoker.getWXApi(context).sendReq(wxPayReq);
            }
        });
    }

    @Override
    public String toString() {
        return "WXPay{" +
                "context=" + context +
                ", prepayId='" + prepayId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", paySign='" + paySign + '\'' +
                '}';
    }
}
