/*
 * Payment callback: onPay reports a state value, and cancel reports that the user cancelled.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 支付成功 回调
 */

public interface PayListener {
    void onPay(int state);
    void cancel();
}
