package com.iflytek.ringvideo.smallraindrop.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayCheckDialogTest {

    @Test
    public void pickingPackagePayTellsThePreviewScreenAndPaysByPackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Intent> received = new ArrayList<>();
        // registered as PreViewDetailActivity registers its OnclickPackageReceiver
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(Constant.ACTION_ClICK_PACKAGE5));
        PayCheckDialog dialog = new PayCheckDialog(activity, 2);
        dialog.show();

        dialog.findViewById(R.id.package_rtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertTrue(received.get(0).getBooleanExtra("ispackage", false));
        assertEquals(4, dialog.getPayType());

        dialog.findViewById(R.id.weixin_rtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, received.size());
        assertFalse(received.get(1).getBooleanExtra("ispackage", true));
        assertEquals(1, dialog.getPayType());
    }
}
