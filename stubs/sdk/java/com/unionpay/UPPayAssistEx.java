// Stand-in for the UnionPay payment plugin (com.unionpay), which no registry serves: billing.
// startPay opens UPPayActivity for a result, as the plugin would be opened; it answers every pay
// as cancelled.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";
    static final int REQUEST_PAY = 10;

    public static int startPay(final Activity activity, String spId, String sysProvider,
                               String orderInfo, String mode) {
        Log.d(TAG, "startPay() tn = " + orderInfo + ", mode = " + mode);
        final Intent intent = new Intent(activity, UPPayActivity.class);
        intent.putExtra("tn", orderInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, REQUEST_PAY);
            }
        });
        // This always returns 0, whatever is installed, so a caller's check for a missing plugin
        // never fires.
        return 0;
    }
}
