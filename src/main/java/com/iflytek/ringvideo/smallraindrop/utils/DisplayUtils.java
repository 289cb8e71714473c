/*
 * Screen metrics, conversion between dp and pixels, two-decimal number formatting, and spans that
 * enlarge part of a price or count label.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 屏幕尺寸、单位换算和价格显示
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: at density 3,
        // 10.5 dp gives 31.5 + 0.5, which truncates to 32 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // Uses the same rounding: 100 px at density 3 gives 33.33 + 0.5, which truncates to 33 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * x为屏幕宽，y为屏幕高
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 保留两位小数，如 12.345 得 "12.35"，0.5 得 "0.50"
     */
    public static String NumberFormat3(double v) {
        // "#0.00" always shows at least one integer digit and exactly two decimals, using
        // DecimalFormat's default rounding mode.
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(v);
    }

    /**
     * "￥12.34"：放大￥与小数点之间的整数部分
     */
    public static void setBigPrice2(String price, TextView tv) {
        // Without "￥", indexOf returns -1, so start becomes 0 and the enlarged part begins at the
        // start of the string.
        int start = price.indexOf("￥") + 1;
        int end = price.indexOf(".");
        // When there is no "." or it comes before start, the span runs to the end of the string.
        // Example: for "￥12.34", start is 1 and end is 3, so "12" is enlarged.
        if (end < start) {
            end = price.length();
        }
        SpannableString span = new SpannableString(price);
        span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
    }

    /**
     * "剩余 12 个"：放大其中的数字
     */
    public static void setBigPrice3(String text, TextView tv) {
        SpannableString span = new SpannableString(text);
        int start = -1;
        int end = -1;
        // start marks the first digit and end lies just past the last one, so everything between
        // them is enlarged as well: "a1 b 2c" enlarges "1 b 2".
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                if (start < 0) {
                    start = i;
                }
                end = i + 1;
            }
        }
        // Text without any digits is shown unchanged.
        if (start >= 0) {
            span.setSpan(new RelativeSizeSpan(2.1f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(span);
    }
}
