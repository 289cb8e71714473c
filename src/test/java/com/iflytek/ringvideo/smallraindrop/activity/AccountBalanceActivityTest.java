/*
 * Tests a recharge on AccountBalanceActivity from start to finish. A new user sees the cards load
 * and a zero balance, picks a card, chooses Alipay in the pay dialog and waits for the balance to
 * update. PayTask is given a fixed result status and the server reports orders as paid. unpaid
 * resets both after each test, so later tests see unpaid orders and an unset PayTask result.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountBalanceActivityTest {
    /**
     * Set by the test itself so that unpaid can reset the channel on the same server.
     */
    private BackendServer server;

    @After
    public void unpaid() {
        server.channelPays(false);
        PayTask.setTestResultStatus(null);
    }

    /** A card paid through Alipay, reported paid by the channel, raises the shown balance. */
    @Test
    public void rechargePaidThroughAlipayRaisesTheBalance() throws Exception {
        server = Session.signIn("13900090201");
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.accounttv);
        GridView cards = activity.findViewById(R.id.gridview);
        // The grid fills from the backend. Four cards means the list has arrived, and only then is
        // the starting balance checked.
        TestBackend.await(() -> cards.getAdapter().getCount() == 4);
        assertEquals("0.00", balance.getText().toString());

        server.channelPays(true);
        // The status PayTask is told to return for this payment.
        PayTask.setTestResultStatus("9000");
        // Position 1 is the second card. The 100.00 awaited at the end is what this card adds to a
        // new account's 0.00.
        shadowOf(cards).performItemClick(1);
        activity.findViewById(R.id.rechagetv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog opens on the recharge click. The Alipay row must be chosen before paytv.
        pay.findViewById(R.id.paybao_layout).performClick();
        pay.findViewById(R.id.paytv).performClick();
        TestBackend.await(() -> balance.getText().toString().equals("100.00"));
    }
}
