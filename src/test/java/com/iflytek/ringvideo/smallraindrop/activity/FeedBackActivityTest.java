/*
 * Checks that feedback is validated before it is sent. A contact of "12" is rejected with a toast
 * asking for a valid phone or QQ number. A phone number then lets the submission go through, after
 * which the success toast shows and the screen finishes.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackWithAContactIsSentAndTheScreenCloses() throws Exception {
        Session.signIn("13900090101");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TextView submit = activity.findViewById(R.id.submit_tv);
        ((EditText) activity.findViewById(R.id.feedback_et)).setText("模板能再多一些就好了");
        ((EditText) activity.findViewById(R.id.number_et)).setText("12");
        submit.performClick();
        // The rejection is immediate, so no await is needed, and the screen stays open for the
        // second attempt.
        assertEquals("请输入正确的手机号或QQ号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.number_et)).setText("13900090101");
        submit.performClick();
        // The screen finishes only after the server's reply, hence the wait before reading the
        // toast.
        TestBackend.await(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
