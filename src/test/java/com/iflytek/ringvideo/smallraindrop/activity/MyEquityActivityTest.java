/*
 * Buys the 组合套餐包 on the equity screen twice. The first attempt is made at a balance of 0, which
 * the screen answers with RechangeDialog. The second goes through Alipay, with the test PayTask
 * result and the server's channel both set to pay. The server field is shared so that the @After
 * method can switch both back even when an assertion fails, and later tests start unpaid.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.dialog.RechangeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyEquityActivityTest {
    /**
     * Assigned from signIn and read in unpaid(). If the test fails before assigning it, unpaid()
     * throws on null.
     */
    private BackendServer server;

    @After
    public void unpaid() {
        server.channelPays(false);
        PayTask.setTestResultStatus(null);
    }

    /**
     * A combo package is refused from a balance of 0 (the recharge prompt opens); paid through
     * Alipay, once the channel reports the order paid, it raises both counts.
     */
    @Test
    public void aPackagePaidThroughAlipayRaisesTheCounts() throws Exception {
        server = Session.signIn("13900091401");
        MyEquityActivity activity = Robolectric.buildActivity(MyEquityActivity.class).setup().get();
        TextView videos = activity.findViewById(R.id.leftvideonum);
        TextView employees = activity.findViewById(R.id.leftemppackagenum);
        ViewGroup sections = activity.findViewById(R.id.packageview);
        // Six sections and 剩余 0 个 together mean both the package list and the counts have loaded.
        // The combo section is the sixth, at index 5.
        TestBackend.await(() -> sections.getChildCount() == 6 && "剩余 0 个".equals(videos.getText().toString()));
        GridView combos = sections.getChildAt(5).findViewById(R.id.packagegridview);
        assertEquals("组合套餐包", ((TextView) sections.getChildAt(5).findViewById(R.id.packagename)).getText().toString());
        // Picking the first combo puts its price, ￥150.00, into the total.
        shadowOf(combos).performItemClick(0);
        assertEquals("￥150.00", ((TextView) activity.findViewById(R.id.totalpricetv)).getText().toString());

        activity.findViewById(R.id.paytv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Paying with the dialog's default choice fails at a balance of 0 and opens
        // RechangeDialog. That dialog is dismissed so the same pay dialog can be used again.
        pay.findViewById(R.id.paytv).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof RechangeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        server.channelPays(true);
        PayTask.setTestResultStatus("9000");
        // paybao_rtn picks Alipay in the same pay dialog before paying once more.
        pay.findViewById(R.id.paybao_rtn).performClick();
        pay.findViewById(R.id.paytv).performClick();
        // Success takes the counts from 0 to 10 videos and 20 employees and closes the pay dialog.
        TestBackend.await(() -> "剩余 10 个".equals(videos.getText().toString()));
        assertEquals("剩余 20 个", employees.getText().toString());
        assertFalse(pay.isShowing());
    }
}
