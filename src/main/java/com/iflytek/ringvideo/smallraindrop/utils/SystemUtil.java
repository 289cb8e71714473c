/*
 * Reads the OS version, model, brand and screen resolution from Build and DisplayMetrics. Also
 * sorts the SIM operator code into one of the numbered groups.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 系统与设备信息
 */
public class SystemUtil {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 屏幕分辨率，如 "1080*1920"
     */
    public static String getMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first; both values follow the device's current orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * 运营商：1 移动，2 联通，3 电信，0 未知
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // A missing telephony service also ends here with 0.
        if (operator == null) {
            return 0;
        }
        // The SIM operator string must match one listed code exactly; an empty or unlisted code
        // falls to the default, 0.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
