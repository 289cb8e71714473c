/*
 * Callback telling a listener which indicator index has become selected.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 指示器切换回调
 */
public interface FragmentIndicatorChangeListener {
    void onIndicatorChange(int index);
}
