/*
 * Turns a WeChat PayResp into a success, cancel or error callback for the order.
 */
package com.iflytek.drippaysdk.dispatcher.impl;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWayLabels;
import com.iflytek.drippaysdk.dispatcher.base.ResultDispatcher;
import com.iflytek.drippaysdk.utils.Logging;
import com.tencent.mm.opensdk.modelpay.PayResp;

class WXPayResultDispatcher implements ResultDispatcher {

    private static final String TAG = "WXPayResultDispatcher";

    @Override
    public void dispatch2(String orderId, Object result) {

        PayResp payResp = (PayResp) result;
        int errCode = payResp.errCode;
        String errStr = payResp.errStr;

        Logging.d(TAG, "dispatch() errCode = " + errCode + ", errStr = " + errStr);

        // errCode 0 is success and -2 is cancel. Any other code, such as -1, goes to dispatchError
        // with errStr, whereas for QQ -1 means cancel.
        if (PayWayLabels.SUCCESS_CODE == errCode) {
            DripPayOne.dispatchSuccess(orderId);
        } else if (PayWayLabels.WX_CANCEL_CODE == errCode) {
            DripPayOne.dispatchCancel(orderId);
        } else {
            DripPayOne.dispatchError(orderId, errStr);
        }
    }
}
