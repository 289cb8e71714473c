/*
 * Single callback with no arguments, fired when a view is clicked.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 *  view点击事件 回调
 */

public interface OnViewClickListener {
    void onClick();
}
