/*
 * Validates two kinds of number strings against fixed regular expressions. matches() requires the
 * whole string to fit the pattern, and null returns false.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class AbStrUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

    /**
     * 11位手机号：1开头，第二位3到9
     */
    public static boolean checkPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * QQ号：5到11位数字，不以0开头
     */
    public static boolean checkQQNumber(String qq) {
        return qq != null && QQ.matcher(qq).matches();
    }
}
