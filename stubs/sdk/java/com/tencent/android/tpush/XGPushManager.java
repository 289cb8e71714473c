// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: a push
// service with no server. Registering gives the device a local token, accounts are only kept,
// and no push arrives, so no activity is ever opened from one.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    private static final String TAG = "XGPushManager";
    private static String account;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (XGPushConfig.token == null) {
            XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
        }
        // The callback runs synchronously, before registerPush returns, with a local random token;
        // the real SDK answers later with a token issued by its server.
        callback.onSuccess(XGPushConfig.token, 0);
    }

    public static void bindAccount(Context context, String account) {
        XGPushManager.account = account;
        Log.d(TAG, "bindAccount() " + account);
    }

    public static void delAccount(Context context, String account) {
        if (account != null && account.equals(XGPushManager.account)) {
            XGPushManager.account = null;
        }
        Log.d(TAG, "delAccount() " + account);
    }

    public static void startPushService(Context context) {
        Log.d(TAG, "startPushService()");
    }

    public static void setPushNotificationBuilder(Context context, int id, XGCustomPushNotificationBuilder builder) {
        Log.d(TAG, "setPushNotificationBuilder() id = " + id);
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
