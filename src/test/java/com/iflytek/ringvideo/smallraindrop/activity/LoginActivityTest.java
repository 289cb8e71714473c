/*
 * Checks SMS sign-in against a test backend that is started directly, with the token cleared so
 * the app begins signed out. A code is requested for the phone and read back from the server. A
 * code chosen to differ is rejected with a toast and starts nothing. The real code then signs in,
 * starts the invite-code screen, stores the same token in preferences and in Constant, and leaves
 * partnerIdFlag at 0.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The SMS code signs a new business in and leads it to the invite code; a wrong code does not. */
    @Test
    public void theSmsCodeSignsInAndANewBusinessGoesToTheInviteCode() throws Exception {
        BackendServer server = TestBackend.start();
        // Clearing the static token undoes any sign-in left by an earlier test in the same JVM.
        Constant.TOKEN = null;
        String phone = "13900090401";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_et)).setText(phone);
        activity.findViewById(R.id.verifycode_tv).performClick();
        // lastCode stays null until the server has sent a code to this phone.
        TestBackend.await(() -> server.lastCode(phone) != null);
        String code = server.lastCode(phone);

        EditText codeField = activity.findViewById(R.id.verifycode_et);
        // 000001 if the real code is 000000, otherwise 000000, so the entered code is always
        // wrong.
        codeField.setText(code.equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.login_tv).performClick();
        TestBackend.await(() -> "验证码不正确！".equals(ShadowToast.getTextOfLatestToast()));
        // null means the failed attempt started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        codeField.setText(code);
        activity.findViewById(R.id.login_tv).performClick();
        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(InviteCodeActivity.class.getName(), next[0].getComponent().getClassName());
        // The token kept in preferences and the one in Constant must be the same value.
        assertEquals(SpUtils.getString(MyBaseApplication.getContext(), "token"), Constant.TOKEN);
        assertEquals("0", Constant.partnerIdFlag);
    }
}
