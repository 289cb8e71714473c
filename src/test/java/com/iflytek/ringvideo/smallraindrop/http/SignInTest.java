package com.iflytek.ringvideo.smallraindrop.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import okhttp3.Call;

/**
 * The sign-in requests as LoginActivity sends them, through OKHttpManager to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static BackendServer server;
    private JsonObject reply;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void signedOut() {
        Constant.TOKEN = null;
    }

    private JsonObject get(String url) throws Exception {
        reply = null;
        OKHttpManager.getInstance(MyBaseApplication.getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(Call call, String s) {
                reply = JsonUtil.fromJson(s, JsonObject.class);
            }
        });
        TestBackend.await(() -> reply != null);
        return reply;
    }

    @Test
    public void smsCodeSignsInAndWrongCodeIsRefused() throws Exception {
        String phone = "13900000002";
        assertEquals("0000", get(Constant.GETVALIDCODE + phone).get("code").getAsString());
        String code = server.lastCode(phone);
        String wrong = code.equals("000000") ? "000001" : "000000";

        assertEquals("0036", get(Constant.GROUPLOGIN + phone + "&vCode=" + wrong).get("code").getAsString());

        JsonObject login = get(Constant.GROUPLOGIN + phone + "&vCode=" + code);
        assertEquals("0000", login.get("code").getAsString());
        JsonObject result = login.getAsJsonObject("result");
        assertFalse(result.get("token").getAsString().isEmpty());
        assertEquals("0", result.get("partnerIdFlag").getAsString());
        Constant.TOKEN = result.get("token").getAsString();
        assertEquals("0000", get(Constant.GETPERSONS).get("code").getAsString());
    }

    @Test
    public void unknownTokenGetsOutdatedCode() throws Exception {
        Constant.TOKEN = "0123456789abcdef";
        assertEquals(Constant.OUTDATACODE, get(Constant.GETPERSONS).get("code").getAsString());
    }
}
