package com.iflytek.ringvideo.smallraindrop.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AbAppUtilTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void newerVersionOnBackendShowsUpdateDialog() throws Exception {
        BackendServer server = TestBackend.start();
        server.publishVersion("9.9", "新增节日模板", false);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AbAppUtil.updateVersion(activity, "");
            TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            assertEquals("新增节日模板", ((TextView) dialog.findViewById(R.id.dialog_tips)).getText().toString());
        } finally {
            server.publishVersion("1.0", "", false);
        }
    }
}
