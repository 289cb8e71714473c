/*
 * Checks OKHttpManager against a BackendServer started once for the whole class. The tests look at
 * the headers and bodies its GET and POST helpers send, and check that StringCallback replies
 * arrive on the main looper's thread. The shared callback stores the reply text and the thread it
 * ran on. Each wait polls until reply is non-null, so reply must be reset to null before the next
 * request. token signs a phone number in through the code and login requests, using the code the
 * server recorded, and tests put the result in Constant.TOKEN before authenticated calls.
 */
package com.iflytek.ringvideo.smallraindrop.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OKHttpManagerTest {
    /**
     * Static so that one server serves every test in the class; startBackend sets it before any
     * test runs.
     */
    private static BackendServer server;

    private String reply;
    private Thread replyThread;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void signedOut() {
        // TOKEN is static and earlier tests set it, so each test starts with none.
        Constant.TOKEN = null;
    }

    /**
     * One callback is shared by every request in a test, and it writes to this instance's fields.
     */
    private final StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e) {
            // A failure still fills reply, so the waits end and the later assertion shows the
            // error text instead of timing out.
            reply = "error: " + e;
            replyThread = Thread.currentThread();
        }

        @Override
        public void onResponse(Call call, String s) {
            reply = s;
            replyThread = Thread.currentThread();
        }
    };

    private String token(String phone) throws Exception {
        OKHttpManager http = OKHttpManager.getInstance(MyBaseApplication.getContext());
        http.doGet(Constant.GETVALIDCODE + phone, callback);
        TestBackend.await(() -> reply != null);
        // Cleared so that the next wait does not see this reply.
        reply = null;
        // The login uses the code the server recorded for this phone from the request just made.
        http.doGet(Constant.GROUPLOGIN + phone + "&vCode=" + server.lastCode(phone), callback);
        TestBackend.await(() -> reply != null);
        // The token sits at result.token in the login reply.
        String token = JsonUtil.fromJson(reply, JsonObject.class).getAsJsonObject("result").get("token").getAsString();
        reply = null;
        return token;
    }

    @Test
    public void getReachesBackendWithAppHeadersAndAnswersOnMainThread() throws Exception {
        OKHttpManager.getInstance(MyBaseApplication.getContext()).doGet(Constant.CONFIG, callback);
        TestBackend.await(() -> reply != null);

        // The reply must come back on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), replyThread);
        assertEquals("0000", JsonUtil.fromJson(reply, JsonObject.class).get("code").getAsString());
        // The server keeps the last request headers for each path, and header names are looked up
        // in lower case.
        Map<String, String> headers = server.lastHeaders("/v11/config/get");
        assertEquals("Android", headers.get("channel"));
        assertEquals("100002", headers.get("product"));
        assertEquals("1", headers.get("osid"));
        assertNotNull(headers.get("ua"));
        assertEquals("1.0", headers.get("version"));
        // With no token set, the header must be left out altogether, not sent empty.
        assertFalse(headers.containsKey("token"));
    }

    @Test
    public void jsonPostCarriesTokenAndBody() throws Exception {
        Constant.TOKEN = token("13800000001");

        OKHttpManager.getInstance(MyBaseApplication.getContext())
                .doPost(Constant.BINDGPARTNER_NO, "{\"partnerId\":1002}", callback);
        TestBackend.await(() -> reply != null);

        assertSame(Looper.getMainLooper().getThread(), replyThread);
        Map<String, String> headers = server.lastHeaders("/v11/partner/bindPartner");
        assertEquals(Constant.TOKEN, headers.get("token"));
        // A JSON string body goes out with exactly this content type.
        assertEquals("application/json;charset=utf-8", headers.get("content-type"));
        assertEquals("Android", headers.get("channel"));
        assertEquals("1.0", headers.get("version"));
        reply = null;
        // Reading the signed-in user's details back shows that the bind reached the server and was
        // stored.
        OKHttpManager.getInstance(MyBaseApplication.getContext()).doGet(Constant.GETPERSONS, callback);
        TestBackend.await(() -> reply != null);
        assertEquals("南京晴川广告有限公司",
                JsonUtil.fromJson(reply, JsonObject.class).getAsJsonObject("result").get("partner").getAsString());
    }

    /** A form given as text reaches the server; a multipart post with no parameters goes out empty. */
    @Test
    public void formPostsSendTheirParametersOrAnEmptyBody() throws Exception {
        Constant.TOKEN = token("13800000003");
        // Drops the query from the code URL, leaving the path that the form post goes to.
        String sendCode = Constant.GETVALIDCODE.substring(0, Constant.GETVALIDCODE.indexOf('?'));
        OKHttpManager.getInstance(MyBaseApplication.getContext())
                .doPost(new StringBuilder("phoneNo=13800000002"), sendCode, callback);
        TestBackend.await(() -> reply != null);
        assertEquals("0000", JsonUtil.fromJson(reply, JsonObject.class).get("code").getAsString());
        assertNotNull(server.lastCode("13800000002"));

        BlockingQueue<String> codes = new LinkedBlockingQueue<>();
        // These raw OkHttp callbacks may run off the test thread, so results pass through a
        // blocking queue the test can wait on.
        okhttp3.Callback answer = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                codes.add("error: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                codes.add(JsonUtil.fromJson(response.body().string(), JsonObject.class).get("code").getAsString());
            }
        };
        // post3 with null parameters and post4 with an empty map both send no phoneNo. Both are
        // expected to answer 0001, so the order they arrive in does not matter.
        OKHttpManager.post3(sendCode, answer, null);
        OKHttpManager.post4(sendCode, answer, new HashMap<>());
        // no phone number: the server refuses it
        assertEquals("0001", codes.poll(10, TimeUnit.SECONDS));
        // poll returns null after 10 seconds with nothing queued, which fails the assertion
        // instead of hanging.
        assertEquals("0001", codes.poll(10, TimeUnit.SECONDS));
    }
}
