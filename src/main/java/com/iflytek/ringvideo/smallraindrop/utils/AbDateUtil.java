/*
 * Formats the current time with the caller's SimpleDateFormat pattern in the default locale,
 * building a new formatter on every call.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class AbDateUtil {

    /**
     * 按格式返回当前时间，如 "yyyy-MM-dd" 得 "2019-05-20"
     */
    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
