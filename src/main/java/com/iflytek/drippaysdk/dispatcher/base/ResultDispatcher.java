/*
 * Common entry point that turns one channel's raw pay result into a callback for an order id.
 */
package com.iflytek.drippaysdk.dispatcher.base;

public interface ResultDispatcher {
    void dispatch2(String orderId, Object result);
}
