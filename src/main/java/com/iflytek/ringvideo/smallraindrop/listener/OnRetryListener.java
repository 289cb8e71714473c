/*
 * Callback asking a page to retry after its request has failed.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 请求页面失败 重试
 */

public interface OnRetryListener {
    void onRetry();
}
