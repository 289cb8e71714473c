/*
 * Runs TXPlayerView, inflated from its layout into a plain Activity and given a loopback video
 * URL. idle moves the main looper's clock forward so that queued callbacks run. The tests check
 * that the loading layout hides and the pause button enables once playing begins, and that a
 * ringing phone call pauses playback.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.ringvideo.smallraindrop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TXPlayerViewTest {
    private Activity activity;
    private TXPlayerView player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent and then made the content view, so the player is attached to
        // the window before it plays.
        player = (TXPlayerView) LayoutInflater.from(activity).inflate(R.layout.tx_player_view, null);
        activity.setContentView(player);
        player.setVideoPlayUrl("http://127.0.0.1/works/sample.mp4");
    }

    private void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due in that time; without
        // it, posted player callbacks never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadingViewLeavesWhenPlayingBegins() {
        player.startPlay();
        View loading = player.findViewById(R.id.loading_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Pause stays disabled while loading, until the player reports that it is playing.
        assertFalse(player.findViewById(R.id.pause).isEnabled());

        idle(10);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(player.findViewById(R.id.pause).isEnabled());
        assertTrue(player.isPlaying());
    }

    @Test
    public void incomingCallPausesThePlayer() {
        player.startPlay();
        idle(10);
        assertTrue(player.isPlaying());

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's setCallState tells registered phone-state listeners of a ringing call from
        // the given number; the player is expected to have registered one.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        // Idles again so the listener's reaction, run on the main looper, takes effect.
        idle(10);
        assertFalse(player.isPlaying());
    }
}
