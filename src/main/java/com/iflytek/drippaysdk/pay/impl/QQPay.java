/*
 * Prepares a QQ Wallet payment. init copies prepay_id, nonce_str and pay_sign from the charge's
 * channel result and keeps the application Context. pay later builds a PayApi request on the
 * BackTaskRunner handler from these fields, plus the app id, callback scheme and bargainor id read
 * from DripPayOne's config. The request goes to QQApiInvoker only when its own parameter check
 * passes.
 */
package com.iflytek.drippaysdk.pay.impl;

import android.app.Activity;
import android.content.Context;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.invoker.QQApiInvoker;
import com.iflytek.drippaysdk.pay.abs.IPay;
import com.iflytek.drippaysdk.utils.BackTaskRunner;
import com.iflytek.drippaysdk.utils.Logging;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

//QQ钱包支付实现类
class QQPay implements IPay {

    private static final String TAG = "QQPay";

    String prepayId;
    String nonceStr;
    String paySign;
    String serialNumber;
    Context context;//QQPay全程需要持有Context

    @Override
    public void init(final Activity activity, Charge charge) {
        prepayId = (String) charge.getChannelResult().get("prepay_id");
        nonceStr = (String) charge.getChannelResult().get("nonce_str");
        paySign = (String) charge.getChannelResult().get("pay_sign");
        // The prepay id doubles as the serial number, so getPaySession returns prepay_id.
        serialNumber = prepayId;

        context = activity.getApplicationContext();

        //log
        Logging.d(TAG, "init() prepayId = " + prepayId + ", nonceStr = " + nonceStr
                + ", paySign = " + paySign + ", serialNumber = " + serialNumber);
    }

    @Override
    public String getPaySession() {
        return serialNumber;
    }

    @Override
    public void pay() {
        Logging.d(TAG, "pay()");

        BackTaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "pay() start QQPay");
                //对外公开API
                PayApi qpayApi = new PayApi();

                //填充订单必要信息
                qpayApi.appId = DripPayOne.getConfig().getQqAppId();
                qpayApi.serialNumber = serialNumber;
                qpayApi.callbackScheme = DripPayOne.getConfig().getQqCallbackScheme();
                qpayApi.tokenId = prepayId;
                qpayApi.nonce = nonceStr;
                // Seconds, truncated from milliseconds: 5999 ms becomes 5.
                qpayApi.timeStamp = System.currentTimeMillis() / 1000;
                qpayApi.bargainorId = DripPayOne.getConfig().getQqBargainerId();
                qpayApi.sig = paySign;
                // Names how sig was produced; paySign itself is passed on from the charge
                // unchanged.
                qpayApi.sigType = "HMAC-SHA1";

                if (qpayApi.checkParams()) { //验证支付参数
                    //通过QQ钱包API拉起支付
                    QQApiInvoker.getQQApi(context).execApi(qpayApi);
                } else {
                    // On a failed check nothing is sent and no listener is told; the failure shows
                    // only in the log.
                    Logging.d(TAG, "pay() pay params check failed");
                }
            }
        });
    }
}
