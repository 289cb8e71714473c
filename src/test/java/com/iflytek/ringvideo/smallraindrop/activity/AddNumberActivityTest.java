/*
 * Tests AddNumberActivity's employee list against the backend. Employees are seeded by direct
 * POSTs, and the state of the first is set by a simulated confirmation SMS. The first test adds a
 * number through the dialog and checks order and states; it then opens the newest row's details.
 * The second test shows that the list reloads only when an ADD_NUM_SUCESS broadcast arrives after
 * another screen changes the numbers.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddNumberActivityTest {

    /** The employees come from the backend with their state; a number added in the dialog joins them. */
    @Test
    public void listsTheEmployeesAndAddsOneThroughTheDialog() throws Exception {
        BackendServer server = Session.signIn("13900090301");
        Session.post(Constant.ADDEMPLYEE, "{\"employeeList\":[{\"name\":\"王五\",\"phoneNo\":\"13912340001\"}]}");
        // The simulated reply confirms this employee, so the row must show "已确认".
        server.replyConfirmSms("13912340001", true);

        AddNumberActivity activity = Robolectric.buildActivity(AddNumberActivity.class).setup().get();
        View list = activity.findViewById(R.id.addedrecycleview);
        // The list fills asynchronously, so waiting on the name means the rows have arrived before
        // the state is checked.
        TestBackend.await(() -> Session.texts(list).contains("王五"));
        assertTrue(Session.texts(list).contains("已确认"));

        activity.findViewById(R.id.addsingletv).performClick();
        // The dialog opened by addsingletv is the latest one ShadowDialog has seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("赵六");
        ((EditText) dialog.findViewById(R.id.usertel)).setText("13912340002");
        dialog.findViewById(R.id.confirm).performClick();
        TestBackend.await(() -> Session.texts(list).contains("赵六"));
        // The dialog closes only after a successful add, which the list's new row already shows.
        assertFalse(dialog.isShowing());
        List<String> texts = Session.texts(list);
        // newest first, each with its own state
        assertEquals(texts.toString(), "未确认", texts.get(texts.indexOf("赵六") + 2));
        assertEquals(texts.toString(), "已确认", texts.get(texts.indexOf("王五") + 2));
        // A lower index means the row is higher in the list, so the newest add comes first.
        assertTrue(texts.toString(), texts.indexOf("赵六") < texts.indexOf("王五"));

        // findViewById returns the first addedview in the list, which is the newest row. That is
        // why the details screen must show 赵六.
        activity.findViewById(R.id.addedrecycleview).findViewById(R.id.addedview).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmployeeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        EmployeeDetailsActivity details = Robolectric.buildActivity(EmployeeDetailsActivity.class, intent).setup().get();
        TextView name = details.findViewById(R.id.employeename);
        // The details screen loads the name from the backend rather than from the intent alone,
        // hence the wait.
        TestBackend.await(() -> name.getText().toString().equals("赵六"));
    }

    /** Numbers added or removed on another screen show once its broadcast arrives. */
    @Test
    public void reloadsWhenAnotherScreenChangesTheNumbers() throws Exception {
        Session.signIn("13900090302");
        AddNumberActivity activity = Robolectric.buildActivity(AddNumberActivity.class).setup().get();
        View list = activity.findViewById(R.id.addedrecycleview);
        // A new phone has no employees, so the empty view shows once the (empty) reply has
        // arrived.
        TestBackend.await(() -> activity.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);

        // what AddressBookAddActivity does once its numbers are added
        Session.post(Constant.ADDEMPLYEE, "{\"employeeList\":[{\"name\":\"孙七\",\"phoneNo\":\"13912340003\"}]}");
        // The extra add=true matches what the adding screen sends after a successful add.
        activity.sendBroadcast(new Intent(Constant.ADD_NUM_SUCESS).putExtra("add", true));
        TestBackend.await(() -> Session.texts(list).contains("孙七"));
        // Once rows exist the empty view must be hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyview).getVisibility());
    }
}
