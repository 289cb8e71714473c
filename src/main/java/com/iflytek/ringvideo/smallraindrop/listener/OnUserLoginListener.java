/*
 * Callback that refreshes views when the login state changes to the given value.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 登陆状态变化 刷新回调
 */

public interface OnUserLoginListener {
    void onLoginStateChange(int state);
}
