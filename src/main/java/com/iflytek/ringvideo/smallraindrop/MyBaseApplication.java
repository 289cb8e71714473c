/*
 * Runs once when the process starts. It keeps the application context, points the backend paths at
 * the optional "vrsp.url" system property, and creates the app's folders. It then sets up the
 * payment SDK and the phone-state helper. Later code depends on that order: DripPayOne must hold a
 * config before a Charge can be ordered.
 */
package com.iflytek.ringvideo.smallraindrop;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.iflytek.drippaysdk.DripPayConfig;
import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.system.PhoneStateHelper;

import java.io.File;

/**
 * The application: holds the application context and prepares the backend paths.
 */
public class MyBaseApplication extends Application {
    private static final String TAG = "MyBaseApplication";
    /**
     * Set in onCreate, so getContext returns null until the application has been created.
     */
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
            // The override must be applied before initUrl, because initUrl builds the paths from
            // CUREENTURL; an empty or absent property keeps the built-in value.
            String url = System.getProperty("vrsp.url");
            if (url != null && url.length() > 0) {
                Constant.CUREENTURL = url;
            }
            Constant.initUrl();
            urlInited = true;
        }
        // The app's own folders, which the screens write into (pictures, the template's metadata,
        // the downloaded materials of previews and works).
        for (String dir : new String[]{Constant.IMAGEDIR, Constant.APPFILEDIR, Constant.APPVIDEODIR, Constant.APPCACHEDIR}) {
            // mkdirs returns false for a folder that already exists; the result is ignored either
            // way.
            new File(dir).mkdirs();
        }
        initDripPay();
        // Call states reach the players (TXPlayerView pauses on an incoming call).
        PhoneStateHelper.getInstance().init(this);
    }

    //支付SDK每个进程只初始化一次
    private void initDripPay() {
        // A config already present means initialization happened earlier in this process.
        if (DripPayOne.getConfig() != null) {
            return;
        }
        DripPayConfig.Builder builder = new DripPayConfig.Builder();
        builder.setWxAppId(Constant.WEIXIN_APP_ID);
        builder.setWxPartnerId(Constant.WEIXIN_PARTNER_ID);
        builder.setQqAppId(Constant.QQ_APP_ID);
        try {
            // A failure is only logged; the app keeps running without a config, and getOsspChare
            // then throws "DripPayOne is not initialized".
            DripPayOne.initialize(builder.build());
        } catch (DripPayException e) {
            Log.e(TAG, "initDripPay: " + e.getMessage());
        }
    }
}
