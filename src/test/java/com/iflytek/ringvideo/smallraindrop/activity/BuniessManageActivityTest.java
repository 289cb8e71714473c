/*
 * Tests the rejected-info path. Business info is submitted by a direct POST and then rejected
 * through GroupApi.audit. The manage screen must show "审核驳回", and tapping it opens
 * BuinessInfoChangeActivity in edit mode with the saved values filled in. After an edited name is
 * submitted, the still-open manage screen must refresh to "待审核" with the new name, while the
 * contact and industry stay unchanged.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.GroupApi;

@RunWith(RobolectricTestRunner.class)
public class BuniessManageActivityTest {

    /** Rejected business info opens for editing from its state and, sent again, waits for review. */
    @Test
    public void rejectedInfoIsEditedAndSentAgain() throws Exception {
        BackendServer server = Session.signIn("13900090602");
        // what BuinessInfoChangeActivity sends the first time, without pictures
        Session.post(Constant.UPLOADQUALIFICATION, "{\"name\":\"星河汽修\",\"contactName\":\"李雷\",\"industry\":\"2\"}");
        // The audit sets the reject state and reason on the server, so the screen has a rejection
        // to show.
        GroupApi.audit(server, "13900090602", false, "商户名称与营业执照不符");

        BuniessManageActivity manage = Robolectric.buildActivity(BuniessManageActivity.class).setup().get();
        TextView state = manage.findViewById(R.id.checkstatetv);
        TestBackend.await(() -> state.length() > 0);
        assertEquals("审核驳回", state.getText().toString());
        // Only the rejected state opens the editor. The tap records the start intent checked
        // below.
        state.performClick();

        Intent intent = shadowOf(manage).getNextStartedActivity();
        assertEquals(BuinessInfoChangeActivity.class.getName(), intent.getComponent().getClassName());
        // flag 1 marks an edit of stored info, where a first submission uses 0.
        assertEquals(1, intent.getIntExtra("flag", -1));
        BuinessInfoChangeActivity change = Robolectric.buildActivity(BuinessInfoChangeActivity.class, intent).setup().get();
        EditText name = change.findViewById(R.id.buniessnameet);
        // The name and industry come from the stored info, so the editor starts filled in.
        assertEquals("星河汽修", name.getText().toString());
        assertEquals("汽车", ((TextView) change.findViewById(R.id.kindtv)).getText().toString());
        name.setText("星河汽车维修");
        change.findViewById(R.id.suretv).performClick();
        TestBackend.await(change::isFinishing);

        // The manage screen was never rebuilt, so it must refresh itself after the edit. The wait
        // is on the same state view.
        TestBackend.await(() -> "待审核".equals(state.getText().toString()));
        List<String> texts = Session.texts(manage.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("星河汽车维修", "李雷", "汽车")));
    }
}
