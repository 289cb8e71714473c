package com.iflytek.ringvideo.smallraindrop;

import android.app.Application;
import android.content.Context;

import com.iflytek.ringvideo.smallraindrop.constant.Constant;

/**
 * The application: holds the application context and prepares the backend paths.
 */
public class MyBaseApplication extends Application {
    private static final String TAG = "MyBaseApplication";
    private static Context mContext;
    /** Constant.initUrl() prefixes the paths in place, so it runs once per process. */
    private static boolean urlInited;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        if (!urlInited) {
            String url = System.getProperty("vrsp.url");
            if (url != null && url.length() > 0) {
                Constant.CUREENTURL = url;
            }
            Constant.initUrl();
            urlInited = true;
        }
    }
}
