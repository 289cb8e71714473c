/*
 * Two AsyncTask subclasses. One relays each stage of the task's lifecycle to an AsyncListener. The
 * other downloads an image on a background thread and saves it through AbFileUtil.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.iflytek.ringvideo.smallraindrop.listener.AsyncListener;

import java.io.InputStream;
import java.net.URL;

/**
 * 后台任务
 */
public class AsyncTaskUtil {
    private static final String TAG = "AsyncTaskUtil";

    /**
     * 把任务的各个阶段交给 AsyncListener：doOnBack 在后台线程执行，参数为 execute 的第一个参数
     */
    public static class AsyncThreadTask extends AsyncTask<String, Integer, String> {
        private final AsyncListener listener;

        public AsyncThreadTask(AsyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first execute argument is passed on; executing with no arguments hands null
            // to the listener.
            return listener.doOnBack(params.length > 0 ? params[0] : null);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value of each publishProgress call reaches the listener.
            listener.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The background result is not forwarded; the listener is only told that the task
            // finished.
            listener.onPostExecute();
        }
    }

    /**
     * 下载图片并保存到本地缓存路径，execute 的参数为图片地址
     */
    public static class SaveImageCacheTask extends AsyncTask<String, Void, Boolean> {
        private final String savePath;

        public SaveImageCacheTask(String savePath) {
            this.savePath = savePath;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            // The stream is closed after decoding. An image that cannot be decoded gives a null
            // bitmap, which saveBtimapToFile turns into false.
            try (InputStream in = new URL(urls[0]).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return AbFileUtil.saveBtimapToFile(bitmap, savePath);
            } catch (Exception e) {
                Log.e(TAG, "SaveImageCacheTask: " + e.getMessage());
                return false;
            }
        }
    }
}
