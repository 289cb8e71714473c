/*
 * Callback reporting a change in course like data, by category id and item id.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 课程点赞数据 改变回调
 */
public interface OnDataChangeListener {
    void onDataChange(int cateId,long id);
}
