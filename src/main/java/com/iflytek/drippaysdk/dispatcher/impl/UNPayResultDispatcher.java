/*
 * Maps a UnionPay result string to a DripPayOne callback. The string is either the returned
 * pay_result extra or the cancel label.
 */
package com.iflytek.drippaysdk.dispatcher.impl;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWayLabels;
import com.iflytek.drippaysdk.dispatcher.base.ResultDispatcher;
import com.iflytek.drippaysdk.utils.Logging;

public class UNPayResultDispatcher implements ResultDispatcher {

    private static final String TAG = "UNPayResultDispatcher";

    @Override
    public void dispatch2(String orderId, Object result) {
        Logging.d(TAG, "dispatch: " + result);
        // Matching is exact and case-sensitive. For fail, the label string itself becomes the
        // error message.
        String resultStr = (String) result;
        if (resultStr.equals(PayWayLabels.SUCCESS)) {
            DripPayOne.dispatchSuccess(orderId);
        } else if (resultStr.equals(PayWayLabels.CANCEL)) {
            DripPayOne.dispatchCancel(orderId);
        } else if (resultStr.equals(PayWayLabels.FAIL)) {
            DripPayOne.dispatchError(orderId, resultStr);
        }
    }
}
