/*
 * Shows a screen for picking background music and returns the chosen track to the screen that
 * launched it. On creation it fetches the background-music categories (type "2"), marks the first
 * one as selected and fetches up to 50 tracks for it. Tapping a category clears and reloads the
 * track list, and tapping a track toggles its showGou flag and either streams its URL or pauses
 * playback, using one MediaPlayer that is created lazily and reused. Confirming a track writes its
 * id, URL and title into the launching Intent and finishes. The volatile isPlaying and
 * isShouldInterrupt flags are written in player callbacks and read by the click handlers, pause
 * and stop.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.BacgroMusicAdapter;
import com.iflytek.ringvideo.smallraindrop.adapter.BgmClassAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.PublicCategoryBean;
import com.iflytek.ringvideo.smallraindrop.bean.VideoBgmBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBSQLHepler;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.system.Logging;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnPlayListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 背景音乐
 */

public class BacgroundMusicActivity extends Activity {

    private EditText mSearchBgmEt;
    private TextView mSearchTv;
    private RelativeLayout searchview;
    private ListView mClassBgmListView;
    private BgmClassAdapter bgmClassAdapter;
    private BacgroMusicAdapter dubbingSpeakAdapter;
    private PullToRefreshRecyclerView mBgmRecycleview;
    private String TAG = "BacgroundMusicActivity";
    /**
     * Backs bgmClassAdapter; it is only refilled in place with clear/addAll, so the adapter keeps
     * the same list reference and only needs notifyDataSetChanged.
     */
    private List<PublicCategoryBean.ResultBean> totalresult = new ArrayList<>();
    /**
     * Backs dubbingSpeakAdapter the same way; adapter positions index straight into this list in
     * every click callback.
     */
    private List<VideoBgmBean.ResultBean> totalbgmlist = new ArrayList<>();
    private ListView rearchrecord_listview;
    private RelativeLayout clear_layout;
    private TextView tv_clear;
    private DBSQLHepler helper;
    private SQLiteDatabase db;
    private TextView history;
    private ImageView noresultimage;
    private TextView notemplatetv;
    /**
     * The Intent that started this screen, kept so onSure can put the selection into it and return
     * it with setResult.
     */
    private Intent intent;
    /**
     * Null until the first track tap calls initMedia, and null again after the search field
     * releases it; onSure and onDestroy release it without clearing the field.
     */
    private MediaPlayer mediaPlayer;
    private RelativeLayout norecord_layout;
    /**
     * 是否正在播放
     */
    private volatile boolean isPlaying;
    /**
     * 是否被打断,或者一开始就没开始播放
     */
    private volatile boolean isShouldInterrupt;
    /**
     * Changed only through setDestory; when true, startplay does not call playListener.onBegin.
     */
    private boolean isDestory;
    /**
     * Notified by startplay and stop, and checked for null before each call.
     */
    private OnPlayListener playListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bacground_music);
        // Only the helper is built here; the db field is not opened in this class.
        helper = new DBSQLHepler(this);
        intent = getIntent();
        initview();
    }

    private void initview() {
        mSearchBgmEt = findViewById(R.id.homesearch_et);
        mSearchTv = findViewById(R.id.searchtv);
        searchview = findViewById(R.id.searchview);
        mClassBgmListView = findViewById(R.id.classbgmlistview);
        mBgmRecycleview = findViewById(R.id.bgmrecycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mBgmRecycleview.setLayoutManager(linearLayoutManager);
        // A single page is fetched per category, so load-more and pull-to-refresh are both turned
        // off.
        mBgmRecycleview.setLoadingMoreEnabled(false);
        mBgmRecycleview.setPullRefreshEnabled(false);
        rearchrecord_listview = findViewById(R.id.rearchrecord_listview);
        clear_layout = (RelativeLayout) findViewById(R.id.clear_layout);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        history = (TextView) findViewById(R.id.history);
        noresultimage = (ImageView) findViewById(R.id.noresultimage);
        notemplatetv = (TextView) findViewById(R.id.notemplatetv);

        //分类适配器
        bgmClassAdapter = new BgmClassAdapter(BacgroundMusicActivity.this, totalresult);
        mClassBgmListView.setAdapter(bgmClassAdapter);
        // The category adapter is attached before the request starts, so the asynchronous response
        // can refresh the list through notifyDataSetChanged.
        loadclass();
        //背景音乐适配器
        dubbingSpeakAdapter = new BacgroMusicAdapter(BacgroundMusicActivity.this, R.layout.layout_dubbingspeak_item, totalbgmlist);
        mBgmRecycleview.setAdapter(dubbingSpeakAdapter);

        dubbingSpeakAdapter.setIsbgm(true);
        norecord_layout = (RelativeLayout) findViewById(R.id.norecord_layout);
        //确定按钮接口
        dubbingSpeakAdapter.setOnSureItemClickListener(new BacgroMusicAdapter.OnSureItemClickListener() {
            @Override
            public void onSure(View v, final int position) {

                Log.d(TAG, "onSure: 使用该背景音 bgmid=" + totalbgmlist.get(position).getId());
                intent.putExtra("bgmid", totalbgmlist.get(position).getId());
                intent.putExtra("bgmurl", totalbgmlist.get(position).getBgmUrl());
                intent.putExtra("bgmtitle", totalbgmlist.get(position).getTitle());
                // setResult must come before finish for the caller to receive BGMCODE and the
                // three extras.
                setResult(Constant.BGMCODE, intent);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                finish();

            }
        });
        // Worked example with three tracks, position 1 tapped while its flag is false: rows 0 and
        // 2 get false, row 1 gets true, the player is created if needed and start streams the URL.
        // Tapping row 1 again sets its flag false and pauses the player if it is playing.
        dubbingSpeakAdapter.setOnItemClickListener(new BacgroMusicAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Log.d(TAG, "onItemClick: 点击背景音= " + totalbgmlist.get(position).getBgmUrl());
                //背景音地址
                final String bgmUrl = totalbgmlist.get(position).getBgmUrl();

                // The tap-to-play icon inside the tapped row; both branches load the same
                // playspeak drawable into it.
                final ImageView speakImage = (ImageView) view.findViewById(R.id.testspeak);
                for (int i = 0; i < totalbgmlist.size(); i++) {
                    if( i == position){
                        Log.d(TAG, "onItemClick: show");
                        if (totalbgmlist.get(position).getShowGou()) {
                            totalbgmlist.get(position).setShowGou(false);
                            // Calling initMedia first guarantees mediaPlayer is non-null before
                            // isPlaying() is called, even after the search field has released and
                            // nulled it.
                            initMedia();
                            if (mediaPlayer.isPlaying()) {
                                Log.d(TAG, "onItemClick: isPlaying");
                                mediaPlayer.pause();
                                Glide.with(BacgroundMusicActivity.this).load(R.drawable.playspeak).into(speakImage);
                            }
                        } else {
                            totalbgmlist.get(position).setShowGou(true);
                            initMedia();
                            Log.d(TAG, "onItemClick: startplay");
                            //开始播放
                            start(bgmUrl);
                            Glide.with(BacgroundMusicActivity.this).load(R.drawable.playspeak).into(speakImage);
                        }
                        // notifyDataSetChanged runs on every loop pass, so a list of n tracks
                        // triggers n full refreshes per tap.
                        dubbingSpeakAdapter.notifyDataSetChanged();
                    }else{
                        Log.d(TAG, "onItemClick: false");
                        totalbgmlist.get(i).setShowGou(false);
                        dubbingSpeakAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Switching category clears every track's flag, pauses playback, moves the category
        // selection and reloads the tracks for the new category id.
        mClassBgmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < totalbgmlist.size(); i++) {
                    totalbgmlist.get(i).setShowGou(false);
                    dubbingSpeakAdapter.notifyDataSetChanged();
                }

                if (mediaPlayer != null) {
                    Log.d(TAG, "onItemClick: isPlaying");
                    // Gated on the isPlaying field rather than on mediaPlayer.isPlaying(); the
                    // field is not reset by pause.
                    if (isPlaying) {
                        mediaPlayer.pause();
                    }
                }
                // Exactly one category, the tapped one, ends with showGou true.
                for (int i = 0; i < totalresult.size(); i++) {
                    if (i == position) {
                        totalresult.get(i).setShowGou(true);
                    } else {
                        totalresult.get(i).setShowGou(false);
                    }
                    bgmClassAdapter.notifyDataSetChanged();
                }
                // Clearing before the request keeps old tracks from showing under the new
                // category; if the request fails the list simply stays empty.
                totalbgmlist.clear();
                dubbingSpeakAdapter.notifyDataSetChanged();
                refreshbgm(totalresult.get(position).getId());

            }
        });

        mSearchBgmEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the search screen; returning false leaves the event
                // unconsumed so the EditText still receives it.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Intent intent = new Intent(BacgroundMusicActivity.this, SearchBacActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TASK is set alone, without FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            // a released player must not be reused
                            mediaPlayer = null;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources when the screen is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void loadclass() {
        // Example: the URL is Constant.GETPUBLICCATEGORYLIST followed by "2&pageNo=1&pageSize=20",
        // so only the first 20 categories are requested.
        String publicclassurl = Constant.GETPUBLICCATEGORYLIST + "2" + "&pageNo=1&pageSize=20";//2表示背景音
        Log.d(TAG, "loadclass: url=" + publicclassurl);
        OKHttpManager.getInstance(this).doGet(publicclassurl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: e=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: 获取背景音的公共栏目=" + response);
                PublicCategoryBean publicCategoryBean = JsonUtil.fromJson(response, PublicCategoryBean.class);
                // Only a parsed body with code "0000" is used; a null parse or any other code
                // leaves the categories unchanged.
                if (publicCategoryBean != null && "0000".equals(publicCategoryBean.getCode())) {
                    List<PublicCategoryBean.ResultBean> result = publicCategoryBean.getResult();
                    if (result != null) {
                        totalresult.clear();
                        totalresult.addAll(result);
                        //处理点击效果
                        if (totalresult != null && totalresult.size() > 0) {
                            totalresult.get(0).setShowGou(true);
                            bgmClassAdapter.notifyDataSetChanged();
                        }

                        if (totalresult != null && totalresult.size() > 0) {
                            String publicCategoryId = totalresult.get(0).getId();
                            refreshbgm(publicCategoryId);
                        }
                    }

                }
            }
        });
    }

    private void refreshbgm(String publicCategoryId) {
        //查询背景音列表
        String url = Constant.QUERYVIDEOBGMS + "?publicCategoryId=" + publicCategoryId + "&pageNo=1&pageSize=50";
        Log.d(TAG, "refreshbgm: url=" + url);
        OKHttpManager.getInstance(BacgroundMusicActivity.this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: 获取背景音列表=" + response);

                VideoBgmBean videoBgmBean = JsonUtil.fromJson(response, VideoBgmBean.class);
                if (videoBgmBean != null && "0000".equals(videoBgmBean.getCode())) {
                    List<VideoBgmBean.ResultBean> result = videoBgmBean.getResult();
                    // A null result keeps whatever the list currently holds.
                    if (result != null) {
                        totalbgmlist.clear();
                        totalbgmlist.addAll(result);
                        dubbingSpeakAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    /**
     * 初始化播放器
     */
    private void initMedia() {
        // Reuses the existing player. The MyPreparedListener installed here is replaced by start
        // before any track is prepared.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MyPreparedListener(0));
        }
    }

    /**
     * 准备播放
     */
    final class MyPreparedListener implements MediaPlayer.OnPreparedListener {
        /**
         * Start offset passed to seekTo, in milliseconds; with 0, as initMedia passes, playback
         * begins from the start.
         */
        private int playPosition;

        public MyPreparedListener(int playPosition) {
            this.playPosition = playPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts the player through the outer mediaPlayer field rather than the mp argument,
            // then seeks only when the offset is positive.
            mediaPlayer.start();
            if (playPosition > 0) {
                mediaPlayer.seekTo(playPosition);
            }
        }
    }


    /**
     * 开始播放音频
     */
    private void start(final String playUrl) {
        // Requires mediaPlayer to be non-null, which the item click ensures by calling initMedia
        // first. A null URL does nothing.
        Log.d(TAG, "start: ");
        if (playUrl != null) {
            try {
                // reset returns the player to the idle state so setDataSource is legal again after
                // a previous track was loaded or played.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(playUrl);
                //异步
                // 准备
                mediaPlayer.prepareAsync();
                // On completion the track is started again, so a chosen background music loops
                // until paused, released or replaced, and isPlaying stays true while playback
                // continues.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG, "onCompletion: 播放完成");
                        mediaPlayer.start();
                        isPlaying = true;
                    }
                });
                // 准备监听
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpr) {

                        Logging.d(
                                TAG,
                                "-------DURATION " + "开始播放:" + playUrl
                                        + ",isinterrupt="
                                        + isShouldInterrupt);
                        // Playback starts only once the stream is prepared, so isPlaying turns
                        // true asynchronously after the tap, not during start.
                        mpr.start();
                        isPlaying = true;
                    }
                });
            } catch (IOException e) {
                // A bad data source is only printed; the player stays in its reset state and
                // isPlaying keeps its old value.
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the flag that startplay checks before calling playListener.onBegin.
     */
    public void setDestory(boolean destory) {
        isDestory = destory;
    }

    public boolean isDestory() {
        return isDestory;
    }
    /**
     * 开始播放音频
     */
    private void startplay(final String playUrl) {
        if (playUrl != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(playUrl);
                //异步
                // 准备
                mediaPlayer.prepareAsync();
                // Once stop has set isShouldInterrupt, new listeners are not installed.
                if (!isShouldInterrupt) {
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Log.d(TAG, "onCompletion: 播放完成");
                                    isPlaying = false;
                                }
                            });
                    // 准备监听
                    mediaPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mpr) {
                                    if (playListener != null && !isDestory) {
                                        playListener.onBegin();
                                    }
                                    Logging.d(
                                            TAG,
                                            "-------开始播放:"
                                                    + mediaPlayer.getDuration()
                                                    + isShouldInterrupt);
                                    mpr.start();
                                    isPlaying = true;
                                }
                            });
                } else {
                    // Clearing the prepared listener means the prepared track is never started
                    // after an interrupt.
                    mediaPlayer.setOnPreparedListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Checks the player's own state, not the isPlaying field; mediaPlayer must be non-null
        // here.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止播放音频
     */
    public void stop() {
        // The interrupt flag is set first, so any later startplay call skips installing its
        // listeners even if nothing is playing now.
        isShouldInterrupt = true;
        // Relies on the isPlaying field; since it is not cleared here, onInterrupt can fire on
        // every stop call while the field stays true.
        if (isPlaying) {
            Logging.d(TAG, "正在播放需停止");
            mediaPlayer.pause();
            if (playListener != null) {
                try {
                    // Exceptions thrown by the listener are caught and printed, so stop always
                    // returns normally after pausing.
                    playListener.onInterrupt();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
