/*
 * Tests the screen that assigns a work to employees, and checks the effect through
 * EmployeeDetailsActivity and direct backend reads. Each test signs in with its own number, then
 * creates employees and works through Session and Works. It drives the screen or its dialogs and
 * waits on the backend through TestBackend.await. The server field carries the current test's
 * backend to employee() and to the @After reset. That reset undoes the channel-payment switch and
 * Alipay's forced result that some tests turn on.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.AppStart;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.ApplyVIdeoDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.ResttingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.WorkApi;

@RunWith(RobolectricTestRunner.class)
public class SetEmpVideoActivityTest {
    /**
     * Set by each test's sign-in. employee() and unpaid() use it, so every test must sign in
     * before calling them.
     */
    private BackendServer server;

    @After
    public void unpaid() {
        server.channelPays(false);
        PayTask.setTestResultStatus(null);
    }

    /** An approved work is set for an employee whose number has the service; the ring platform then sets it. */
    @Test
    public void anApprovedWorkIsSetForAnEmployeeWithTheService() throws Exception {
        server = Session.signIn("13900091101");
        String employee = employee("郑十", "13912340021");
        // the number got the service (a month) with an earlier work, paid through the channel
        server.channelPays(true);
        // Buys the package for this employee with an earlier, different confirmed work. The
        // employee already has the service when the new work is set, so only the work setting is
        // exercised.
        Session.post(Constant.BUYEMPLYEEPACKAGE, "{\"workId\":" + Works.confirmed("新春祝福") + ",\"packageId\":\"311\","
                + "\"payType\":\"1\",\"payClient\":\"1\",\"clientIp\":\"\",\"ids\":[\"" + employee + "\"]}");
        String work = Works.confirmed("门店开业");
        // The work is approved before the screen opens, so the setting goes straight to the
        // approved-work state.
        WorkApi.audit(server, Long.parseLong(work), true, null);

        SetEmpVideoActivity activity = screen(work);
        // findViewById returns the first checkbox in the tree, which here belongs to the only
        // employee listed.
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.savetv).performClick();
        TextView ticked = activity.findViewById(R.id.emplayeenumtext);
        // The ticked count falling back to "(0人)" is taken as the sign that the save has finished.
        // Only then is the latest dialog checked.
        TestBackend.await(() -> ticked.getText().toString().equals("(0人)"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApplyVIdeoDialog);

        EmployeeDetailsActivity details = details(employee);
        assertEquals("门店开业", text(details, R.id.currentvideotv));
        assertEquals("设置中-作品审核通过", text(details, R.id.videostatetv));
        assertEquals("开通成功", text(details, R.id.enterpricevideostatetv));
        // A second, fresh details screen reads the state again. By then the backend reports the
        // setting done, while the first screen keeps the state it loaded.
        assertEquals("设置成功", text(details(employee), R.id.videostatetv));
    }

    /** A package bought for an employee through Alipay orders nothing until the channel reports it paid. */
    @Test
    public void aPackageForAnEmployeeIsOrderedOnlyOncePaid() throws Exception {
        server = Session.signIn("13900091102");
        String employee = employee("钱十一", "13912340022");
        SetEmpVideoActivity activity = screen(Works.confirmed("会员日"));
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.savetv).performClick();
        // The dialog that save opened. Its package choice goes through GetPackageActivity.
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.packageselectview).performClick();
        // The package picker's intent, as the dialog's click started it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        GetPackageActivity packages = Robolectric.buildActivity(GetPackageActivity.class, pick).setup().get();
        ListView goods = packages.findViewById(R.id.listview);
        // Waits for both packages to load, then picks the second one (position 1).
        TestBackend.await(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        shadowOf(goods).performItemClick(1);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are handed back by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(packages).getResultCode(), shadowOf(packages).getResultIntent());
        pay.findViewById(R.id.paybao_rtn).performClick();

        pay.findViewById(R.id.paytv).performClick();
        // Alipay answers that the user left without paying
        TestBackend.await(() -> ShadowLog.getLogsForTag("SetEmpVideoActivity").stream().anyMatch(log -> log.msg.startsWith("onCancel")));
        JsonObject unpaid = Session.get(Constant.GETEMPLYEEBYID + employee).getAsJsonObject("result");
        assertEquals(0, unpaid.get("businessStatus").getAsInt());
        assertEquals(0, unpaid.get("setStatus").getAsInt());

        server.channelPays(true);
        // This time the channel pays and PayTask gets a result status, so the same pay button
        // takes the success path.
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.paytv).performClick();
        TestBackend.await(() -> "支付成功，设置请求已提交~".equals(ShadowToast.getTextOfLatestToast()));
        EmployeeDetailsActivity details = details(employee);
        assertEquals("开通成功", text(details, R.id.enterpricevideostatetv));
        // the work is still in audit
        assertEquals("设置中-等待作品审核", text(details, R.id.videostatetv));
        assertEquals("会员日", text(details, R.id.currentvideotv));
    }

    /** More employees than a page: scrolled to its end, the list brings the rest and keeps them. */
    @Test
    public void theEmployeesBeyondAPageShowAtTheEndOfTheList() throws Exception {
        server = Session.signIn("13900091103");
        StringBuilder employees = new StringBuilder();
        // Twenty-one employees (i from 10 to 30), one more than the twenty used for the exact page
        // below.
        for (int i = 10; i <= 30; i++) {
            // The first entry has no leading comma, so the array stays valid JSON.
            employees.append(i == 10 ? "" : ",").append("{\"name\":\"员工" + i + "\",\"phoneNo\":\"139123405" + i + "\"}");
        }
        Session.post(Constant.ADDEMPLYEE, "{\"employeeList\":[" + employees + "]}");
        // Only the last one added confirms its SMS. It is listed first, so screen() finds "已确认" on
        // the first page.
        server.replyConfirmSms("13912340530", true);
        SetEmpVideoActivity activity = screen(Works.buy("会员日"));
        RecyclerView list = activity.findViewById(R.id.empleerecycleview);
        // the first one added is listed last, on the second page
        TestBackend.await(() -> {
            // The scroll is inside the poll because the next page arrives only after the end is
            // reached, and it must then be scrolled into view.
            list.scrollBy(0, 10000);
            return Session.texts(list).contains("员工10");
        });
        // back up a little and down to the end again
        list.scrollBy(0, -300);
        list.scrollBy(0, 10000);
        AppStart.settle();
        // After the second trip to the end, the last employee is still shown and the empty view
        // stays hidden, so the extra page was kept.
        assertTrue(Session.texts(list).contains("员工10"));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    /** Exactly a page of employees: at the end of the list, the empty next page leaves them listed and savable. */
    @Test
    public void aFullPageOfEmployeesStaysListedAtItsEnd() throws Exception {
        server = Session.signIn("13900091105");
        StringBuilder employees = new StringBuilder();
        // Twenty employees (i from 10 to 29), exactly one page. The last one, which is confirmed
        // below, is listed first.
        for (int i = 10; i < 30; i++) {
            employees.append(i == 10 ? "" : ",").append("{\"name\":\"员工" + i + "\",\"phoneNo\":\"139123406" + i + "\"}");
        }
        Session.post(Constant.ADDEMPLYEE, "{\"employeeList\":[" + employees + "]}");
        server.replyConfirmSms("13912340629", true);
        SetEmpVideoActivity activity = screen(Works.buy("会员日"));
        RecyclerView list = activity.findViewById(R.id.empleerecycleview);
        list.scrollBy(0, 10000);
        // The screen's "加载更多" log line shows that the next-page request was answered; for this
        // employee count it has nothing in it.
        TestBackend.await(() -> ShadowLog.getLogsForTag("SetEmpVideoActivity").stream().anyMatch(log -> log.msg.startsWith("onResponse: 加载更多")));
        AppStart.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // The empty view stays hidden and save stays shown, so the empty page did not clear what
        // was already listed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.savetv).getVisibility());
    }

    /** A failed setting is reset from the employee's details, and reset again. */
    @Test
    public void aFailedSettingIsResetTwice() throws Exception {
        server = Session.signIn("13900091104");
        String employee = employee("孙十二", "13912340023");
        server.channelPays(true);
        String work = Works.confirmed("周年庆");
        Session.post(Constant.BUYEMPLYEEPACKAGE, "{\"workId\":" + work + ",\"packageId\":\"311\",\"payType\":\"1\","
                + "\"payClient\":\"1\",\"clientIp\":\"\",\"ids\":[\"" + employee + "\"]}");
        // The work is rejected with a reason after the package was bought, which moves the setting
        // to a failed state.
        WorkApi.audit(server, Long.parseLong(work), false, "画面模糊");
        EmployeeDetailsActivity details = details(employee);
        TestBackend.await(() -> text(details, R.id.videostatetv).startsWith("设置失败"));
        // The second round checks that a setting already reset once can be reset again. Each round
        // opens the status dialog, presses retry, and waits for a showing ResttingDialog.
        for (int i = 0; i < 2; i++) {
            details.findViewById(R.id.videostatetv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.retrysettv).performClick();
            TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof ResttingDialog && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** The screen as the works list opens it for a work, with its employees listed. */
    private static SetEmpVideoActivity screen(String work) throws Exception {
        // Extras as the works list sends them. The wait for "已确认" means the list has loaded, so at
        // least one confirmed employee must exist first.
        SetEmpVideoActivity activity = Robolectric.buildActivity(SetEmpVideoActivity.class,
                new Intent().putExtra("intentflag", 1).putExtra("workid", work)).setup().get();
        View list = activity.findViewById(R.id.empleerecycleview);
        TestBackend.await(() -> Session.texts(list).contains("已确认"));
        return activity;
    }

    /** An employee who has confirmed the SMS; the id. */
    private String employee(String name, String phone) throws Exception {
        Session.post(Constant.ADDSINGLEEMPLYEE, "{\"name\":\"" + name + "\",\"phoneNo\":\"" + phone + "\"}");
        server.replyConfirmSms(phone, true);
        // Takes the first entry of the first page, relying on the newest employee being listed
        // first.
        return Session.get(Constant.GETEMPLOYEES + "pageNo=1&pageSize=20").getAsJsonArray("result")
                .get(0).getAsJsonObject().get("id").getAsString();
    }

    private static EmployeeDetailsActivity details(String id) throws Exception {
        EmployeeDetailsActivity activity = Robolectric.buildActivity(EmployeeDetailsActivity.class,
                new Intent().putExtra("emplyeeId", id)).setup().get();
        // A non-empty name is taken as the sign that the details have loaded.
        TestBackend.await(() -> text(activity, R.id.employeename).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
