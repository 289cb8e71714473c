/*
 * Checks that a recharge paid on the backend is listed in AccountDetailActivity. The order is
 * placed by a direct POST with the body the balance screen sends, instead of through its UI.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import static org.junit.Assert.assertTrue;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {

    @Test
    public void aPaidRechargeIsListed() throws Exception {
        BackendServer server = Session.signIn("13900090202");
        // The channel is switched off again in finally, so a failed POST doesn't leave later tests
        // with orders that pay themselves.
        server.channelPays(true);
        try {
            // the order AccountBalanceActivity places for the 50 yuan card
            Session.post(Constant.BUYRECHARGE, "{\"payType\":\"1\",\"payClient\":\"1\",\"clientIp\":\"127.0.0.1\",\"cardId\":\"301\"}");
        } finally {
            server.channelPays(false);
        }
        AccountDetailActivity activity = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        // The wait is on the title text. The amount is then checked in the same list, whose texts
        // now include the order.
        TestBackend.await(() -> Session.texts(activity.findViewById(R.id.pulltorefreshrecycle)).contains("充值50元"));
        List<String> texts = Session.texts(activity.findViewById(R.id.pulltorefreshrecycle));
        assertTrue(texts.toString(), texts.contains("+￥50.00"));
    }
}
