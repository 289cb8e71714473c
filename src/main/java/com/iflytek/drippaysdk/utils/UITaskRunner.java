/*
 * Exposes one lazily created Handler bound to the main looper, so code on any thread can post work
 * to run on the UI thread.
 */
package com.iflytek.drippaysdk.utils;

import android.os.Handler;
import android.os.Looper;

public class UITaskRunner {
    private Handler mHandler;

    private UITaskRunner(){
        mHandler=new Handler(Looper.getMainLooper());
    }

    public static Handler getHandler(){
        return UITaskRunner.SingletonHolder.instance.mHandler;
    }

    static class SingletonHolder {
        static UITaskRunner instance=new UITaskRunner();

        private SingletonHolder() {
        }
    }
}
