/*
 * Keeps one process-wide Handler tied to its own background HandlerThread, so posted Runnables run
 * one at a time off the main thread. The thread starts on the first getHandler call.
 */
package com.iflytek.drippaysdk.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class BackTaskRunner {
    private static final String TAG="BackTaskRunner";
    private HandlerThread handlerThread=new HandlerThread("BackTaskRunner");
    private Handler handler;

    private BackTaskRunner(){
        // The thread must be started first, because getLooper returns null for a thread that is
        // not yet alive.
        handlerThread.start();
        handler= new Handler(handlerThread.getLooper());
    }
    public static Handler getHandler(){
        return BackTaskRunner.SingletonHolder.instance.handler;
    }
    static class SingletonHolder {
        static BackTaskRunner instance=new BackTaskRunner();

        private SingletonHolder() {
        }
    }
}
