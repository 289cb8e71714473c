/*
 * Runs a UnionPay payment. It reads the tn and payMode extras from the launch intent and starts
 * UPPayAssistEx with them from a background handler. It then turns whatever comes back in
 * onActivityResult into a unionpay dispatch keyed by tn. The activity finishes after dispatching,
 * whether or not result data returned.
 */
package com.iflytek.drippaysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.drippaysdk.dispatcher.base.ResultDispatcher;
import com.iflytek.drippaysdk.dispatcher.impl.PayResultDispatcher;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.constant.PayWayLabels;
import com.iflytek.drippaysdk.utils.BackTaskRunner;
import com.iflytek.drippaysdk.utils.Logging;
import com.unionpay.UPPayAssistEx;

public class UNPayResultActivity extends Activity {

    private static final String TAG = "UNPayResultActivity";
    /**
     * Transaction number from the launch extras, reused in onActivityResult as the order id. It
     * must therefore be set before the result comes back.
     */
    protected String tn;
    protected String payMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The bundle is dereferenced without a check, so the launching intent must carry extras. A
        // missing key leaves tn or payMode null.
        tn = bundle.getString("tn");
        payMode = bundle.getString("payMode");
        // startPay is posted to BackTaskRunner's handler instead of running inline in onCreate.
        // This activity is passed as the caller whose onActivityResult receives the outcome.
        BackTaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                UPPayAssistEx.startPay(UNPayResultActivity.this, null, null, tn, payMode);
            }
        });
        Logging.d("TAG", "onCreate() UNPayResultActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If no data comes back, the pay counts as cancelled and the activity is closed.
        if (data == null) {
            PayResultDispatcher.getDispatcher(PayWay.unionpay).dispatch2(tn, PayWayLabels.CANCEL);
            finish();
            return;
        }
        Logging.d("TAG", "onActivityResult() ,resultCode = " + resultCode);
        Bundle bundle = data.getExtras();
        // The string under pay_result is passed through unchanged. UNPayResultDispatcher compares
        // it with success, cancel and fail.
        String str = bundle.getString(PayWayLabels.PAY_RESULT);
        ResultDispatcher dispatcher = PayResultDispatcher.getDispatcher(PayWay.unionpay);
        dispatcher.dispatch2(tn, str);
        Logging.d(TAG, "pay() UNPay result dispatched");
        finish();
    }
}
