/*
 * Checks the invite-code step after sign-in. An unknown code shows an error tip and a known one
 * shows the partner's name. The next button then binds that partner, starts the main screen and
 * stores partnerIdFlag 1. The final check reads the person record back from the server, showing
 * the binding took effect there as well.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

    /** A full invite code names its partner; the next step binds it and opens the main screen. */
    @Test
    public void anInviteCodeBindsItsPartner() throws Exception {
        Session.signIn("13900090402");
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.invite_et);
        TextView tip = activity.findViewById(R.id.invitetip);
        code.setText("ZZ999");
        // The tip changes while the code is typed, with no button pressed, so the test only sets
        // the text and waits for the tip.
        TestBackend.await(() -> "邀请码有误".equals(tip.getText().toString()));
        code.setText("AB123");
        TestBackend.await(() -> "服务商:合肥星河传媒有限公司".equals(tip.getText().toString()));

        activity.findViewById(R.id.next_tv).performClick();
        Intent[] next = new Intent[1];
        // The main screen is started after the binding reply, so its start is polled for.
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The stored flag becomes 1 once a partner is bound; LoginActivityTest sees 0 for a new
        // business with none.
        assertEquals("1", SpUtils.getString(MyBaseApplication.getContext(), "partnerIdFlag"));
        assertEquals("合肥星河传媒有限公司",
                Session.get(Constant.GETPERSONS).getAsJsonObject("result").get("partner").getAsString());
    }
}
