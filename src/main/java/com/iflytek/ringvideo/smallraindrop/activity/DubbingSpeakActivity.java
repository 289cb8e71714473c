/*
 * Shows a list of speakers loaded from the server and lets the user preview each one's intro
 * audio, then confirm one and hand its index back to the caller. refresh() fetches and parses the
 * list into totallist, which is the same list instance the adapter renders. Tapping a row marks it
 * with the ShowGou flag, clears the flag on every other row, and creates the MediaPlayer on first
 * use before start() streams the row's intro URL. Confirming puts "pos" into the launching intent,
 * sets Constant.SPEAKCODE as the result, releases the player and finishes.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.DubbingSpeakAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.SpeakBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.system.Logging;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnPlayListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DubbingSpeakActivity extends Activity {
    private String TAG = "DubbingSpeakActivity";
    /**
     * The intent that started this activity, reused as the result intent so the caller gets its
     * own extras back plus "pos".
     */
    Intent resultIntent;
    /**
     * Null until initMedia() first runs; it is released in onSure() and onDestroy().
     */
    private MediaPlayer mediaPlayer;
    private DubbingSpeakAdapter dubbingSpeakAdapter;
    /**
     * Handed to the adapter by reference, so the list must be edited in place (clear/addAll) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<SpeakBean.ResultBean> totallist = new ArrayList<>();
    private PullToRefreshRecyclerView anchor_recycleview;
    /**
     * Play icon of the row tapped most recently, looked up from the clicked item view.
     */
    ImageView playIconView;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    private OnPlayListener playListener;
    /**
     * Set true in the onPrepared callbacks and false on completion in startplay(); stop() reads it
     * to decide whether to pause.
     */
    private volatile boolean isPlaying;
    /**
     * Set by stop(); startplay() reads it to decide whether to attach callbacks that start
     * playback.
     */
    private volatile boolean isShouldInterrupt;
    private boolean isDestory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing_speak);
        resultIntent = getIntent();
        initview();
    }

    private void initview() {
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);
        anchor_recycleview = (PullToRefreshRecyclerView) findViewById(R.id.anchor_recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        anchor_recycleview.setLayoutManager(linearLayoutManager);
        dubbingSpeakAdapter = new DubbingSpeakAdapter(this, R.layout.layout_dubbingspeak_item, totallist);
        anchor_recycleview.setAdapter(dubbingSpeakAdapter);
        // Pull-to-refresh and load-more are both turned off because the list is fetched once, in
        // refresh() below.
        anchor_recycleview.setLoadingMoreEnabled(false);
        anchor_recycleview.setPullRefreshEnabled(false);

        // The loading view stays up until refresh() gets either an error or a response; both
        // callbacks hide it.
        showloadingview();
        refresh();
        dubbingSpeakAdapter.setOnSureItemClickListener(new DubbingSpeakAdapter.OnSureItemClickListener() {
            @Override
            public void onSure(View view, int pos) {
                Log.d(TAG, "onSure: " + pos + ",total.get=" + totallist.get(pos).getIntroAudioUrl());
                totallist.get(pos).getNo();
                totallist.get(pos).getIntroAudioUrl();
                totallist.get(pos).getAvatarUrl();
                // The caller only receives the index, so it has to read the same list order the
                // server returned.
                resultIntent.putExtra("pos", pos);
                setResult(Constant.SPEAKCODE, resultIntent);
                // Releasing the player here stops any preview before the activity closes.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                finish();
            }
        });
        dubbingSpeakAdapter.setOnItemClickListener(new DubbingSpeakAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                String url = totallist.get(pos).getIntroAudioUrl();
                playIconView = (ImageView) view.findViewById(R.id.testspeak);
                Log.d(TAG, "onItemClick: 点击了第=" + pos + "  主播");
                // Every row other than pos has its flag cleared, so at most one row is marked at a
                // time.
                for (int i = 0; i < totallist.size(); i++) {
                    if (i == pos) {
                        Log.d(TAG, "onItemClick: show");
                        // A second tap on the marked row clears the mark and pauses playback. For
                        // example, a first tap on row 2 marks it and starts its URL, and a second
                        // tap on row 2 unmarks it and pauses.
                        if (totallist.get(pos).getShowGou()) {
                            totallist.get(pos).setShowGou(false);
                            // initMedia() ensures the player exists before isPlaying() is called
                            // on it.
                            initMedia();
                            if (mediaPlayer.isPlaying()) {
                                Log.d(TAG, "onItemClick: isPlaying");
                                mediaPlayer.pause();
                                Glide.with(DubbingSpeakActivity.this).load(R.drawable.playspeak).into(playIconView);
                            }
                        } else {
                            totallist.get(pos).setShowGou(true);
                            initMedia();
                            Log.d(TAG, "onItemClick: startplay");
                            // start() only queues asynchronous preparation, so playback begins
                            // later, inside its onPrepared callback.
                            start(url);
                            Glide.with(DubbingSpeakActivity.this).load(R.drawable.playspeak).into(playIconView);
                        }
                        dubbingSpeakAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "onItemClick: false");
                        totallist.get(i).setShowGou(false);
                        dubbingSpeakAdapter.notifyDataSetChanged();
                    }
                }


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    //刷新
    private void refresh() {
        // GET to Constant.GETSPEAKERS; both callbacks hide the loading view, and an error also
        // shows a toast.
        String url = Constant.GETSPEAKERS;
        /**
         * get请求
         */
        Log.d(TAG, "initspeak: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: 加载主播失败", e);
                hideloadingview();
                Toast.makeText(DubbingSpeakActivity.this, "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:加载主播 s=" + s);
                hideloadingview();
                if (s != null) {
                    SpeakBean speakBean = JsonUtil.fromJson(s, SpeakBean.class);
                    String code = speakBean.getCode();
                    // Only response code "0000" with a non-null result replaces the list; any
                    // other code leaves the current rows in place.
                    if ("0000".equals(code)) {
                        List<SpeakBean.ResultBean> result = speakBean.getResult();
                        if (result != null) {
                            // Clearing and then adding keeps the adapter's list instance, so
                            // notifyDataSetChanged() shows the new rows.
                            totallist.clear();
                            totallist.addAll(result);
                            dubbingSpeakAdapter.notifyDataSetChanged();

                        }
                    }
                }

            }
        });

    }

    /**
     * Creates the player only once. The MyPreparedListener(0) set here starts from the beginning,
     * but start() replaces it with its own listener before any playback.
     */
    private void initMedia() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            //设置音频流的类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //装载完毕后开始播放
            mediaPlayer.setOnPreparedListener(new MyPreparedListener(0));
        }

    }

    // 使用MediaPlayer播放网络音频
    private void start(String url) {
        // reset() returns the player to the idle state so a new data source can be set even while
        // a previous clip is playing or preparing. A null url does nothing, and an IOException
        // from setDataSource leaves the player idle with nothing playing.
        Log.d(TAG, "start: ");
        try {
            if (url != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                // When the clip ends it is started again, so the preview repeats until the row is
                // tapped again.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG, "onCompletion: 播放完成");
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logging.d(TAG, "-------DURATION 开始播放:" + url + ",isinterrupt=" + isShouldInterrupt);
                        mp.start();
                        isPlaying = true;
                    }
                });

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is only stored here and returned by isDestory().
     */
    public void setDestory(boolean isDestory) {
        this.isDestory = isDestory;
    }

    public boolean isDestory() {
        return this.isDestory;
    }

    // 使用MediaPlayer播放网络音频
    private void startplay(String url) {

        try {
            if (url != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                if (!isShouldInterrupt) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.d(TAG, "onCompletion: 播放完成");
                            isPlaying = false;
                        }
                    });
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            Logging.d(TAG, "-------DURATION 开始播放:" + url + ",isinterrupt=" + isShouldInterrupt);
                            player.start();
                            isPlaying = true;

                        }
                    });
                } else {
                    mediaPlayer.setOnPreparedListener(null);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts playback once the player is prepared and seeks to playPosition when it is above zero.
     * With the 0 passed from initMedia(), playback starts at the beginning.
     */
    final class MyPreparedListener implements MediaPlayer.OnPreparedListener {
        //记录上次播放的位置
        private int playPosition;

        public MyPreparedListener(int playPosition) {
            this.playPosition = playPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            //装载完毕开始播放音频的处理
            mediaPlayer.start();
            //如果上次没有播放完则接着上次的位置进行播放
            if (playPosition > 0) {
                //设置播放器序列于一个给定的毫秒数
                mediaPlayer.seekTo(playPosition);
            }
        }
    }

    /**
     * Assumes initMedia() has already created the player.
     */
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

    }

    /**
     * Null-safe, so it returns false before any player exists.
     */
    public boolean isplay() {
        boolean isPlay = mediaPlayer != null && mediaPlayer.isPlaying();
        return isPlay;
    }

    /**
     * The interrupt flag is set first so that a later startplay() will not start playback. The
     * player is paused only when the prepared callbacks reported playing, and exceptions thrown by
     * the listener are caught so stopping still completes.
     */
    public void stop() {
        isShouldInterrupt = true;
        if (isPlaying) {
            Logging.d(TAG, "正在播放需停止");
            mediaPlayer.pause();
            if (playListener != null) {
                try {
                    playListener.onInterrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        // Loads the GIF through the application context rather than this activity.
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
    }


}
