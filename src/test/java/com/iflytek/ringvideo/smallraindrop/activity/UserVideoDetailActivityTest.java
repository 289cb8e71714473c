/*
 * Follows a bought work from the works list to its detail screen. Works.buy creates the work, and
 * two detail fetches bring it to made. MyColorVideoActivity is built and its AuditFragment whose
 * checkstate is 0 is found; clicking the work there gives the intent that builds
 * UserVideoDetailActivity. That screen's order number, recommended templates and confirm step are
 * checked against the screen and the backend.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.fragment.AuditFragment;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserVideoDetailActivityTest {

    /** A made work opens from the done list on its detail page, with templates like it, and is confirmed there. */
    @Test
    public void aMadeWorkIsConfirmedOnItsDetailPage() throws Exception {
        Session.signIn("13900091004");
        String id = Works.buy("新春祝福");
        // the renderer reports the work made on the second look
        Session.get(Constant.GETWORKDETAIL + id);
        Session.get(Constant.GETWORKDETAIL + id);
        MyColorVideoActivity works = Robolectric.buildActivity(MyColorVideoActivity.class).setup().get();
        // If no fragment matches, done stays null and the wait below fails. The copy into list
        // keeps the lambda's capture effectively final.
        View done = null;
        for (Fragment fragment : works.getSupportFragmentManager().getFragments()) {
            // The checkstate argument tells the list fragments apart; 0 picks the one that holds
            // made works.
            if (fragment instanceof AuditFragment && fragment.getArguments().getInt("checkstate") == 0) {
                done = fragment.getView().findViewById(R.id.pulltorefreshrecycleview);
            }
        }
        View list = done;
        TestBackend.await(() -> Session.texts(list).contains("新春祝福"));
        // The first chekkitem in the list belongs to the only work shown.
        list.findViewById(R.id.chekkitem).performClick();
        Intent intent = shadowOf(works).getNextStartedActivity();

        UserVideoDetailActivity activity = Robolectric.buildActivity(UserVideoDetailActivity.class, intent).setup().get();
        TextView orderNum = activity.findViewById(R.id.ordernum);
        GridView recommended = activity.findViewById(R.id.pulltorecycleview);
        // Waits until recommendations are loaded before reading the order number or items.
        TestBackend.await(() -> recommended.getCount() > 0);
        assertEquals("订单号：" + id, orderNum.getText().toString());
        // the other templates of the work's category (新春快乐's festivals) come first
        assertEquals("中秋团圆", ((TemplateBean.ResultBean) recommended.getItemAtPosition(0)).getTitle());
        assertEquals("国庆同庆", ((TemplateBean.ResultBean) recommended.getItemAtPosition(1)).getTitle());

        // Confirming should hide the alter layout, show the set-ring button, and mark the work in
        // audit. The backend is then asked for its audisStatus=1 works, and exactly one must be
        // counted.
        activity.findViewById(R.id.suresatisfactiontv).performClick();
        TextView setRing = activity.findViewById(R.id.setcorlorringtv);
        TestBackend.await(() -> setRing.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.alterlayout).getVisibility());
        assertEquals("审核中", ((TextView) activity.findViewById(R.id.checkstatetextview)).getText().toString());
        assertEquals(1, Session.get(Constant.GETWORKS + "audisStatus=1&pageNo=1&pageSize=20").get("totalCount").getAsInt());
    }
}
