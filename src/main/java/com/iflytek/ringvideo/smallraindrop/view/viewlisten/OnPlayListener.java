package com.iflytek.ringvideo.smallraindrop.view.viewlisten;

/**
 * 配音录音监听
 *
 */
public interface OnPlayListener {
	/**
	 * 配音开始出发监听
	 */
	public void onBegin();

	/**
	 * 配音打断监听
	 */
	public void onInterrupt();

	/**
	 * 配音完成监听
	 */
	public void onCompleted();
}
