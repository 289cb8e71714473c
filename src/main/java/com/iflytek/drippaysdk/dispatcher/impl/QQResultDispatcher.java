/*
 * Turns a QQ PayResponse into a success, cancel or error callback for the order.
 */
package com.iflytek.drippaysdk.dispatcher.impl;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWayLabels;
import com.iflytek.drippaysdk.dispatcher.base.ResultDispatcher;
import com.iflytek.drippaysdk.utils.Logging;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

class QQResultDispatcher implements ResultDispatcher {

    private static final String TAG = "QQPayResultDispatcher";

    @Override
    public void dispatch2(String orderId, Object result) {

        // The cast expects the PayResponse passed by QQPayResultActivity. A retCode of 0 means
        // success and -1 means cancel. Any other code, such as -2, is reported as an error with
        // retMsg.
        PayResponse payResponse = (PayResponse) result;
        int retCode = payResponse.retCode;
        String retMsg = payResponse.retMsg;

        Logging.d(TAG, "dispatch() retCode = " + retCode + ", retMsg = " + retMsg);

        if (PayWayLabels.SUCCESS_CODE == retCode) {
            DripPayOne.dispatchSuccess(orderId);
        } else if (PayWayLabels.CANCEL_CODE == retCode) {
            DripPayOne.dispatchCancel(orderId);
        } else {
            DripPayOne.dispatchError(orderId, retMsg);
        }
    }
}
