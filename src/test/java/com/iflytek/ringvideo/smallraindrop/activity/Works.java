/*
 * Creates works in the test backend through the app's HTTP client. buy writes a one-entry zip and
 * posts a multipart purchase, then waits on its own reply field until the callback fills it.
 * confirmed builds on buy, fetching the work detail twice so it is made and then confirming it
 * through Session.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import com.google.gson.JsonObject;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.TestBackend;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;

/**
 * For the works' tests: a work bought as the preview screen buys it (template 101, free, paid from
 * the balance), brought on as the renderer and the user do.
 */
class Works {
    /**
     * Separate from Session's reply. buy clears it, its callback sets it, and buy waits on it, so
     * calls must not overlap.
     */
    private static JsonObject reply;

    /** A bought work, still being made; its id. */
    static String buy(String name) throws Exception {
        // where the editor zips its upload
        File zip = new File(Constant.APPCACHEDIR + "tmp.zip");
        // Creates the cache directory on a fresh test run before the zip is written.
        zip.getParentFile().mkdirs();
        // The zip holds only upload.txt with two text items. try-with-resources finishes it before
        // it is sent.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("upload.txt"));
            out.write(("{\"items\":[{\"source\":\"TEXT_1\",\"type\":\"text\",\"resource\":\"新春快乐\"},"
                    + "{\"source\":\"TEXT_2\",\"type\":\"text\",\"resource\":\"星河传媒给您拜年了\"}]}").getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> params = new HashMap<>();
        params.put("payType", "4");
        params.put("templateId", "101");
        params.put("orderName", name);
        reply = null;
        // A multipart post: the params plus the zip as the part named "file".
        OKHttpManager.getInstance(MyBaseApplication.getContext()).doPost(Constant.BUYTEMPLATE, params, "file", zip, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed purchase sets no reply and throws inside the callback.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(Call call, String s) {
                reply = JsonUtil.fromJson(s, JsonObject.class);
            }
        });
        TestBackend.await(() -> reply != null);
        // The purchase reply must carry result.workId, and that id is what the tests use.
        return reply.getAsJsonObject("result").get("workId").getAsString();
    }

    /** A bought work that the renderer has made (it reports so on the second look) and the user confirmed. */
    static String confirmed(String name) throws Exception {
        String id = buy(name);
        // Both detail fetches come before the confirm post, because the work must be made before
        // it is confirmed.
        Session.get(Constant.GETWORKDETAIL + id);
        Session.get(Constant.GETWORKDETAIL + id);
        Session.post(Constant.CONFIRMWORK, "{\"workId\":\"" + id + "\"}");
        return id;
    }
}
