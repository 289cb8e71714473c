/*
 * The four payment channels, with a lenient parser from their lowercase names.
 */
package com.iflytek.drippaysdk.constant;

import com.iflytek.drippaysdk.utils.Logging;

public enum PayWay {
    alipay, wxpay, qpay, unionpay;

    /**
     * Unlike valueOf, this returns null instead of throwing. That covers null and anything but the
     * four exact lowercase names; for example "WXPAY" gives null.
     */
    public static PayWay parser(String payWayName) {
        if (payWayName == null) {
            Logging.d("PayWay", "parser an empty String to PayWay");
            return null;

        }
        switch(payWayName) {
            case "alipay": return alipay;
            case "wxpay": return wxpay;
            case "qpay": return qpay;
            case "unionpay": return unionpay;
        }
        Logging.d("PayWay", "parser a wrong String to PayWay");
        return null;
    }

}
