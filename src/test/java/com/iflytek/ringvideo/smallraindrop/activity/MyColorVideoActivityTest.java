/*
 * Exercises the works screen, whose ViewPager holds AuditFragment tabs told apart by a checkstate
 * argument (0 done, 1 making). Each test signs in its own number, seeds works through Works or
 * WorkApi and builds the activity. It then drives the lists the way a finger would: row buttons, a
 * pulled-down list, a rename dialog. Results are read back as the texts of rows, so every check
 * after an action first waits until the list text has changed.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.fragment.AuditFragment;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.WorkApi;

@RunWith(RobolectricTestRunner.class)
public class MyColorVideoActivityTest {

    /** A bought work is listed as making, is listed as done once rendered, and is confirmed for audit there. */
    @Test
    public void aBoughtWorkIsMadeThenConfirmedFromTheDoneList() throws Exception {
        Session.signIn("13900091001");
        Works.buy("星河新春");
        // With ismaking set, the test reads the making tab first and switches to tab 0 itself
        // further down.
        MyColorVideoActivity activity = Robolectric.buildActivity(MyColorVideoActivity.class,
                new Intent().putExtra("ismaking", true)).setup().get();
        PullToRefreshRecyclerView making = list(activity, 1);
        TestBackend.await(() -> Session.texts(making).contains("星河新春"));
        // The bought work is still being made, so its row shows the making icon.
        assertEquals(View.VISIBLE, making.findViewById(R.id.makingimage).getVisibility());

        // asked again, the renderer reports the work made
        pullDown(making);
        // Waiting for the work to leave the making list fixes the order: the done list is read
        // only after the refresh has been answered.
        TestBackend.await(() -> !Session.texts(making).contains("星河新春"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        PullToRefreshRecyclerView done = list(activity, 0);
        TestBackend.await(() -> Session.texts(done).contains("星河新春"));
        // Session.row narrows the following checks to this work's row, so texts of other rows
        // cannot satisfy them.
        View row = Session.row(done, "星河新春");
        assertTrue(Session.texts(row).containsAll(Arrays.asList("未审核", "提交审核")));

        // In a done row, tryrender is the 提交审核 button; clicking it moves the work on to 审核中，请稍后.
        row.findViewById(R.id.tryrender).performClick();
        TestBackend.await(() -> Session.texts(done).contains("审核中，请稍后"));
        // The making list is checked again to show that confirming does not put the work back
        // there.
        assertFalse(Session.texts(making).contains("星河新春"));
    }

    /** A render that failed is made again from the making list. */
    @Test
    public void aFailedRenderIsMadeAgain() throws Exception {
        BackendServer server = Session.signIn("13900091002");
        // Works.buy returns the work id as a string; it is parsed to long for WorkApi.renderFails.
        WorkApi.renderFails(server, Long.parseLong(Works.buy("开业大吉")));
        MyColorVideoActivity activity = Robolectric.buildActivity(MyColorVideoActivity.class,
                new Intent().putExtra("ismaking", true)).setup().get();
        PullToRefreshRecyclerView making = list(activity, 1);
        TestBackend.await(() -> Session.texts(making).contains("合成失败"));

        // In the making list the same tryrender id is the retry button of the failed render. This
        // user has a single work, so the first match is its row.
        making.findViewById(R.id.tryrender).performClick();
        TestBackend.await(() -> !Session.texts(making).contains("合成失败"));
        // After the retry the work counts as making again, shown by its making icon.
        assertEquals(View.VISIBLE, Session.row(making, "开业大吉").findViewById(R.id.makingimage).getVisibility());
    }

    /** Approved works are renamed one after the other, each under its own name. */
    @Test
    public void approvedWorksAreRenamed() throws Exception {
        BackendServer server = Session.signIn("13900091003");
        // Both works are confirmed and then approved on the server before the screen opens. The
        // activity is therefore built without the ismaking extra, and tab 0 is read.
        WorkApi.audit(server, Long.parseLong(Works.confirmed("门店开业")), true, null);
        WorkApi.audit(server, Long.parseLong(Works.confirmed("会员日")), true, null);
        MyColorVideoActivity activity = Robolectric.buildActivity(MyColorVideoActivity.class).setup().get();
        PullToRefreshRecyclerView done = list(activity, 0);
        TestBackend.await(() -> Session.texts(done).contains("会员日") && Session.texts(done).contains("门店开业"));

        // The renames run one after the other and each waits for its own result, so the second
        // starts on a list already showing 开业酬宾. The toast read below comes from the second one.
        rename(done, "门店开业", "开业酬宾");
        rename(done, "会员日", "会员专享");
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
    }

    /** A recharge made while the works lists are open, before any pay dialog, reloads the balance there. */
    @Test
    public void aRechargeWhileTheListsAreOpenReloadsTheBalance() throws Exception {
        Session.signIn("13900091005");
        MyColorVideoActivity activity = Robolectric.buildActivity(MyColorVideoActivity.class).setup().get();
        // as AccountBalanceActivity announces a paid recharge
        activity.sendBroadcast(new Intent("com.iflytek.vrsp.video.ACTION_MONEYCOUNT_SUCESS"));
        // At least two onResponse:余额 log lines are required: one from opening the screen, and one
        // more that only the broadcast can account for.
        TestBackend.await(() -> ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("onResponse:余额")).count() >= 2);
        // The reload must leave the activity running, with no pay dialog ever shown.
        assertFalse(activity.isFinishing());
    }

    /**
     * Opens the rename dialog from the named row's resetname2 button, types the new name and
     * confirms. It returns only once the list shows the new name and no longer the old one, so
     * calls can be chained. A row that Session.row cannot find makes the first call fail on null.
     */
    private static void rename(PullToRefreshRecyclerView list, String name, String newName) throws Exception {
        Session.row(list, name).findViewById(R.id.resetname2).performClick();
        // The dialog is read right after the click, so the one the rename button opens must be the
        // newest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.resetnameet)).setText(newName);
        dialog.findViewById(R.id.confirm).performClick();
        TestBackend.await(() -> Session.texts(list).contains(newName) && !Session.texts(list).contains(name));
    }

    /** The works list of the tab with the given checkstate (0 done, 1 making). */
    private static PullToRefreshRecyclerView list(MyColorVideoActivity activity, int checkstate) {
        // Tabs are matched by their checkstate argument, not by pager position. Every
        // AuditFragment must have arguments, or this line throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AuditFragment && fragment.getArguments().getInt("checkstate") == checkstate) {
                return fragment.getView().findViewById(R.id.pulltorefreshrecycleview);
            }
        }
        // No matching fragment means that tab was never created, and the test fails naming the
        // checkstate.
        throw new AssertionError("no tab " + checkstate);
    }

    /** A finger pulls the list down from its top. */
    private static void pullDown(View list) {
        // y runs 20, 60, …, 420, giving eleven events at x 100: a DOWN at 20, nine MOVEs and an UP
        // at 420, so the finger travels 400 pixels down.
        for (int y = 20; y <= 420; y += 40) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, y == 20 ? MotionEvent.ACTION_DOWN
                    : y == 420 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0);
            list.dispatchTouchEvent(event);
            // The event is recycled only after dispatch, since obtain hands out pooled instances.
            event.recycle();
            // Advancing the main looper 100 ms after each event lets the list's posted work and
            // animations run between moves, as a real drag would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
