package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 用于先执行登录 之后执行操作 回调
 */
public interface OnCollectClickListener {
    /**
     * Runs the pending action once the login step has been completed.
     */
    void onClick();
}
