/*
 * Classifies an Alipay result map by its resultStatus entry and reports success, cancel or error
 * for the order through DripPayOne.
 */
package com.iflytek.drippaysdk.dispatcher.impl;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWayLabels;
import com.iflytek.drippaysdk.dispatcher.base.ResultDispatcher;
import com.iflytek.drippaysdk.utils.Logging;

import java.util.Map;

class AlipayResultDispatcher implements ResultDispatcher {

    private static final String TAG = "AlipayResultDispatcher";

    @Override
    public void dispatch2(String orderId, Object result) {

        // result must be a Map holding String values under resultStatus, result and memo. A
        // missing key just yields null.
        Map resultMap = (Map) result;

        String resultStatus = (String) resultMap.get(PayWayLabels.RESULT_STATUS);
        String resultStr = (String) resultMap.get(PayWayLabels.RESULT);
        String memo = (String) resultMap.get(PayWayLabels.MEMO);

        Logging.d(TAG, "dispatch() resultStatus = " + resultStatus + ", memo = " + memo + ", result = " + resultStr);

        // Calling equals on the constant keeps a null resultStatus out of the success and cancel
        // branches. Such a status ends in dispatchError with memo as the message.
        if (PayWayLabels.SUCCESS_STATUS.equals(resultStatus)) {
            DripPayOne.dispatchSuccess(orderId);
        } else if (PayWayLabels.CANCEL_STATUS.equals(resultStatus)) {
            DripPayOne.dispatchCancel(orderId);
        } else {
            DripPayOne.dispatchError(orderId, memo);
        }
    }
}
