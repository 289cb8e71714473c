/*
 * Plays dubbing preview audio through one MediaPlayer, which is created in the constructor.
 * ttsPreview resumes the last clip when both the text and the anchor match the last successful
 * one. Otherwise, if no synthesis is running, testTTS either sends anchor, text and speed to the
 * REND endpoint from a new thread and plays the returned path, or plays the given intro audio URL
 * directly. curString and curDownloadBean identify the last clip, and isDownloading blocks a
 * second synthesis. lastPlayListener gets onInterrupt when a newer preview or stop cuts it off,
 * isDestory mutes callbacks to views, and during playback a phone listener pauses audio when a
 * call rings.
 */
package com.iflytek.ringvideo.smallraindrop.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.bean.RendBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.messagehandler.Dispatch;
import com.iflytek.ringvideo.smallraindrop.utils.system.Logging;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnAnchorDownloadedListener;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnPlayListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Description：
 * 配音试听的合成与播放管理，新的合成开始前中断上一次的播放
 */
public class DubbingViewManager {
    private MediaPlayer mediaPlayer;
    /**
     * Anchor and text of the last successful synthesis; ttsPreview compares against them to choose
     * between resuming and synthesizing again.
     */
    private DubbingDownloadManager.DownloadBean curDownloadBean;
    private String curString;
    private Thread downLoadThread;
    /**
     * Set by the view, but here it is only written to the log.
     */
    private boolean isDubbingViewVis;
    /**
     * When true, callbacks to the play and downloaded listeners are skipped, and a successful
     * synthesis is not played.
     */
    private boolean isDestory;
    /**
     * Position in milliseconds, saved by callIsComing and reset by callIsDown.
     */
    private int playPosition;
    private static String TAG = "DubbingViewManager";
    String videoFileName;
    /**
     * Volatile because ttsPreview sets it, while the request callbacks started from downLoadThread
     * clear it.
     */
    private volatile boolean isDownloading;
    /**
     * Tracks playback started through these methods. It stays true after pause(), unlike
     * isPlaying(), which asks the MediaPlayer.
     */
    private volatile boolean isPlaying;
    private int curHashcode;
    private OnPlayListener lastPlayListener;
    /**
     * Set by stop and cleared at the start of every ttsPreview; while it is true, startPlay
     * prepares a clip but never starts it.
     */
    private volatile boolean isShouldInterrupt;

    public DubbingViewManager(){
        initMedia();
    }

    public void setDestory(boolean destory) {
        isDestory = destory;
    }

    public boolean isDestory() {
        return isDestory;
    }


    /**
     *
     * view调用此方法播放，class为区分，hashCode最近一次播放的class
     */

    /**
     * 合成音频
     * @param context
     * @param text
     * @param useCache
     * @param isNetwork
     * @param introAudioUrl
     * @param playListener
     * @param downloadedListener
     * @param downloadBean
     * @param viewClassHashCode
     */

