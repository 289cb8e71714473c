package com.iflytek.ringvideo.smallraindrop.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.activity.Session;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The sign-in requests as LoginActivity sends them, through OKHttpManager to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void signedOut() {
        Constant.TOKEN = null;
    }

    @Test
    public void smsCodeSignsInAndWrongCodeIsRefused() throws Exception {
        String phone = "13900000002";
        assertEquals("0000", Session.get(Constant.GETVALIDCODE + phone).get("code").getAsString());
        String code = server.lastCode(phone);
        String wrong = code.equals("000000") ? "000001" : "000000";

        assertEquals("0036", Session.get(Constant.GROUPLOGIN + phone + "&vCode=" + wrong).get("code").getAsString());

        JsonObject login = Session.get(Constant.GROUPLOGIN + phone + "&vCode=" + code);
        assertEquals("0000", login.get("code").getAsString());
        JsonObject result = login.getAsJsonObject("result");
        assertFalse(result.get("token").getAsString().isEmpty());
        assertEquals("0", result.get("partnerIdFlag").getAsString());
        Constant.TOKEN = result.get("token").getAsString();
        assertEquals("0000", Session.get(Constant.GETPERSONS).get("code").getAsString());
    }

    @Test
    public void unknownTokenGetsOutdatedCode() throws Exception {
        Constant.TOKEN = "0123456789abcdef";
        assertEquals(Constant.OUTDATACODE, Session.get(Constant.GETPERSONS).get("code").getAsString());
    }
}
