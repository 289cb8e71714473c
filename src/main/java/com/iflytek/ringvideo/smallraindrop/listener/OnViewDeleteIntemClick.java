/*
 * Callback for deleting a dubbed item, given its position and category id.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 删除已配音的内容
 */

public interface OnViewDeleteIntemClick {
    void onClick(int position,int cateId);
}
