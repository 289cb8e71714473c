/*
 * Shared constants for the pay flow: intent and map keys, raw per-channel result codes, result
 * labels, and a per-pay-way label map. The result dispatchers compare incoming results against
 * these values, so changing one changes how results are classified.
 */
package com.iflytek.drippaysdk.constant;

import java.util.Map;

public class PayWayLabels {

    public static final String CHANNEL_RESULT = "channel_result";
    public static final String NONCE_STR = "nonce_str";
    public static final String SIGN = "sign";
    public static final String LAYOUT = "layout";
    public static final String ANIM = "anim";
    public static final String DRAWABLE = "drawable";
    public static final String ID_TYPE = "id";
    public static final String PAY_SIGN = "pay_sign";
    public static final String PREPAY_ID = "prepay_id";
    public static final String NONCE_STR_KEY = "nonce_str";
    public static final String TIMESTAMP = "timestamp";
    public static final String TN = "tn";
    public static final String RESULT_STATUS = "resultStatus";
    public static final String MEMO = "memo";
    public static final String RESULT = "result";
    /**
     * AlipayResultDispatcher matches the resultStatus entry against this value to report success
     * and against CANCEL_STATUS to report cancel. Any other value is reported as an error.
     */
    public static final String SUCCESS_STATUS = "9000";
    public static final String CANCEL_STATUS = "6001";
    /**
     * Compared with QQ retCode and WeChat errCode. The cancel code differs per channel:
     * CANCEL_CODE for QQ and WX_CANCEL_CODE for WeChat.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int CANCEL_CODE = -1;
    public static final int OK_CODE = 0;
    public static final int WX_CANCEL_CODE = -2;
    /**
     * Extra key under which UNPayResultActivity reads the result string from the returned intent.
     */
    public static final String PAY_RESULT = "pay_result";
    /**
     * UNPayResultDispatcher compares the result string with these three labels.
     * UNPayResultActivity sends CANCEL itself when no data comes back.
     */
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String CANCEL = "cancel";
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String WX_SIGN_TYPE = "Sign=WXPay";
    /**
     * Display label for each pay way, filled once by the PayWayLabelMap constructor. Every caller
     * shares this same map instance.
     */
    public static final Map<PayWay, String> PAY_WAY_LABELS = new PayWayLabelMap();
    public static final String SIGN_ALGORITHM = "HMAC-SHA1";
    public static final boolean ENABLED = true;
    public static final String MODE_PRODUCTION = "01";
    public static final String MODE_TEST = "00";
    public static final String APP_ID_KEY = "appid";
    public static final String CHANNEL_KEY = "channel";

}
