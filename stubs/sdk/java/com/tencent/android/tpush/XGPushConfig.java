// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: the device
// token is null until XGPushManager.registerPush has registered the device.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {

    static String token;

    public static void enableDebug(Context context, boolean enable) {
        // This only logs; the real call turns on the SDK's debug output.
        Log.d("XGPushConfig", "enableDebug() " + enable);
    }

    public static String getToken(Context context) {
        return token;
    }
}
