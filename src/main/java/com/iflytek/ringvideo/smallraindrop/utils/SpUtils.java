/*
 * Reads and writes string values in the shared preferences file named by spFileName, which is
 * reopened in multi-process mode on every call.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String spFileName = "app";

    public static String getString(Context context, String key) {
        // A missing key comes back as an empty string.
        return  context.getSharedPreferences(spFileName,  Context.MODE_MULTI_PROCESS).getString(key,  "");
    }

    public static String getString(Context context, String key, String defautl) {
        return  context.getSharedPreferences(spFileName,  Context.MODE_MULTI_PROCESS).getString(key,  defautl);
    }

    /**
     * 写缓存
     * @param context
     * @param key
     * @param value
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(spFileName, Context.MODE_MULTI_PROCESS).edit();
        edit.putString(key ,value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        edit.commit();
    }
}
