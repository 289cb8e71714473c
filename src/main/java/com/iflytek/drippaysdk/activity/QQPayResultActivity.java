/*
 * Receives the payment result that the QQ pay app returns in an intent and forwards it to the qpay
 * dispatcher, keyed by the response's serialNumber. The activity shows nothing. onCreate and
 * onNewIntent each hand the intent to the shared IOpenApi with this activity as listener, then
 * finish. The IOpenApi reports the parsed response back through onOpenResponse.
 */
package com.iflytek.drippaysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.drippaysdk.invoker.QQApiInvoker;
import com.iflytek.drippaysdk.dispatcher.impl.PayResultDispatcher;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.utils.Logging;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayResultActivity extends Activity implements IOpenApiListener {

    private static final String TAG = "QQPayResultActivity";
    private IOpenApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logging.d(TAG, "onCreate()");
        // 通过QQApiInvoker获取IOpenApi, 应用程序不会再执行第二次生成IOpenApi
        api = QQApiInvoker.getQQApi(this);
        // This activity is passed as the listener, so the parsed response arrives in
        // onOpenResponse below.
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logging.d(TAG, "onNewIntent()");
        // setIntent keeps getIntent in step with the newest delivery. The api field is already
        // set, because onCreate ran on this instance first.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // Responses other than PayResponse are dropped without any dispatch.
        if (baseResponse instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) baseResponse;
            Logging.d(TAG, "onOpenResponse() payResponse = " + payResponse);
            PayResultDispatcher.getDispatcher(PayWay.qpay).dispatch2(payResponse.serialNumber, payResponse);
            Logging.d(TAG, "onOpenResponse() payResponse dispatched");
        }
    }
}
