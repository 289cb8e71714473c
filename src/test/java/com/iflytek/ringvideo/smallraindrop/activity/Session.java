/*
 * Lets the screen tests set up backend state through the app's own HTTP client and act on
 * Robolectric views. signIn asks the test backend for a code, reads that code back from the
 * server, logs in, and stores the session in both SpUtils and Constant. get and post share the
 * static reply field: each clears it, sends through OKHttpManager, and waits until the callback
 * fills it, so requests must not overlap. texts and row walk view trees, started drains the
 * activity's queue of started intents, and drag replays a touch gesture while advancing the main
 * looper.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.Call;

/**
 * For the screens' tests: signs a phone number in at the backend replacement and keeps the session
 * as LoginActivity does (token, userId and partnerIdFlag in the preferences and in Constant); the
 * texts a screen shows; the screens it starts; a finger drawn across a view.
 */
public class Session {
    /**
     * Null means no answer has arrived yet. It is shared by get, post and the callback, so a
     * second call would clear it while the first is still waiting.
     */
    private static JsonObject reply;

    /**
     * Returns the started server so the test can steer it later. server.lastCode must hold the
     * code that the GETVALIDCODE request produced for this phone.
     */
    public static BackendServer signIn(String phone) throws Exception {
        BackendServer server = TestBackend.start();
        // Cleared before the login requests so no earlier sign-in's token is in Constant while
        // they run. It is set again only after login succeeds.
        Constant.TOKEN = null;
        get(Constant.GETVALIDCODE + phone);
        // The login reply must carry token, userId and partnerIdFlag under result, or the reads
        // below throw and the test fails.
        JsonObject result = get(Constant.GROUPLOGIN + phone + "&vCode=" + server.lastCode(phone)).getAsJsonObject("result");
        SpUtils.putString(MyBaseApplication.getContext(), "token", result.get("token").getAsString());
        SpUtils.putString(MyBaseApplication.getContext(), "userId", result.get("userId").getAsString());
        SpUtils.putString(MyBaseApplication.getContext(), "partnerIdFlag", result.get("partnerIdFlag").getAsString());
        Constant.TOKEN = result.get("token").getAsString();
        Constant.USER_ID = result.get("userId").getAsString();
        Constant.partnerIdFlag = result.get("partnerIdFlag").getAsString();
        return server;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only this view's own visibility is checked. A GONE or INVISIBLE subtree adds nothing,
        // but ancestors above the starting view are not looked at.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // TextView is tested before ViewGroup, so a Button or EditText (both TextViews) adds its
        // own text and nothing is looked up beneath it.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Depth-first in child-index order, which gives the layout order of the result.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The child of a list that shows a text, or null. */
    public static View row(ViewGroup list, String text) {
        // Looks only at direct children that are attached now, so with a recycling list it finds
        // only rows laid out at this moment. A row matches when one of its texts equals the given
        // text exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first screen of the given class that the activity has started since the last call, or null. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // getNextStartedActivity removes each intent from the queue, so intents for other screens
        // before the match are lost to later calls. The loop ends when the queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** A finger put on a view at one point, drawn in steps to another and lifted there (a tap where both are one). */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share one down time, which makes them a single gesture.
        long down = SystemClock.uptimeMillis();
        // Twelve events: DOWN at step 0, MOVE at steps 1 to 10, UP at step 11.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // part is capped at 1 from step 10 on, so the UP lands on the end point. For example,
            // going from x=0 to x=100 gives x=30 at step 3 and x=100 at steps 10 and 11.
            float part = Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    fromX + (toX - fromX) * part, fromY + (toY - fromY) * part, 0);
            view.dispatchTouchEvent(event);
            // The event is handed back to the pool once dispatched and is not touched after this.
            event.recycle();
            // Advances the main looper 10 ms per step, so work posted by the view runs between
            // events and the gesture lasts about 120 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static JsonObject get(String url) throws Exception {
        // Cleared first so that await cannot return the previous call's reply.
        reply = null;
        OKHttpManager.getInstance(MyBaseApplication.getContext()).doGet(url, callback());
        TestBackend.await(() -> reply != null);
        return reply;
    }

    /** A JSON POST as the screens send it. */
    public static JsonObject post(String url, String json) throws Exception {
        reply = null;
        OKHttpManager.getInstance(MyBaseApplication.getContext()).doPost(url, json, callback());
        TestBackend.await(() -> reply != null);
        return reply;
    }

    /**
     * A failed request sets no reply and throws AssertionError inside the callback. onResponse
     * parses the body into a JsonObject, and that signals the waiting get or post.
     */
    private static StringCallback callback() {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(Call call, String s) {
                reply = JsonUtil.fromJson(s, JsonObject.class);
            }
        };
    }
}
