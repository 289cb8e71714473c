/*
 * Checks three behaviours of the main screen against the test backend. A new intent carrying an
 * index switches the visible tab of the running single-task activity. A newer version published on
 * the server brings up the update dialog, whose confirm downloads the APK and starts the
 * installer. A stored token the server rejects sends the user to sign-in with the token cleared.
 * The version test restores the published version in finally, so later tests are not offered the
 * update.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Screens that ask the running main screen for a tab by "index" bring it back on that tab. */
    @Test
    public void anotherScreenBringsTheMainScreenBackOnTheTabItAsksFor() throws Exception {
        Session.signIn("13900091201");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomePageFragment").isVisible());
        // singleTask makes a later start reach this instance through onNewIntent instead of
        // creating another, which controller.newIntent simulates below.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager()
                .getActivityInfo(new ComponentName(activity, MainActivity.class), 0).launchMode);

        // as PaySuccessActivity and MyNewsActivity start it
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("index", 2));
        // Idling the main looper runs the work the new intent posted, such as the tab switch,
        // before the fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 must make MyCenterFragment visible and hide the home fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MyCenterFragment").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("HomePageFragment").isVisible());
    }

    /** A newer version that the version check offers is downloaded on 立即更新 and handed on to be installed. */
    @Test
    public void theVersionCheckDownloadsANewerVersionAndInstallsIt() throws Exception {
        BackendServer server = Session.signIn("13900091202");
        // the app's folder as a fresh start names it (Constant keeps the folder of the first test run)
        Constant.APPBASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoyudian/";
        // 9.9 is newer than the app, so the check made on start offers it with these notes.
        server.publishVersion("9.9", "新增节日模板", false);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            assertEquals("新增节日模板", ((TextView) dialog.findViewById(R.id.dialog_tips)).getText().toString());
            // the permission requests of the start, answered
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // Draining the queue of started activities discards those requests, so the next
                // started activity is the installer.
                continue;
            }
            dialog.findViewById(R.id.dialog_confirm).performClick();

            // peek leaves the intent in the queue for getNextStartedActivity to take just below.
            TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded file must match, byte for byte, the APK the backend serves from its
            // seed resources.
            try (InputStream served = BackendServer.class.getResourceAsStream("/backend/seed/files/xiaoyudian.apk")) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(Constant.APPBASEPATH, "xiaoyudian.apk")));
            }
        } finally {
            // Publishing 1.0 with no notes again keeps later tests on the same backend from being
            // offered 9.9.
            server.publishVersion("1.0", "", false);
        }
    }

    /** A signed-in start with a token the server no longer knows ("0100") goes to sign-in, the token dropped. */
    @Test
    public void anUnknownTokenGoesToSignIn() throws Exception {
        Session.signIn("13900091202");
        // Replaces the token signIn stored with one the server never issued.
        SpUtils.putString(MyBaseApplication.getContext(), "token", "0123456789abcdef");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start clears the token only after the server's reply, so the wait comes before
        // checking that the sign-in screen was started.
        TestBackend.await(() -> TextUtils.isEmpty(SpUtils.getString(MyBaseApplication.getContext(), "token")));
        assertNotNull(Session.started(activity, LoginActivity.class));
    }
}
