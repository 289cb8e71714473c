/*
 * Converts between JSON and objects through one shared Gson instance. Parse errors are logged and
 * returned as null.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON与对象互转（gson）
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson GSON = new Gson();

    /**
     * 解析失败或内容为空时返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Gson also returns null for null or empty input, so callers must check for null in
            // either case.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
