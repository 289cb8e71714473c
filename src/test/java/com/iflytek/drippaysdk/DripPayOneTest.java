/*
 * Drives DripPayOne.createPayment under Robolectric and checks which IPayListener callback each
 * channel ends in. The charges are built the way the app builds them from a backend pay result.
 * Outcome records the last callback in a volatile field, and its await idles the main looper,
 * because the alipay and UnionPay pays run on a background pay thread. The UnionPay path is
 * followed through UNPayResultActivity into the plugin screen, whose result is fed back by hand.
 * WeChat and QQ charges are expected to throw DripPayException before any callback, and a pay that
 * cannot start is expected to report onError at once.
 */
package com.iflytek.drippaysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.iflytek.drippaysdk.activity.UNPayResultActivity;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.entities.GoodInfo;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.drippaysdk.paydialog.PayMethodDialog;
import com.unionpay.UPPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DripPayOneTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own freshly
     * set-up Activity with an empty queue of started activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetAnswer() {
        // PayTask's answer is set through a static call, so it is cleared after each test;
        // otherwise the status set by the success test would leak into the alipay cancel check.
        PayTask.setTestResultStatus(null);
    }

    /** Every channel the backend may name ends unpaid on this host. */
    @Test
    public void paymentEndsUnpaidOnEveryChannel() throws Exception {
        // Each of these two channels must throw at createPayment with a message naming what is
        // missing, here "wechat" and "qqBargainerId", and must leave the listener untouched.
        Outcome wx = new Outcome();
        assertRefused(charge("wxpay", "{\"prepay_id\":\"wx1\",\"nonce_str\":\"n\",\"timestamp\":\"1\",\"pay_sign\":\"s\"}"), wx, "wechat");
        Outcome qq = new Outcome();
        assertRefused(charge("qpay", "{\"prepay_id\":\"qq1\",\"nonce_str\":\"n\",\"pay_sign\":\"s\"}"), qq, "qqBargainerId");

        Outcome ali = new Outcome();
        // With no status set on PayTask, the alipay pay is expected to end in onCancel.
        DripPayOne.createPayment(activity, charge("alipay", "{\"pay_sign\":\"ali-order-1\"}"), ali);
        assertEquals("cancel", ali.await());

        Outcome union = new Outcome();
        DripPayOne.createPayment(activity, charge("unionpay", "{\"tn\":\"tn-1\"}"), union);
        // createPayment hands UnionPay off to UNPayResultActivity and carries the channel result's
        // tn value as the "tn" extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UNPayResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tn-1", started.getStringExtra("tn"));
        // Setting this screen up makes it open the plugin from its pay thread, so the start is
        // polled for rather than read once.
        UNPayResultActivity unPay = Robolectric.buildActivity(UNPayResultActivity.class, started).setup().get();
        Intent plugin = awaitStartedForResult(unPay);
        Activity pluginScreen = Robolectric.buildActivity(UPPayActivity.class, plugin).setup().get();
        // The plugin screen's own result code and data are fed back to UNPayResultActivity as its
        // activity result, and that result is what settles the listener; with no pay made it is
        // expected to be a cancel.
        shadowOf(unPay).receiveResult(plugin, shadowOf(pluginScreen).getResultCode(),
                shadowOf(pluginScreen).getResultIntent());
        assertEquals("cancel", union.await());
    }

    /** The UnionPay plugin closed with no data back: the pay ends cancelled and its screen closes. */
    @Test
    public void unionPayClosedWithoutDataEndsCancelled() throws Exception {
        Outcome union = new Outcome();
        DripPayOne.createPayment(activity, charge("unionpay", "{\"tn\":\"tn-2\"}"), union);
        UNPayResultActivity unPay = Robolectric.buildActivity(UNPayResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // A RESULT_CANCELED with a null data intent must still finish the screen and report
        // onCancel.
        shadowOf(unPay).receiveResult(awaitStartedForResult(unPay), Activity.RESULT_CANCELED, null);
        assertTrue(unPay.isFinishing());
        assertEquals("cancel", union.await());
    }

    @Test
    public void alipayPaidReachesOnSuccess() throws Exception {
        // The test expects the status "9000" on PayTask to lead to onSuccess, and @After clears it
        // again.
        PayTask.setTestResultStatus("9000");
        Outcome ali = new Outcome();
        DripPayOne.createPayment(activity, charge("alipay", "{\"pay_sign\":\"ali-order-2\"}"), ali);
        assertEquals("success", ali.await());
    }

    /** A pay that can't start, from the SDK's own pay-way chooser or a charge handed in, ends in an error. */
    @Test
    public void aPayThatCannotStartEndsInError() throws Exception {
        GoodInfo good = new GoodInfo("模板", 841);
        Outcome chosen = new Outcome();
        // This DripPayOne is handed to OssChosenListener, and choosing alipay must report onError
        // before onChosen returns. That is why result is read directly and not through await.
        new OssChosenListener(new DripPayOne(activity, good, 0).setIPayListener(chosen)).onChosen(PayWay.alipay, good);
        assertEquals("error", chosen.result);

        Outcome handed = new Outcome();
        // This wxpay charge carries only prepay_id and still passes checkParams in the charge
        // helper. Even so, handleCharge must call onError on the calling thread instead of
        // throwing.
        PayMethodDialog.handleCharge(activity, charge("wxpay", "{\"prepay_id\":\"wx2\"}"), handed);
        assertEquals("error", handed.result);
    }

    /** The UnionPay plugin is opened from the pay thread. */
    private static Intent awaitStartedForResult(Activity activity) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and then sleeping 10 ms, about five seconds,
        // before the AssertionError. Idling first runs any pending main-looper work, so a start
        // queued there gets recorded.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("UnionPay plugin not opened");
    }

    /**
     * Passes only if createPayment throws DripPayException and its message contains reason. The
     * idle afterwards runs any queued main-looper work, so a callback queued before the throw
     * would still trip the assertNull.
     */
    private void assertRefused(Charge charge, Outcome outcome, String reason) {
        try {
            DripPayOne.createPayment(activity, charge, outcome);
            fail(charge.getChannel() + " should not start");
        } catch (DripPayException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outcome.result);
    }

    /** Builds the Charge from a backend payResult as AccountBalanceActivity does. */
    private static Charge charge(String channel, String channelResult) throws Exception {
        // channel_result is spliced in as raw JSON, so channelResult must be a JSON object;
        // getString then returns its text for re-parsing.
        JSONObject payRe = new JSONObject("{\"appid\":\"app\",\"channel\":\"" + channel
                + "\",\"nonce_str\":\"nonce\",\"sign\":\"sign\",\"channel_result\":" + channelResult + "}");
        Charge charge = new Charge();
        charge.setAppId(payRe.optString("appid"));
        charge.setChannel(PayWay.parser(payRe.getString("channel")));
        charge.setNonceStr(payRe.optString("nonce_str"));
        charge.setSign(payRe.optString("sign"));
        JSONObject jo = new JSONObject(payRe.getString("channel_result"));
        Map<String, String> payResult = new HashMap<>();
        JSONArray arr = jo.names();
        // Each key of channel_result is copied with its value read as a string, so {"tn":"tn-1"}
        // becomes the single pair tn to tn-1.
        for (int i = 0; i < arr.length(); i++) {
            payResult.put(arr.getString(i), jo.getString(arr.getString(i)));
        }
        charge.setChannelResult(payResult);
        // Every charge used here must pass checkParams, so no test's outcome comes from a charge
        // failing this check.
        assertTrue(charge.checkParams());
        return charge;
    }

    private static class Outcome implements IPayListener {
        /**
         * volatile because the pay thread writes it while the test thread polls it. null means no
         * callback yet, and a later callback overwrites an earlier one.
         */
        volatile String result;

        @Override
        public void onSuccess(Charge charge) {
            result = "success";
        }

        @Override
        public void onError(Charge charge, String errorMessage) {
            result = "error";
        }

        @Override
        public void onCancel(Charge charge) {
            result = "cancel";
        }

        /** Runs the main looper while the pay runs on its background thread. */
        String await() throws InterruptedException {
            // Sleeps and then idles, at most 500 times (about five seconds), and returns whatever
            // result holds at that point. If nothing arrived it returns null, so a timeout shows
            // up as an assertEquals mismatch.
            for (int i = 0; i < 500 && result == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return result;
        }
    }
}
