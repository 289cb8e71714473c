/*
 * Tests buying a template from the video editor's order dialog. The editor helper binds a service
 * provider, sets the client IP and opens the editor for a template once its materials load. order
 * presses 合成 and waits for the PayCheckDialog. With a bought package of ten videos, the package is
 * chosen at ￥0.00 and one video is used up. With none, the balance is preselected, a package
 * choice is refused with an offer of more, and the balance then pays. Each finished order must
 * start PaySuccessActivity and close the editor.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.PayCheckDialog;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BuyTemplateTest {

    /** With videos left in the package, 合成 offers the package at ￥0.00; the order, named by the user, takes one. */
    @Test
    public void aTemplateIsBoughtFromTheEditorWithThePackage() throws Exception {
        BackendServer server = Session.signIn("13900091501");
        // a package of 10 videos, bought on MyEquityActivity and paid through the channel
        server.channelPays(true);
        // The channel is off again in finally, so a failed POST can't leave later orders paid
        // automatically.
        try {
            Session.post(Constant.BUYBUSINESSACCOUNT, "{\"accountId\":\"401\",\"payClient\":\"1\",\"clientIp\":\"\",\"payType\":\"1\"}");
        } finally {
            server.channelPays(false);
        }
        ViedoMakeActivity editor = editor("101");
        Dialog pay = order(editor);
        RadioButton packageWay = pay.findViewById(R.id.package_rtn);
        // With videos left, the package radio is checked by default once the package count
        // arrives.
        TestBackend.await(() -> packageWay.isChecked());
        assertEquals("视频彩铃套餐包（仅剩10个）", packageWay.getText().toString());
        assertEquals("￥0.00", text(pay, R.id.totalpricetv));
        // The work name starts as the template's name, and the user may change it before paying.
        assertEquals("新春快乐", text(pay, R.id.rename));

        ((EditText) pay.findViewById(R.id.rename)).setText("开业大吉");
        pay.findViewById(R.id.paytv).performClick();
        Intent[] paid = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. The assignment inside
        // the condition stores it and tests it in one step.
        TestBackend.await(() -> (paid[0] = Session.started(editor, PaySuccessActivity.class)) != null);
        assertEquals("101", paid[0].getStringExtra("templateId"));
        assertEquals("￥0.00", paid[0].getStringExtra("totalprice"));
        assertTrue(editor.isFinishing());
        // renderStatus=1 lists the new work first, under the name typed in the dialog.
        assertEquals("开业大吉", Session.get(Constant.GETWORKS + "renderStatus=1&pageNo=1&pageSize=20")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("workName").getAsString());
        // The package's 10 videos drop to 9 after one order.
        assertEquals(9, Session.get(Constant.GETSELFBUSINESSACCOUNT).getAsJsonArray("result")
                .get(0).getAsJsonObject().get("balanceAmount").getAsInt());
    }

    /**
     * With no package the balance is offered; the package picked instead is refused with an offer of more
     * packages, and the balance then pays.
     */
    @Test
    public void withNoPackageLeftTheOrderOffersMorePackagesAndTheBalancePays() throws Exception {
        Session.signIn("13900091502");
        ViedoMakeActivity editor = editor("101");
        Dialog pay = order(editor);
        RadioButton packageWay = pay.findViewById(R.id.package_rtn);
        // The label shows the remaining count once it arrives, here 0.
        TestBackend.await(() -> "视频彩铃套餐包（仅剩0个）".equals(packageWay.getText().toString()));
        // With nothing left, the balance way is preselected and a hint recommends buying packages.
        assertTrue(((RadioButton) pay.findViewById(R.id.balance_rtn)).isChecked());
        assertTrue(Session.texts(pay.getWindow().getDecorView()).contains("推荐购买套餐包，制作更划算"));

        // Picking the empty package anyway lets the order be sent. The refusal comes back as a
        // CustomDialog.
        packageWay.performClick();
        pay.findViewById(R.id.paytv).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("抱歉，您已超出优惠金额，\n请增加套餐或直接支付", text(more, R.id.title));
        // A refused order leaves the editor open so the user can pay another way.
        assertFalse(editor.isFinishing());

        // save_tv is pressed on the offer, and then the balance way is chosen again on the same
        // order dialog.
        more.findViewById(R.id.save_tv).performClick();
        pay.findViewById(R.id.balance_rtn).performClick();
        pay.findViewById(R.id.paytv).performClick();
        Intent[] paid = new Intent[1];
        TestBackend.await(() -> (paid[0] = Session.started(editor, PaySuccessActivity.class)) != null);
        assertEquals("101", paid[0].getStringExtra("templateId"));
        assertTrue(editor.isFinishing());
    }

    /** A provider bound; the editor as TemplateDetailActivity's 开始制作 opens it, the template's detail loaded there first. */
    private static ViedoMakeActivity editor(String templateId) throws Exception {
        // the service provider, bound after sign-in as InviteCodeActivity binds it; the address MainActivity
        // reads at the app's start
        Session.post(Constant.BINDGPARTNER + "1002", "{\"partnerId\":1002}");
        Constant.CLIENT_IP = AbAppUtil.getLocalIpAddress(MyBaseApplication.getContext());
        ViedoMakeActivity editor = ViedoMakeActivityTest.editor(templateId);
        GridView materials = editor.findViewById(R.id.vm_listview);
        // The materials grid must be filled before 合成 is pressed.
        TestBackend.await(() -> materials.getCount() > 0);
        return editor;
    }

    /** 合成 pressed: the order dialog. */
    private static Dialog order(ViedoMakeActivity editor) throws Exception {
        editor.findViewById(R.id.compose_tv).performClick();
        // The latest dialog may be another one until the order dialog shows, hence the wait on its
        // type.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PayCheckDialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a TextView's text inside a dialog by its id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
