/*
 * Status dialog for a reset that closes itself. show() starts a worker thread that sleeps 3
 * seconds and posts FLAG_DISMISS to mHandler while flag is true. The handler then dismisses the
 * dialog on the handler's thread. dismiss() clears flag, so the loop stops after its current
 * sleep.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.ringvideo.smallraindrop.R;

/**
 * 清零状态弹框
 */

public class ResttingDialog extends Dialog {
    private int FLAG_DISMISS = 1;
    /**
     * show() and dismiss() write this, and the worker loop reads it before each sleep.
     */
    private boolean flag = true;
    private Thread mThread = new Thread() {
        @Override
        public void run() {
            super.run();
            while (flag) {
                try {
                    // flag is tested only before sleeping. If the dialog is dismissed early, say
                    // at 1s, the worker still wakes at 3s, posts one more message and then exits.
                    Thread.sleep(3000);
                    Message msg = mHandler.obtainMessage();
                    msg.what = FLAG_DISMISS;
                    mHandler.sendMessage(msg);


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Created without a Looper argument, so it uses the Looper of the thread that builds the
     * dialog. handleMessage, and with it dismiss, runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FLAG_DISMISS) {
                ResttingDialog.this.dismiss();
            }
        }
    };

    public ResttingDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        setCustom();

    }

    private void setCustom() {

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reseting, null);

        //去掉dialog的标题，需要在setContentView()之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(inflate);
        //设置 当软键盘出现时，主动推动视图以方便用户输入
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void show() {
        super.show();
        // A Thread can be started only once, so a finished thread is replaced before showing
        // again, and a thread that is still running is kept.
        flag = true;
        if (mThread.getState() == Thread.State.TERMINATED) {
            // The finished thread is passed in as the Runnable, so the new thread runs the same
            // loop body.
            mThread = new Thread(mThread);
        }
        if (mThread.getState() == Thread.State.NEW) {
            mThread.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The handler's dismiss call comes through this override too, so the automatic close also
        // stops the loop.
        flag = false;
    }
}
