// Stand-in for the Tencent LiteAV player (com.tencent.rtmp), which no registry serves: a video
// renderer. It decodes nothing: startPlay takes the URL and plays a clip of CLIP_SECONDS on a
// clock, reporting PLAY_EVT_PLAY_BEGIN, then PLAY_EVT_PLAY_PROGRESS each second (position and
// duration in seconds) and PLAY_EVT_PLAY_END, on the main thread. pause, resume, seek and
// stopPlay act on that clock.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    /**
     * Every clip lasts 15 seconds here, whatever the URL; the real player reports the stream's own
     * duration.
     */
    static final int CLIP_SECONDS = 15;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private int renderRotation;
    private int renderMode;
    private String url;
    private int position;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position++;
            if (position >= CLIP_SECONDS) {
                position = CLIP_SECONDS;
                playing = false;
                report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
                report(TXLiveConstants.PLAY_EVT_PLAY_END);
            } else {
                report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /**
     * The view is only kept, and nothing is ever drawn on it.
     */
    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    //0 when the play starts, -1 when there is no URL
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        // playType is ignored and the URL is never checked, so any non-empty string starts
        // playing.
        handler.removeCallbacks(tick);
        url = playUrl;
        position = 0;
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
                report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
            }
        });
        handler.postDelayed(tick, 1000);
        return 0;
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (url == null || playing) {
            return;
        }
        playing = true;
        handler.postDelayed(tick, 1000);
    }

    public int seek(int seconds) {
        position = Math.max(0, Math.min(seconds, CLIP_SECONDS));
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        position = 0;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    private void report(int event) {
        if (listener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, CLIP_SECONDS);
        bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "play event " + event);
        listener.onPlayEvent(event, bundle);
    }
}
