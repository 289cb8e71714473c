/*
 * Wraps a TXLivePlayer in an inflated layout with a seek bar, time labels, play/pause and replay
 * buttons, a loading overlay and a retry panel. After inflation it creates and configures the
 * player and wires the controls. Callers store a URL with setVideoPlayUrl and then call startPlay,
 * which registers this view as the play listener so onPlayEvent drives the time labels, loading
 * and failure panels and the end-of-video state. The flag mVideoPlay is read by the play button,
 * onResume and isPlaying. On mobile data, the play and retry buttons check the static
 * Constant.iswifi flag and ask for confirmation in a dialog. A ringing call pauses playback, and
 * onStop, onResume and onDestroy are not called from inside the class, so the host has to forward
 * them.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.listener.OnRetryListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.system.Logging;
import com.iflytek.ringvideo.smallraindrop.utils.system.PhoneStateHelper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXPlayerView extends LinearLayout implements ITXLivePlayListener {

    private static final String TAG = TXPlayerView.class.getSimpleName();
    private  TXCloudVideoView mPlayerView;
    private TextView mCurTimeTv;
    private TextView mTotalTimeTv;
    private ImageView mPlayImg;
    private SeekBar mSeekbar;
    private LinearLayout mLoadinglayout;
    private LinearLayout mRetry_layout;
    private ImageView mLoadingImg;
    private TextView mRetryTv;
    /**
     * Created in onFinishInflate, so methods such as pause and startPlay that call it directly
     * need inflation to have finished.
     */
    private TXLivePlayer mLivePlayer = null;
    /**
     * Passed unchanged as the second argument of mLivePlayer.startPlay; assigned in
     * onFinishInflate.
     */
    private int mPlayType;
    private TXLivePlayConfig mPlayConfig;
    /**
     * Used as both the minimum and maximum of the auto-adjusted cache, which pins the cache at 1
     * second.
     */
    private static final float CACHE_TIME_FAST      = 1.0f;     //极速 1s 的缓存
    private static final float CACHE_TIME_SMOOTH    = 1.0f;
    /**
     * True while the user drags the seek bar thumb; progress events are skipped meanwhile so the
     * thumb is not moved under the finger.
     */
    private boolean     mStartSeek = false;
    /**
     * Wall-clock milliseconds of the last drag release; progress events within 500 ms of it are
     * ignored so a stale position does not snap the bar back.
     */
    private long        mTrackingTouchTS = 0;
    /**
     * Play/pause state: set by startPlay and the play button toggle, cleared by pause, stopPlay,
     * end of video and network disconnect, and left unchanged by onStop so that onResume knows
     * whether to resume.
     */
    private boolean     mVideoPlay = false;
    /**
     * When null or empty, the retry paths call OnRetryListener.onRetry instead of starting
     * playback, so the listener can supply a URL.
     */
    private  String mplayUrl;
    private ImageView mReplayImg;
    private OnRetryListener mListener;
    /**
     * Return value of the last mLivePlayer.startPlay call; it is only written to the log.
     */
    private int result = -1;
    /**
     * Set by onStop and cleared by onResume; if PLAY_BEGIN arrives while it is set, onPlayEvent
     * pauses again, so a start issued before leaving the screen does not play unseen.
     */
    private boolean isStop = false;

    public TXPlayerView(Context context) {
        super(context);


    }

    public TXPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TXPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnRetryListener(OnRetryListener listener){
        mListener = listener;
    }

    /**
     * All the child IDs looked up below must exist in the inflated layout, because the listener
     * setup and later methods use the views without null checks.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {

        // Paired with the removal in onDetachedFromWindow.
        createPhoneListener();

        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(getContext());
        }

        mPlayConfig = new TXLivePlayConfig();
        mCurTimeTv =  (TextView)findViewById(R.id.currentTime_tv);
        mTotalTimeTv = (TextView)findViewById(R.id.totalTime_tv);
        mPlayerView = (TXCloudVideoView)findViewById(R.id.video_view);
        mSeekbar = (SeekBar)findViewById(R.id.mediacontroller_progress);
        mPlayImg = (ImageView)findViewById(R.id.pause);
        mReplayImg = (ImageView)findViewById(R.id.replay_img);
        mLoadingImg = (ImageView)findViewById(R.id.load_img);
        mLoadinglayout = (LinearLayout)findViewById(R.id.loading_layout);
        mRetryTv = (TextView) findViewById(R.id.retry_tv);
        mRetry_layout = (LinearLayout)findViewById(R.id.retry_layout);

        mPlayerView.disableLog(true);
        mPlayType = 4;
        // Auto-adjust is turned on, but with the minimum equal to the maximum the cache stays at
        // CACHE_TIME_FAST.
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_FAST);
        mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
        mLivePlayer.setRenderRotation(0);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mLivePlayer.setConfig(mPlayConfig);
        // Binds the player to the video surface before any startPlay call, so frames have
        // somewhere to render.
        mLivePlayer.setPlayerView(mPlayerView);
        //初始化监听事件
        setEventListner();
        mVideoPlay = false;
    }

    private void setEventListner() {
        //进度条监听
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The progress value is treated as seconds: for example, 125 gives "02:05". This
                // also fires when onPlayEvent calls setProgress, which keeps the label in step
                // with playback.
                String curStr = String.format("%02d:%02d", progress / 60, progress % 60);
                mCurTimeTv.setText(curStr);
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // Seeks to the released thumb position in seconds; the timestamp is taken
                    // right after, which opens the 500 ms window that suppresses progress events.
                    mLivePlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        //播放按钮监听
        mPlayImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three cases: with a network that is not mobile, the button toggles directly;
                // with no network, it shows a toast; on mobile data, it toggles only if
                // Constant.iswifi already records consent, and otherwise it asks through a dialog.
                if(!AbAppUtil.isMobile(getContext()) && AbAppUtil.isNetworkAvailable(getContext())){
                    Log.d(TAG, "onClick: change");
                    if (!mVideoPlay) {
                        // Resume, not startPlay, so a toggle only works on a player that startPlay
                        // has already loaded.
                        mLivePlayer.resume();
                        mPlayImg.setBackgroundResource(R.mipmap.vvc_ic_media_pause);
                    } else {
                        mLivePlayer.pause();
                        mPlayImg.setBackgroundResource(R.mipmap.vvc_ic_media_play);
                    }
                    mReplayImg.setVisibility(View.GONE);

                    // Flipped only after the player call, so mVideoPlay matches the icon that was
                    // just set.
                    mVideoPlay = !mVideoPlay;
                }else if(!AbAppUtil.isNetworkAvailable(getContext())){
                    Toast.makeText(getContext(), "网络有问题", Toast.LENGTH_SHORT).show();
                }else {
                    Log.d(TAG, "onClick: iswhifi=" + Constant.iswifi);
                    if (Constant.iswifi) {
                        if (!mVideoPlay) {
                            mLivePlayer.resume();
                            mPlayImg.setBackgroundResource(R.mipmap.vvc_ic_media_pause);
                        } else {
                            mLivePlayer.pause();
                            mPlayImg.setBackgroundResource(R.mipmap.vvc_ic_media_play);
                        }
                        mReplayImg.setVisibility(GONE);

                        mVideoPlay = !mVideoPlay;
                    } else {
                        // "Yes" stores consent in the static Constant.iswifi, so later clicks skip
                        // the dialog; "No" stores refusal.
                        final CustomDialog dialog = new CustomDialog(getContext());
                        dialog.setTilte("当前是非WiFi网络，是否继续播放");
                        dialog.setRightText("是");
                        dialog.setLeftText("否");
                        dialog.setOnPositiveListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Constant.iswifi = true;
                                dialog.dismiss();
                                // Unlike the direct toggle, confirming starts from scratch:
                                // startPlay when a URL is known, otherwise the retry listener is
                                // asked to supply one.
                                if(TextUtils.isEmpty(mplayUrl)){
                                    if(mListener != null){
                                        mListener.onRetry();
                                    }
                                }else {
                                    startPlay();
                                }
                                mRetry_layout.setVisibility(GONE);
                            }
                        });
                        dialog.setOnNegativeListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Constant.iswifi = false;
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });

        // Replay calls startPlay to reload mplayUrl, instead of resuming the player that was
        // paused and rewound at the end.
        mReplayImg.setOnClickListener(new OnClickListener() {//重新重放
            @Override
            public void onClick(View view) {
                startPlay();
                mReplayImg.setVisibility(GONE);
            }
        });

        mRetryTv.setOnClickListener(new OnClickListener() {//重试按钮
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: is whifi=" + Constant.iswifi);
                // On a non-mobile network, the retry button also records consent in
                // Constant.iswifi before restarting; otherwise it splits into the same no-network
                // toast and mobile-data dialog as the play button.
                if(!AbAppUtil.isMobile(getContext()) && AbAppUtil.isNetworkAvailable(getContext())){
                    Constant.iswifi = true;
                    if(TextUtils.isEmpty(mplayUrl)){
                        if(mListener != null){
                            mListener.onRetry();
                        }
                    }else {
                        startPlay();
                    }

                    mRetry_layout.setVisibility(GONE);
                }else if(!AbAppUtil.isNetworkAvailable(getContext())){
                    Toast.makeText(getContext(), "网络有问题", Toast.LENGTH_SHORT).show();
                }else {
                    final CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setTilte("当前是非WiFi网络，是否继续播放");
                    dialog.setRightText("是");
                    dialog.setLeftText("否");
                    dialog.setOnPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Constant.iswifi = true;
                            if(TextUtils.isEmpty(mplayUrl)){
                                if(mListener != null){
                                    mListener.onRetry();
                                }
                            }else {
                                startPlay();
                            }
                            mRetry_layout.setVisibility(GONE);
                        }
                    });
                    dialog.setOnNegativeListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Constant.iswifi = false;
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    public boolean isvideoplay(){
        return mVideoPlay;
    }

    /**
     * Shows the overlay and loads an animated GIF into mLoadingImg through Glide, using the
     * application context and bypassing Glide's memory cache.
     */
    public void showLoadingView(){
        mLoadinglayout.setVisibility(View.VISIBLE);
        Glide.with(MyBaseApplication.getContext())
                .load(R.drawable.templatedetail_loading)
                .asGif()
                .skipMemoryCache(true)
                .into(mLoadingImg);

    }

    public void hideLoadingView(){
        mLoadinglayout.setVisibility(View.GONE);
    }


    private void hideLodingView(){
        mLoadinglayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry panel, which holds the retry text whose click handler is set in
     * setEventListner.
     */
    public void loadFailure(){
        mRetry_layout.setVisibility(VISIBLE);
    }

    public void hideloadFailure(){
        mRetry_layout.setVisibility(GONE);
    }

    //设置视频播放url
    public void setVideoPlayUrl(String url){
        mplayUrl = url;
    }

    /**
     * i is the player event code. After the matching branch (progress returns early), the code's
     * sign decides the panels: negative codes show the retry panel and hide loading, and all
     * others hide the retry panel.
     */
    @Override
    public void onPlayEvent(int i, Bundle bundle) {

        if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // First frame: the play button, disabled in startPlay, is enabled here.
            hideLodingView();
            hideloadFailure();
            mPlayImg.setEnabled(true);
            if(isStop){
                if ( mLivePlayer != null) {
                    mLivePlayer.pause();
                }
                if ( mPlayerView != null) {
                    mPlayerView.onPause();
                }
            }
        } else if (i == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // While the thumb is held, player progress must not override it.
            if (mStartSeek) {
                return;
            }
            // Both values are read as seconds: for example, progress 65 and duration 200 give
            // "01:05" and "03:20", with a seek bar maximum of 200.
            int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            //拖动结束后500ms内忽略进度上报
            if (Math.abs(System.currentTimeMillis() - mTrackingTouchTS) < 500) {
                return;
            }

            if (mSeekbar != null) {
                mSeekbar.setProgress(progress);
            }

            if (mCurTimeTv != null) {
                mCurTimeTv.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            if (mTotalTimeTv != null) {
                mTotalTimeTv.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }

            if (mSeekbar != null) {
                mSeekbar.setMax(duration);
            }
            // Returning here skips the sign check at the end, so progress events never touch the
            // retry panel.
            return;

        } else if (i == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // End of video: pause and rewind instead of stopping, show the replay button, and
            // reset the labels and icon to the stopped look.
            mLivePlayer.pause();
            mLivePlayer.seek(0);
            mReplayImg.setVisibility(View.VISIBLE);
            mVideoPlay = false;
            if (mCurTimeTv != null) {
                mCurTimeTv.setText("00:00");
            }

            if (mSeekbar != null) {
                mSeekbar.setProgress(0);
            }

            mPlayImg.setBackgroundResource(R.mipmap.vvc_ic_media_play);
        }else if(i == TXLiveConstants.PLAY_EVT_PLAY_LOADING){
            // Buffering: the loading overlay comes back and any failure panel is hidden.
            showLoadingView();
            hideloadFailure();
        }else if(i == TXLiveConstants.PLAY_ERR_NET_DISCONNECT){
            Log.d(TAG, "PLAY_ERR_NET_DISCONNECT");
            hideLodingView();
            loadFailure();
            // stopPlay also unregisters this listener, so no further events arrive until startPlay
            // registers it again.
            stopPlay();
            mVideoPlay = false;
            if (mCurTimeTv != null) {
                mCurTimeTv.setText("00:00");
            }

            if (mSeekbar != null) {
                mSeekbar.setProgress(0);
            }
        }

        bundle.getString(TXLiveConstants.EVT_DESCRIPTION);
        // Negative event codes are treated as failures.
        if (i < 0){
            hideLodingView();
            loadFailure();
        }else {
            hideloadFailure();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    /**
     * Stops the player and releases the video view; the phone listener is removed separately in
     * onDetachedFromWindow.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy:"+result);
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
    }

    public void onStop() {
        Log.d(TAG, "onStop:"+result );
        // Set before pausing, so a PLAY_BEGIN that is still pending is also paused on arrival.
        isStop = true;
        if ( mLivePlayer != null) {
            mLivePlayer.pause();
        }
        if ( mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume:"+result );
        isStop = false;
        // Resumes only if the video was playing when onStop ran, because onStop leaves mVideoPlay
        // unchanged.
        if (mVideoPlay && mLivePlayer != null) {
            Log.d(TAG, "onResume:mLivePlayer"+result );
            mLivePlayer.resume();
        }
        if (mPlayerView != null) {
            Log.d(TAG, "onResume:mPlayerView"+result );
            mPlayerView.onResume();
        }
    }

    /**
     * Outcomes: with no network, it shows a toast and the retry panel and disables the controls;
     * with an empty URL, it does nothing; otherwise it shows loading, disables the play button
     * until PLAY_BEGIN, and starts playback.
     */
    public void startPlay(){
        if(!AbAppUtil.isNetworkAvailable(getContext())){
            Toast.makeText(getContext(), "网络有问题", Toast.LENGTH_SHORT).show();
            loadFailure();
            hideLodingView();
            mPlayImg.setEnabled(false);
            mSeekbar.setActivated(false);
        }else if(!TextUtils.isEmpty(mplayUrl)){
            mVideoPlay = true;
            if(mReplayImg.getVisibility() == View.VISIBLE){
                mReplayImg.setVisibility(GONE);
            }
            hideloadFailure();
            showLoadingView();
            mPlayImg.setEnabled(false);
            mPlayImg.setBackgroundResource(R.mipmap.vvc_ic_media_pause);
            // The listener is registered before startPlay, so the earliest loading and begin
            // events reach onPlayEvent.
            mLivePlayer.setPlayListener(this);
            result = mLivePlayer.startPlay(mplayUrl, mPlayType);
            mReplayImg.setVisibility(GONE);
        }
    }

    /**
     * Unregisters the listener before stopping, so events from the stopping player are not
     * handled; the play button stays disabled until a later PLAY_BEGIN.
     */
    public void stopPlay(){
        mVideoPlay = false;
        hideLodingView();
        mPlayImg.setEnabled(false);
        mPlayImg.setBackgroundResource(R.mipmap.vvc_ic_media_play);
        if(mLivePlayer != null){
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }

    }

    public boolean isPlaying(){
        return mVideoPlay;
    }

   /**
    * Unlike onStop, this clears mVideoPlay, so onResume does not resume after a call; the user has
    * to press play.
    */
   public void pause(){
        mVideoPlay = false;
        mLivePlayer.pause();
        mPlayImg.setBackgroundResource(R.mipmap.vvc_ic_media_play);
   }


   /**
    * Only RINGING acts, by pausing; every other phone action is ignored.
    */
   private PhoneStateHelper.IPhoneStateChangeListener iPhoneStateChangeListener = new PhoneStateHelper.IPhoneStateChangeListener() {
       @Override
       public void onAction(PhoneStateHelper.PHONE_ACTION action) {
           Logging.i(TAG, "[Listener]电话:" + action);
           switch (action) {
               case RINGING:
                   pause();
                   break;
               default:
                   break;
           }
       }
   };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, a ringing call no longer calls pause on this view.
        PhoneStateHelper.getInstance().removeListener(iPhoneStateChangeListener);
    }

    private void createPhoneListener() {
        PhoneStateHelper.getInstance().addListener(iPhoneStateChangeListener);
    }
}
