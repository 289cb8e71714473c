/*
 * Contract for a dubbing player that composes text into playback, reports playing and loading
 * state, and pauses or stops.
 */
package com.iflytek.ringvideo.smallraindrop.view.viewlisten;

public interface AbsDubbing{
	boolean isPlay();
	boolean isloading();
	void ComposeTts(String Text,OnPlayListener listener,int curSeek,
			boolean isseek,String subffix);
	void pausePlay();
	void stop();
	int getCurEdit();
}
