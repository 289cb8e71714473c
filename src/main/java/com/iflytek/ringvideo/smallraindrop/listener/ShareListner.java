/*
 * Share callback: onShare gives the chosen platform id, and cancel reports that sharing was
 * cancelled.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 分享
 */

public interface ShareListner {
    void onShare(int plantformId);
    void cancel();
}
