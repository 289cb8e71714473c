/*
 * Receives WeChat callbacks by parsing each incoming intent with the shared IWXAPI from
 * WXApiInvoker. Any PayResp is forwarded to the wxpay dispatcher, keyed by the response's
 * prepayId. Like the QQ result activity it has no UI and finishes after every handleIntent call.
 * Requests that arrive through onReq are only logged.
 */
package com.iflytek.drippaysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.drippaysdk.invoker.WXApiInvoker;
import com.iflytek.drippaysdk.dispatcher.impl.PayResultDispatcher;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.utils.Logging;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryBaseActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.d(TAG, "onCreate()");
        // getWXApi also registers the app id on first creation, so the instance is ready for
        // handleIntent.
        api = WXApiInvoker.getWXApi(this);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logging.d(TAG, "onNewIntent()");
        // setIntent keeps getIntent current, and api is already set because onCreate ran first on
        // this instance.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override // IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
        Logging.d(TAG, "onReq() baseReq = " + baseReq);
    }

    @Override // IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        Logging.d(TAG, "onResp() baseResp = " + baseResp);
        if (baseResp instanceof PayResp) {
            PayResp payResp = (PayResp) baseResp;
            Logging.d(TAG, "onResp() payResp = " + payResp);
            // The prepayId from the response becomes the order id handed to the DripPayOne
            // callbacks. Responses that are not PayResp reach no dispatcher.
            PayResultDispatcher.getDispatcher(PayWay.wxpay).dispatch2(payResp.prepayId, payResp);
            Logging.d(TAG, "onResp() payResp dispatched");
        }
    }
}
