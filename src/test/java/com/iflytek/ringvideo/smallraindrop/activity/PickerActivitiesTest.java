/*
 * Each test signs in, opens one picker, waits for the named row and clicks its surespeak button,
 * then reads the result code and intent the picker set, through shadowOf, with no editor running.
 * The music picker returns bgmid, bgmtitle and an http bgmurl under BGMCODE. The voice picker
 * returns only the row's place, under SPEAKCODE.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's pickers: background music and the dubbing voice, each handing its pick back. */
@RunWith(RobolectricTestRunner.class)
public class PickerActivitiesTest {

    @Test
    public void aPickedMusicGoesBackToTheEditor() throws Exception {
        Session.signIn("13900091001");
        BacgroundMusicActivity activity = Robolectric.buildActivity(BacgroundMusicActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.bgmrecycleview);
        TestBackend.await(() -> Session.row(list, "轻快午后") != null);
        // The category list classbgmlistview must also be filled and include 欢快.
        assertTrue(Session.texts(activity.findViewById(R.id.classbgmlistview)).contains("欢快"));
        // surespeak is the confirm button in the rows of both pickers.
        Session.row(list, "轻快午后").findViewById(R.id.surespeak).performClick();

        assertEquals(Constant.BGMCODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("502", result.getStringExtra("bgmid"));
        assertEquals("轻快午后", result.getStringExtra("bgmtitle"));
        // Only the start of bgmurl is fixed by the test, not the whole address.
        assertTrue(result.getStringExtra("bgmurl").startsWith("http://"));
    }

    @Test
    public void aPickedVoiceGoesBackToTheEditorByItsPlace() throws Exception {
        Session.signIn("13900091002");
        DubbingSpeakActivity activity = Robolectric.buildActivity(DubbingSpeakActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.anchor_recycleview);
        TestBackend.await(() -> Session.row(list, "小峰") != null);
        Session.row(list, "小峰").findViewById(R.id.surespeak).performClick();

        assertEquals(Constant.SPEAKCODE, shadowOf(activity).getResultCode());
        // 小峰 is the second row, so pos is 1: the voice goes back as its index, not its name.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
    }
}
