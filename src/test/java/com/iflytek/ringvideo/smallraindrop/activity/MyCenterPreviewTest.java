/*
 * Drives the preview strip of the user centre. A preview is kept with 稍后查看, its renderStatus is
 * changed on the server, and the centre is opened on tab 2. Then its delete icon and the popup's
 * delete entry are clicked. The test checks three places: the strip is hidden, the popup is
 * closed, and the server has no latest preview left for the user.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCenterPreviewTest {

    /** The user centre shows the latest previews; a failed one is deleted from there. */
    @Test
    public void aFailedPreviewIsDeletedFromTheUserCentre() throws Exception {
        BackendServer server = Session.signIn("13900093103");
        MyPrevieWorkActivityTest.seeLater("201");
        // The status is changed on the server after the preview exists and before the activity
        // opens, so the centre loads the preview already in that state and lists it with 合成失败....
        server.lastPreview("13900093103").renderStatus = 3;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(MyBaseApplication.getContext(), MainActivity.class).putExtra("index", 2)).setup().get();
        View center = activity.getSupportFragmentManager().findFragmentByTag("MyCenterFragment").getView();
        View previews = center.findViewById(R.id.previewrecycleview);
        TestBackend.await(() -> Session.texts(previews).containsAll(Arrays.asList("品牌形象展示", "合成视频彩铃失败...")));
        previews.findViewById(R.id.deleteimage).performClick();
        // The delete icon opens a PopupWindow, so it is fetched from the application's shadow and
        // not from the dialog shadow.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.deletetv).performClick();

        // The strip going to GONE is the sign the delete round-trip has finished; the popup and
        // the server are checked only after it.
        TestBackend.await(() -> previews.getVisibility() == View.GONE);
        assertFalse(popup.isShowing());
        assertNull(server.lastPreview("13900093103"));
    }
}
