package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Screens that ask the running main screen for a tab by "index" bring it back on that tab. */
    @Test
    public void anotherScreenBringsTheMainScreenBackOnTheTabItAsksFor() throws Exception {
        Session.signIn("13900091201");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomePageFragment").isVisible());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager()
                .getActivityInfo(new ComponentName(activity, MainActivity.class), 0).launchMode);

        // as PaySuccessActivity and MyNewsActivity start it
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("index", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MyCenterFragment").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("HomePageFragment").isVisible());
    }

    /** A signed-in start with a token the server no longer knows ("0100") goes to sign-in, the token dropped. */
    @Test
    public void anUnknownTokenGoesToSignIn() throws Exception {
        Session.signIn("13900091202");
        SpUtils.putString(MyBaseApplication.getContext(), "token", "0123456789abcdef");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> TextUtils.isEmpty(SpUtils.getString(MyBaseApplication.getContext(), "token")));
        List<ComponentName> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent());
        }
        assertTrue(started.toString(), started.contains(new ComponentName(activity, LoginActivity.class)));
    }
}
