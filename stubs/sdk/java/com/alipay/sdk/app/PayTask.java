// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): billing. Its real package can't
// pay on this host, so every pay is answered as cancelled ("6001"); only a test may set another
// answer with setTestResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask";
    private static String testResultStatus;

    /**
     * The activity is ignored here, whereas the real PayTask uses it to open the Alipay payment
     * screen.
     */
    public PayTask(Activity activity) {
    }

    //tests only: the resultStatus the next pays answer, null for the default cancel
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.d(TAG, "payV2() orderInfo = " + orderInfo);
        Map<String, String> result = new HashMap<>();
        if (testResultStatus != null) {
            result.put("resultStatus", testResultStatus);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
