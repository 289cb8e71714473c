/*
 * Callbacks fired when a download begins and when it ends, with a success flag and path.
 */
package com.iflytek.ringvideo.smallraindrop.view.viewlisten;

/**镜头组件下载监听
 */
public interface OnAnchorDownloadedListener {
    void onDownloadBegin();

    /**镜头组件下载完成，在后面会有一个存放镜头组件的路径
     */
    void onDownloaded(boolean success, String anchorPath);
}
