/*
 * Verifies deleting employees from their detail screen against the test backend. The signed-in
 * business first submits its info, whose contact name later appears in the verification message.
 * It then adds two employees, and the server marks one of them as confirmed by SMS. The
 * unconfirmed employee is deleted directly. The confirmed one needs a confirm dialog, then a
 * verification dialog whose code is requested afresh; a wrong code is rejected and the right one
 * deletes, leaving the employee list empty. details() opens a screen by employee id and waits for
 * the name, and id() looks that id up in the server's list.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class EmployeeDetailsActivityTest {

    /** An employee who has not confirmed goes at once; a confirmed one only with the code sent to the business. */
    @Test
    public void aConfirmedEmployeeIsDeletedOnlyWithTheCodeSentToTheBusiness() throws Exception {
        String phone = "13900090501";
        // The returned server is used to mark an employee as confirmed and to read the codes it
        // sends.
        BackendServer server = Session.signIn(phone);
        submitBusinessInfo("星河小店", "张三");
        Session.post(Constant.ADDEMPLYEE, "{\"employeeList\":[{\"name\":\"周八\",\"phoneNo\":\"13912340011\"},"
                + "{\"name\":\"吴九\",\"phoneNo\":\"13912340012\"}]}");
        // Marks the first added employee as having answered the confirmation SMS, so that
        // employee's detail shows 已确认.
        server.replyConfirmSms("13912340011", true);

        EmployeeDetailsActivity unconfirmed = details(id("吴九"));
        unconfirmed.findViewById(R.id.deleteemplyee).performClick();
        TestBackend.await(unconfirmed::isFinishing);
        assertEquals("已删除 吴九", ShadowToast.getTextOfLatestToast());

        EmployeeDetailsActivity confirmed = details(id("周八"));
        assertEquals("已确认", ((TextView) confirmed.findViewById(R.id.emplyeesatetv)).getText().toString());
        confirmed.findViewById(R.id.deleteemplyee).performClick();
        // nosave_tv on the first dialog goes on with the deletion; the verification dialog then
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.nosave_tv).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        TextView message = verify.findViewById(R.id.messagetv);
        // The message names the contact submitted earlier, which shows the dialog's data has
        // arrived.
        TestBackend.await(() -> message.getText().toString().contains("张三"));
        // The code left over from sign-in is remembered, so the wait below can tell when a fresh
        // code has been sent for the deletion.
        String signInCode = server.lastCode(phone);
        verify.findViewById(R.id.verifycode_tv).performClick();
        TestBackend.await(() -> !signInCode.equals(server.lastCode(phone)));
        String code = server.lastCode(phone);

        EditText codeField = verify.findViewById(R.id.verifycode_et);
        // Picks a six-digit code that surely differs from the real one: 000001 if the real code is
        // 000000, otherwise 000000.
        codeField.setText(code.equals("000000") ? "000001" : "000000");
        verify.findViewById(R.id.suretv).performClick();
        TestBackend.await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code only shows a toast; the detail screen stays open.
        assertFalse(confirmed.isFinishing());

        codeField.setText(code);
        verify.findViewById(R.id.suretv).performClick();
        TestBackend.await(confirmed::isFinishing);
        assertEquals("已删除 周八", ShadowToast.getTextOfLatestToast());
        // Both employees are gone, so the server's list reports a total of 0.
        assertEquals(0, Session.get(Constant.GETEMPLOYEES + "pageNo=1&pageSize=20").get("totalCount").getAsInt());
    }

    private static EmployeeDetailsActivity details(String id) throws Exception {
        EmployeeDetailsActivity activity = Robolectric.buildActivity(EmployeeDetailsActivity.class,
                new Intent().putExtra("emplyeeId", id)).setup().get();
        TextView name = activity.findViewById(R.id.employeename);
        TestBackend.await(() -> name.length() > 0);
        return activity;
    }

    /**
     * Throws rather than returning null, so a missing employee fails the test at once, with the
     * name in the message.
     */
    private static String id(String name) throws Exception {
        JsonArray list = Session.get(Constant.GETEMPLOYEES + "pageNo=1&pageSize=20").getAsJsonArray("result");
        for (JsonElement employee : list) {
            if (employee.getAsJsonObject().get("name").getAsString().equals(name)) {
                return employee.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** As BuinessInfoChangeActivity submits a form without pictures. */
    private static void submitBusinessInfo(String name, String contactName) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("contactName", contactName);
        params.put("industry", "0");
        CountDownLatch done = new CountDownLatch(1);
        OKHttpManager.post3(Constant.UPLOADQUALIFICATION, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A "0000" in the body is taken as success. The assertion runs on the callback's
                // thread, so when it fails the latch is never counted down and the await on the
                // test thread fails instead.
                assertTrue(response.body().string().contains("\"0000\""));
                done.countDown();
            }
        }, params);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
