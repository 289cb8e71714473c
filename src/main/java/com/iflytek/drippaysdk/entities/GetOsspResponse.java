/*
 * Sends one JSON body to the OSSP server and returns the reply text. The URL is the configured
 * osspServerUrl plus "/" and the api enum's name. The call blocks the calling thread until the
 * reply is read or a 10-second timeout passes. Every failure is logged and turned into a null
 * return, so callers only check for null.
 */
package com.iflytek.drippaysdk.entities;

import android.text.TextUtils;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.ContractApi;
import com.iflytek.drippaysdk.utils.Logging;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//同步请求OSSP服务: 把json POST到 osspServerUrl/接口名, 返回应答内容, 失败返回null
public class GetOsspResponse {

    private static final String TAG = "GetOsspResponse";

    public static String getResponse(String json, ContractApi api) {
        // Without a config or a server URL no connection is opened.
        if (DripPayOne.getConfig() == null || TextUtils.isEmpty(DripPayOne.getConfig().getOsspServerUrl())) {
            Logging.d(TAG, "getResponse() osspServerUrl is not set to DripPayOne");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(DripPayOne.getConfig().getOsspServerUrl() + "/" + api.name());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Connect and read each get 10 seconds, so a slow server can block for about 20
            // seconds in all.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Only 200 counts as success; any other code, including other 2xx codes, returns null
            // after logging the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logging.d(TAG, "getResponse() " + api + " http " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Logging.d(TAG, "getResponse() " + api + " failed", e);
            return null;
        } finally {
            // Runs on every path, including the early null returns inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
