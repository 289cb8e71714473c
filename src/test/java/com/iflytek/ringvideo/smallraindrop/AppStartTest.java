/*
 * Drives the app's start in Robolectric against one backend that is started before any test in the
 * class runs. On a first run, the splash screen must lead through the guide pages to the login
 * screen. With a saved token, user id and provider flag, it must lead to MainActivity, whose home
 * tab fills from backend replies. Both tests reach the splash screen's successor through
 * splashNext, which starts the launcher intent and moves the main looper's clock past the splash
 * delay. The second test polls the fragment's texts until they are complete, because the rows
 * arrive asynchronously.
 */
package com.iflytek.ringvideo.smallraindrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.activity.GuidePageActivity;
import com.iflytek.ringvideo.smallraindrop.activity.LoginActivity;
import com.iflytek.ringvideo.smallraindrop.activity.Session;
import com.iflytek.ringvideo.smallraindrop.activity.SplashActivity;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.fragment.HomePageFragment;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.iflytek.ringvideo.smallraindrop.view.NoPreloadViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The app's start as the launcher runs it: the splash screen sends a first run through the guide
 * pages to sign-in, and a signed-in user to the main screen, whose home tab fills from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Held for the whole class so the sign-in test can read back the code the server issued. It is
     * the same instance TestBackend.start hands to every caller.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @Test
    public void firstRunGoesThroughTheGuidePagesToSignIn() {
        Intent guide = splashNext();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());

        GuidePageActivity pages = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        NoPreloadViewPager pager = pages.findViewById(R.id.viewPager);
        TextView start = pages.findViewById(R.id.starttv);
        // The start button must not be visible before the last page. assertNotEquals accepts both
        // INVISIBLE and GONE.
        assertNotEquals(View.VISIBLE, start.getVisibility());
        // Jumps straight to the last index (count - 1). idle then runs the queued page-change
        // callbacks, so the visibility change is in place before the next assertion.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // The login screen is only recorded as started, not built. The check rests on the intent's
        // component alone.
        assertEquals(LoginActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // a screen tall enough to show the hot list under the rows
    public void signedInStartShowsTheHomeTabFilledFromTheBackend() throws Exception {
        // sign in and save what LoginActivity saves, with the service provider step done ("1")
        Context context = MyBaseApplication.getContext();
        // A fresh number per test keeps its account apart from the other tests sharing the server.
        String phone = "13900000021";
        Session.get(Constant.GETVALIDCODE + phone);
        // The code request on the line above makes the server issue a code for this phone.
        // lastCode reads that code back, so logging in needs no SMS.
        JsonObject login = Session.get(Constant.GROUPLOGIN + phone + "&vCode=" + server.lastCode(phone)).getAsJsonObject("result");
        SpUtils.putString(context, "token", login.get("token").getAsString());
        SpUtils.putString(context, "userId", login.get("userId").getAsString());
        SpUtils.putString(context, "partnerIdFlag", "1");
        // With isFirstRun false the splash screen skips the guide pages. commit writes the flag
        // before the splash screen is built and reads it.
        context.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();

        Intent main = splashNext();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The lookup depends on MainActivity adding the home fragment under the tag
        // "HomePageFragment". With any other tag it returns null and isVisible throws.
        HomePageFragment home = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag("HomePageFragment");
        assertTrue(home.isVisible());

        // the category rows of the home info, each with its most used template first, then the
        // hot list, the most used template first
        List<String> rows = Arrays.asList("节日祝福", "新春快乐", "企业宣传", "品牌形象展示", "促销活动", "限时特惠", "热门推荐");
        List<String> shown = new ArrayList<>();
        // The deadline is ten seconds of wall time, because the replies come from real server
        // threads.
        long end = System.currentTimeMillis() + 10000;
        do {
            // idleFor advances the looper clock by 50 ms and runs any delayed posts that fall due.
            // The sleep gives network threads real time to deliver the next reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            shown.clear();
            shown.addAll(Session.texts(home.getView()));
            // Empty text views are dropped so that the last element is real content.
            shown.removeIf(String::isEmpty);
        } while (!(shown.containsAll(rows) && shown.get(shown.size() - 1).endsWith("人使用"))
                && System.currentTimeMillis() < end);
        assertTrue("home tab shows " + shown, shown.containsAll(rows));
        // The text right after the "热门推荐" header must be "品牌形象展示", so the hot list is ordered most
        // used first.
        assertEquals("home tab shows " + shown, "品牌形象展示", shown.get(shown.indexOf("热门推荐") + 1));
    }

    /** The launcher starts the splash screen; the activity it goes on to after its delay. */
    private Intent splashNext() {
        Context context = MyBaseApplication.getContext();
        // The launcher intent comes from the manifest's launcher activity. This assertion pins
        // that activity to SplashActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // One second of looper time must cover the splash screen's delay. If the delay is longer,
        // getNextStartedActivity returns null and the callers fail on getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity();
    }
}
