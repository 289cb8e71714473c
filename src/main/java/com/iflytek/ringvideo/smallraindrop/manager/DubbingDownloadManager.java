/*
 * Keeps one lazily created manager that holds the anchor chosen for preview and a single
 * download-state listener. ttsPreview starts a preview for curDownloadBean only when no preview is
 * running and a bean has been set; otherwise it shows a wait toast. DownloadBean carries an anchor
 * id and a speak rate, and two beans are compared by anchor id alone.
 */
package com.iflytek.ringvideo.smallraindrop.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnAnchorDownloadedListener;

/**
 * 配音的下载管理器
 * 控制下载以及通过state回调下载状态
 * 单例化控制只能有一个下载
 */

public class DubbingDownloadManager {
    private static DubbingDownloadManager mInstance;
    private static String TAG = "DubbingDownloadManager";
    private DownloadBean curDownloadBean;
    private OnDownloadStateListener onDownloadStateListener;
    private volatile boolean isDownloading;
    private Thread downLoadThread;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized DubbingDownloadManager getInstance() {
        if (mInstance == null)
            mInstance = new DubbingDownloadManager();
        return mInstance;
    }

    private DubbingDownloadManager(){
    }

    public DownloadBean getCurDownloadBean() {
        return curDownloadBean;
    }

    public void setCurDownloadBean(DownloadBean curDownloadBean) {
        this.curDownloadBean = curDownloadBean;
    }

    /**
     * Empty or null text does nothing, and any exception from testTTS is printed and swallowed, so
     * callers get no error back.
     */
    public void ttsPreview(String text, OnAnchorDownloadedListener listener, boolean isNetwork){
        if(!TextUtils.isEmpty(text)){
            try {
                if(!isDownloading && curDownloadBean != null){
                    testTTS(curDownloadBean.getAnchorId(), text, listener, isNetwork);
                }else{
                    Toast.makeText(MyBaseApplication.getContext(),"请等待当前合成结束",0).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public void testTTS(final String dId, final String s, final OnAnchorDownloadedListener listener, final boolean isNetwork) throws Exception {

    }


    public void unRegisterDownloadListener() {
        onDownloadStateListener = null;
    }

    /**
     * Only one listener is held: registering replaces the previous one, and
     * unRegisterDownloadListener clears it.
     */
    public void registerDownloadListener(OnDownloadStateListener onDownloadStateListener) {
        this.onDownloadStateListener = onDownloadStateListener;
    }

    public  static class DownloadBean {
        private String anchorId;
        private int defaultSpeakRate;

        /**
         * Two beans are equal when their anchor ids match, and the speak rate is ignored. A null
         * argument, an object that is not a DownloadBean, or a null anchor id on the other bean
         * throws inside the try, so the result is false.
         */
        @Override
        public boolean equals(Object obj) {
            try {
                if(((DownloadBean)obj).getAnchorId().equals(anchorId))
                    return true;
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        public DownloadBean() {
        }

        public DownloadBean(String anchorId, int defaultSpeakRate) {
            this.anchorId = anchorId;
            this.defaultSpeakRate = defaultSpeakRate;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public int getDefaultSpeakRate() {
            return defaultSpeakRate;
        }

        public void setDefaultSpeakRate(int defaultSpeakRate) {
            this.defaultSpeakRate = defaultSpeakRate;
        }

    }

    public interface OnDownloadStateListener {
        void onComplete(boolean isSuccess, String path, boolean isForPreview);
    }
}
