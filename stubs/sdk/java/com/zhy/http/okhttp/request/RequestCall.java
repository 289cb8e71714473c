/*
 * Stand-in for okhttputils' RequestCall: runs the request on okhttp3's threads and hands each
 * step to the Callback on the main thread. A status outside 200-299 goes to onError.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(utils, call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(utils, call, new IOException("request failed, response code is: " + response.code()), callback);
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response);
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(call, result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    sendError(utils, call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(OkHttpUtils utils, final Call call, final Exception e, final Callback callback) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }
}
