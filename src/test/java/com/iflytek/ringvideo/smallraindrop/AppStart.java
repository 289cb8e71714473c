/*
 * Starts TestBackend and launches the app's launcher activity under Robolectric. It then follows
 * each activity the current one starts, up to ten, letting the main looper run between steps. The
 * last screen built is printed with its class name and the non-empty texts that Session.texts
 * returns for its decor view.
 */
package com.iflytek.ringvideo.smallraindrop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.ringvideo.smallraindrop.activity.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (README): starts the backend replacement on the free loopback port that the build
 * reserved (the app reaches it through vrsp.url), starts the app from its launcher intent under
 * Robolectric, follows the screens it opens until one settles, and prints that screen's activity
 * and the texts on it. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : Session.texts(screen.getWindow().getDecorView())) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }

    /** Starts the activity of intent and each one it opens in turn, until none opens another. */
    public static Activity follow(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = null;
        // At most ten steps stop screens that keep opening one another. A null intent, from a
        // screen that opens nothing, ends the walk with the last screen built.
        for (int i = 0; intent != null && i < 10; i++) {
            // The class comes from the intent's explicit component, so an intent without one fails
            // here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }

    /** Runs the main looper for two seconds of app time, letting the backend's replies arrive. */
    public static void settle() throws InterruptedException {
        // 20 steps of 100 ms make two seconds of looper time, and the short real sleeps give the
        // backend's threads time to answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
