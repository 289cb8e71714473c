/*
 * Wraps android.util.Log so that every tag gets the DripPay_ prefix and output happens only while
 * one static debug flag is on. Each level method mirrors the matching Log overload and returns its
 * value. When the flag is off, it returns 0 without calling Log.
 */
package com.iflytek.drippaysdk.utils;

import android.util.Log;

public class Logging {
    private static final String PRE_TAG = "DripPay_";
    /**
     * Shared by all callers and false by default, so nothing is logged until setDebugMode(true) is
     * called.
     */
    private static boolean debugMode = false;

    /**
     * set debug mode for log output
     */
    public static void setDebugMode(boolean debugable) {
        debugMode = debugable;
    }

    public static int v(String tag, String msg) {
        // For example, v("Pay", "start") logs under the tag DripPay_Pay when debug mode is on. The
        // tag is only built on that branch.
        return debugMode ? Log.v(PRE_TAG + tag, msg) : 0;
    }

    /**
     * check if debug mode is turned on
     */
    public static boolean isDebugable() {
        return debugMode;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return debugMode ? Log.v(PRE_TAG + tag, msg, tr) : 0;
    }

    public static int d(String tag, String msg) {
        return debugMode ? Log.d(PRE_TAG + tag, msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return debugMode ? Log.d(PRE_TAG + tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return debugMode ? Log.i(PRE_TAG + tag, msg) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return debugMode ? Log.i(PRE_TAG + tag, msg, tr) : 0;
    }

    public static int w(String tag, String msg) {
        return debugMode ? Log.w(PRE_TAG + tag, msg) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return debugMode ? Log.w(PRE_TAG + tag, msg, tr) : 0;
    }

    public static int w(String tag, Throwable tr) {
        // This overload logs only the throwable, with no message text.
        return debugMode ? Log.w(PRE_TAG + tag, tr) : 0;
    }

    public static int e(String tag, String msg) {
        return debugMode ? Log.e(PRE_TAG + tag, msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return debugMode ? Log.e(PRE_TAG + tag, msg, tr) : 0;
    }
}
