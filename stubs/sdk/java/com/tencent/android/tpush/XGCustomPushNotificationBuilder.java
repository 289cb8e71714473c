// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: the look
// of the notifications a push would show.
package com.tencent.android.tpush;

import android.app.Notification;
import android.content.Context;

public class XGCustomPushNotificationBuilder {

    private int layoutIconDrawableId;

    public void setLayoutIconDrawableId(int layoutIconDrawableId) {
        this.layoutIconDrawableId = layoutIconDrawableId;
    }

    public Notification buildNotification(Context context) {
        return new Notification.Builder(context).setSmallIcon(layoutIconDrawableId).build();
    }
}