    public void ttsPreview(final Context context,final String text, boolean useCache,final boolean isNetwork,
                           final String introAudioUrl, final OnPlayListener playListener,
                           final OnAnchorDownloadedListener downloadedListener, final DubbingDownloadManager.DownloadBean downloadBean, final int viewClassHashCode) {

        Logging.d(TAG, "ttsPreview   ------" + viewClassHashCode + "------" + isDownloading);
        // Clearing the flag here means a stop only suppresses playback until the next preview
        // request.
        isShouldInterrupt = false;
        curHashcode = viewClassHashCode;
        //主播变化text{非空}不同一个界面自然需要重新合成,若已经有了合成片段，恢复播放
        if (!TextUtils.isEmpty(text) && downloadBean != null) {
            // The same text and an equal bean mean the clip already loaded in the player can
            // simply be played again. Because DownloadBean.equals compares only anchor ids, the
            // same anchor with a different speak rate still counts as a match.
            if (curString != null && curString.equals(text) && curDownloadBean != null && curDownloadBean.equals(downloadBean)) {
                resumePlay(playListener);
                // The cached clip is reported as a success without sending a new request.
                if (downloadedListener != null && !isDestory)
                    downloadedListener.onDownloaded(true, Constant.APPVIDEODIR + videoFileName);
            } else {
                try {
                    //没在下载中需要下载
                    if (!isDownloading && downloadBean != null) {
                        Logging.d(TAG, "download  ------");
                        // Set before testTTS, so a second call that arrives while the request is
                        // pending takes the wait branch.
                        isDownloading = true;
                        Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"合成中...",0).show();
                            }
                        },0);
                        testTTS(downloadBean, text, useCache, isNetwork, introAudioUrl, playListener, downloadedListener);
                    } else {
                        Log.d(TAG, "ttsPreview:正在合成 请稍后" );
                        Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"正在合成，请稍后...",0).show();
                            }
                        },0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }





    /**
     * Order matters here. The previous play listener is interrupted and replaced, and the player
     * is paused, before the new clip is requested, so only the newest listener receives onBegin
     * and onCompleted.
     */
    private void testTTS(final DubbingDownloadManager.DownloadBean downloadBean, final String text, boolean useCache, final boolean isNetwork, final String introAudioUrl, final OnPlayListener playListener, final OnAnchorDownloadedListener downloadedListener) throws Exception {
        if(downloadedListener != null) {
            Log.d(TAG, "testTTS:onDownloadBegin " );
            downloadedListener.onDownloadBegin();
        }
        if(lastPlayListener != null)
            lastPlayListener.onInterrupt();
        lastPlayListener = playListener;
        //合成点击时 若存在播放 停止播放
        pause();
        if (isNetwork) {
            downLoadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = Constant.REND;
                    // Query parameters: speakerNo is the anchor id, text is the requested text,
                    // and speed is the speak rate as a string; for example, a rate of 50 becomes
                    // "50".
                    Map<String,String> map = new HashMap<>();
                    map.put("speakerNo",downloadBean.getAnchorId());
                    map.put("text",text+"");
                    map.put("speed",downloadBean.getDefaultSpeakRate()+"");
                    Log.d(TAG, "run: downloadBean.getDefaultSpeakRate()="+downloadBean.getDefaultSpeakRate());
                    Log.d(TAG, "run: map="+map.toString());
                    OKHttpManager.getInstance(MyBaseApplication.getContext()).doGet(url, map, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // 请求失败时结束合成状态，允许再次合成
                            isDownloading = false;
                            if(downloadedListener != null && !isDestory)
                                downloadedListener.onDownloaded(false, Constant.APPVIDEODIR + videoFileName);
                        }
                        @Override
                        public void onResponse(Call call, String s) {
                            Log.d(TAG, "onResponse:合成音频 s="+s );
                            if(s!=null){
                                RendBean rendBean = JsonUtil.fromJson(s, RendBean.class);
                                boolean isOk =false;
                                // When the returned code matches, the bean and text become the
                                // current clip before the result path is checked. A null path then
                                // marks the attempt as failed, and nothing is played.
                                if("0000".equals(rendBean.getCode())){
                                    String path = rendBean.getResult();
                                    curDownloadBean = downloadBean;
                                    curString = text;
                                    isOk = true;
                                    if(path == null){
                                        Log.d(TAG, "onResponse: result==null");
                                        isOk=false;
                                    }
                                    // A destroyed view gets no playback, even when synthesis
                                    // succeeded.
                                    if(isOk && !isDestory ) {
                                        curDownloadBean = downloadBean;
                                        curString = text;
                                        Logging.d(TAG, "下载成功,view 可见？---" + isDubbingViewVis);
                                        TelephonyManager tm = (TelephonyManager) MyBaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                                        // Registers a new call-state listener for this playback,
                                        // so a ringing call pauses it through callIsComing.
                                        tm.listen(new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);//注册监听
                                        startPlay(path,playListener);
                                    }
                                }else{
                                    Log.d(TAG, "onResponse: 试听失败" );
                                    Toast.makeText(MyBaseApplication.getContext(), "合成失败", Toast.LENGTH_SHORT).show();
                                }
                                // The listener hears the outcome after either branch.
                                // isDownloading is cleared only afterwards, so a ttsPreview call
                                // made from inside this callback still gets the wait toast.
                                if(downloadedListener != null && !isDestory) {
                                    Log.d(TAG, "onResponse: isOk="+isOk );
                                    downloadedListener.onDownloaded(isOk, Constant.APPVIDEODIR + videoFileName);
                                }
                                isDownloading = false;
                            }
                        }
                    });
                }
            });
            downLoadThread.start();
        }else {
            // In this branch, introAudioUrl is already playable audio, so any non-null URL counts
            // as success without a request.
            boolean isOk = false;
            if (introAudioUrl != null){
                Log.d(TAG, "run: 主播的试听音introAudioUrl="+introAudioUrl );
                isOk = true;
            }
            if(isOk && !isDestory) {
                curDownloadBean = downloadBean;
                curString = text;
                if(curDownloadBean != null) {
                    Log.d(TAG, "getAnchorId= " + curDownloadBean.getAnchorId());
                }
                TelephonyManager tm = (TelephonyManager) MyBaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);//注册监听
                Logging.d(TAG, "下载成功,view 可见？---" + isDubbingViewVis);
                startPlay(introAudioUrl, playListener);
            }
            final boolean finalIsOk = isOk;
            // Set after startPlay, this replaces the prepared listener that startPlay installed,
            // so preparation also reports the result to downloadedListener before playback starts.
            // With a null introAudioUrl nothing is prepared, so neither callback fires.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (playListener != null && !isDestory)
                        playListener.onBegin();
                    if(downloadedListener != null && !isDestory)
                        downloadedListener.onDownloaded(finalIsOk, Constant.APPVIDEODIR + videoFileName);
                    Logging.d(TAG, "-------DURATION 开始播放:" + mediaPlayer.getDuration()+isShouldInterrupt);
                    mediaPlayer.start();
                    isPlaying = true;
                }
            });
            // No request is pending in this branch, so the flag is cleared right away.
            isDownloading = false;
        }
    }

    /**
     * 来电暂停播放
     */
    public void callIsComing() {
        // The position is saved only if audio is actually playing. pause() keeps the clip prepared
        // so it can be started again.
        if (mediaPlayer.isPlaying()) {
            // 获得歌曲现在播放位置并保存
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }


    /**
     * 电话结束 重置保存的播放位置
     */
    public void callIsDown() {
        // Only the saved position is cleared; the clip paused by callIsComing is not restarted
        // here.
        if (playPosition > 0) {
            playPosition = 0;
        }
    }


    /*
    播放本地文件
     */
    public void play(String filePath) {
        // A position of 0 means MyPreparedListener starts playback without seeking.
        playNet(0,filePath);
    }

    private void playNet(final int position,String url) {
        try {
            // reset returns the player to the idle state, which setDataSource needs when a source
            // was already set.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPlayer.setOnPreparedListener(new MyPreparedListener(position));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion here only clears the flag; no OnPlayListener is told for local
                    // playback.
                    isPlaying = false;
                }
            });


        } catch (Exception e) {
            // A failure in any step is printed and swallowed, and the player is left in whatever
            // state it reached.
            e.printStackTrace();
        }
    }

    /**
     * 获取电话状态
     *
     */
    final class MyPhoneListener extends PhoneStateListener {
        private MyPhoneListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Idle clears the saved position and ringing pauses playback; off-hook and any other
            // state are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 空闲时
                    callIsDown();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 响铃时
                    callIsComing();
                    break;
            }
        }
    }


    /**
     * 准备播放
     *
     */
    final class MyPreparedListener implements MediaPlayer.OnPreparedListener {
        /**
         * Shadows the outer playPosition and holds the start offset in milliseconds given at
         * construction.
         */
        private int playPosition;

        public MyPreparedListener(int playPosition) {
            this.playPosition = playPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            // Playback starts first and then seeks; for example, an offset of 3000 jumps to the
            // three-second mark, while 0 plays from the beginning.
            if (playPosition > 0) {
                mediaPlayer.seekTo(playPosition);
            }
        }

    }


    private void initMedia() {
        // Created once per manager. The other methods use this player without a null check, so
        // initMedia must run first, which the constructor ensures.
        mediaPlayer = new MediaPlayer();
        // 设置播放的音频流类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        // Default prepared listener; startPlay and testTTS replace it.
        mediaPlayer.setOnPreparedListener(new MyPreparedListener(0));
    }

    public void startPlay(final String url, final OnPlayListener playListener){
        // A null URL does nothing, and no listener is called.
        if(url!=null){
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                // prepareAsync returns without waiting, and playback only begins from the prepared
                // listener that is set below.
                mediaPlayer.prepareAsync(); // 在调用完setDataSource方法后,调用这个方法

                Logging.d(TAG,"isShouldInterrupt------" + isShouldInterrupt);
                // After stop, the prepared listener is removed, so the newly prepared clip is
                // never started.
                if (!isShouldInterrupt) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.d(TAG, "onCompletion: 播放完成");
                            isPlaying = false;
                            if (playListener != null && !isDestory)
                                playListener.onCompleted();
                        }
                    });
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            if (playListener != null && !isDestory)
                                playListener.onBegin();
                            Logging.d(TAG,"-------DURATION 开始播放:"+ mediaPlayer.getDuration()+isShouldInterrupt);
                            mediaPlayer.start();
                            isPlaying = true;
                        }
                    });
                }else{
                    mediaPlayer.setOnPreparedListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onBegin fires before start. start continues a paused clip from where it stopped and replays
     * a completed one from the beginning. Unlike startPlay, this completion callback ignores
     * isDestory.
     */
    public void resumePlay(final OnPlayListener playListener){
        if(playListener != null)
            playListener.onBegin();
        mediaPlayer.start();
        isPlaying = true;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion: 播放完成");
                isPlaying = false;
                if (playListener != null)
                    playListener.onCompleted();
            }
        });
    }

    /**
     * Asks the MediaPlayer directly, so it becomes false on pause, whereas the isPlaying field
     * used by stop does not.
     */
    public boolean isPlaying() {
        return  mediaPlayer.isPlaying();
    }

    /**
     * Hash code passed to the latest ttsPreview, which lets a caller tell whether its own view
     * started the current preview.
     */
    public int getCurHashcode() {
        return curHashcode;
    }

    /**
     * Keeps the position and listeners, so resumePlay continues from this point; the isPlaying
     * field is left unchanged.
     */
    public void pause() {
        if(mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }
    public void setDubbingViewVis(boolean dubbingViewVis) {
        isDubbingViewVis = dubbingViewVis;
    }

    public void stop(){
        // Set even when nothing is playing, so a synthesis answer that arrives later is prepared
        // but not started.
        isShouldInterrupt = true;
        // Checks the field, so a clip paused by pause() still counts as playing, and its listener
        // is interrupted.
        if(isPlaying) {
            Logging.d(TAG, "正在播放需停止");
            mediaPlayer.pause();
            if (lastPlayListener != null) {
                try {
                    lastPlayListener.onInterrupt();
                }catch (Exception e){
                    // An exception from the listener is printed and swallowed, so stop always
                    // finishes.
                    e.printStackTrace();
                }
            }
        }
    }
}
