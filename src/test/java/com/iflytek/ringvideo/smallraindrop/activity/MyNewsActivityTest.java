/*
 * Follows the messages screen through three states: empty; one employee message after an employee
 * confirms joining; and a preview message that arrives while the screen is open, loaded by pulling
 * the list down. Each message row reads as its kind heading followed by its text. Clicking a
 * preview message must start PreViewDetailActivity with from 2 and the preview id as orderid.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyNewsActivityTest {

    /**
     * What happened to the business is listed under its kind; one that happens while the list is
     * open shows once it is pulled down; a preview's message opens the preview.
     */
    @Test
    public void theBusinessesMessagesAreListedByKind() throws Exception {
        BackendServer server = Session.signIn("13900093104");
        // none yet: the list says it is empty
        View empty = Robolectric.buildActivity(MyNewsActivity.class).setup().get().findViewById(R.id.emptyview);
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        Session.post(Constant.ADDSINGLEEMPLYEE, "{\"name\":\"王五\",\"phoneNo\":\"13900093105\"}");
        // The new employee answering yes to the confirmation sms is what produces the employee
        // message.
        server.replyConfirmSms("13900093105", true);

        MyNewsActivity activity = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.newsrecycleview);
        String employee = "员工王五（13900093105）已确认加入企业视频彩铃";
        TestBackend.await(() -> Session.texts(list).contains("员工通知"));
        // The row holds exactly two texts, kind then message, in that order.
        assertEquals(Arrays.asList("员工通知", employee), Session.texts(Session.row(list, employee)));

        String id = MyPrevieWorkActivityTest.seeLater("101");
        // Two result queries, as in the editor's poll, bring the preview to rendered; only then
        // does its message exist.
        Session.get(Constant.GETRESULT + id);
        Session.get(Constant.GETRESULT + id);
        // The list is pulled down 400 pixels at x 100 so that it fetches the new message. The row
        // is then waited for, because the answer comes back later.
        Session.drag(list, 100, 20, 100, 420);
        String preview = "您的预览视频《新春快乐》已生成，快去看看吧";
        TestBackend.await(() -> Session.row(list, preview) != null);
        View row = Session.row(list, preview);
        assertEquals(Arrays.asList("预览通知", preview), Session.texts(row));

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("from", -1));
        // The preview id from seeLater travels as orderid, so the detail screen opens that
        // preview.
        assertEquals(id, intent.getStringExtra("orderid"));
    }
}
