// Stand-in for Tencent MTA analytics (com.tencent.stat), which no registry serves: events are
// only written to the log, nothing is sent.
package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";

    public static boolean startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
        if (context == null || TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("context and appKey are needed");
        }
        Log.d(TAG, "startStatService() appKey set, sdk " + sdkVersion);
        return true;
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "trackCustomKVEvent() " + eventId + " " + properties);
    }
}
