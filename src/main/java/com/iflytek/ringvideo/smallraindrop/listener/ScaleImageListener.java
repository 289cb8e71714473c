/*
 * Callback that receives the scale and file path of an image cropped to a set ratio.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

/**
 * 比例从大图裁剪到指定比例图
 */

public interface ScaleImageListener {
    void onScale(float size,String path);
}
