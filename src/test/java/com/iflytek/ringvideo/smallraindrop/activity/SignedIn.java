package com.iflytek.ringvideo.smallraindrop.activity;

import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import backend.BackendServer;
import okhttp3.Call;

/**
 * Signs a phone number in at the backend replacement and keeps the session as LoginActivity does
 * (token, userId and partnerIdFlag in the preferences and in Constant).
 */
class SignedIn {
    private static JsonObject reply;

    static BackendServer as(String phone) throws Exception {
        BackendServer server = TestBackend.start();
        Constant.TOKEN = null;
        get(Constant.GETVALIDCODE + phone);
        JsonObject result = get(Constant.GROUPLOGIN + phone + "&vCode=" + server.lastCode(phone)).getAsJsonObject("result");
        SpUtils.putString(MyBaseApplication.getContext(), "token", result.get("token").getAsString());
        SpUtils.putString(MyBaseApplication.getContext(), "userId", result.get("userId").getAsString());
        SpUtils.putString(MyBaseApplication.getContext(), "partnerIdFlag", result.get("partnerIdFlag").getAsString());
        Constant.TOKEN = result.get("token").getAsString();
        Constant.USER_ID = result.get("userId").getAsString();
        Constant.partnerIdFlag = result.get("partnerIdFlag").getAsString();
        return server;
    }

    private static JsonObject get(String url) throws Exception {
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
}
