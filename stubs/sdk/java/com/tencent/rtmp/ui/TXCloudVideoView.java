// Stand-in for the Tencent LiteAV player (com.tencent.rtmp.ui), which no registry serves: a video
// renderer. The surface the player draws on; here a plain black view that layouts can hold.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private static final String TAG = "TXCloudVideoView";
    private boolean logEnabled = true;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void disableLog(boolean disable) {
        logEnabled = !disable;
    }

    public void onPause() {
        if (logEnabled) Log.d(TAG, "onPause()");
    }

    public void onResume() {
        if (logEnabled) Log.d(TAG, "onResume()");
    }

    public void onDestroy() {
        // Here this only logs and removes child views; the real view also frees its rendering
        // resources.
        if (logEnabled) Log.d(TAG, "onDestroy()");
        removeAllViews();
    }
}
