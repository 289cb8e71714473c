/*
 * A login form view that finds its phone, code and login widgets after inflation and opens
 * InviteCodeActivity when the login text is tapped. It also holds a 60-second countdown that keeps
 * the verification-code text unclickable while it runs and restores that text when it ends. The
 * countdown is cancelled when the view leaves the window.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.InviteCodeActivity;

public class LoginView extends LinearLayout{
    private EditText mPhoneEt;
    private EditText mVerifyCodeEt;

    private TextView mLoginTv;
    private TextView mVerifyCodeTv;

    private TimeCount mTime;
    /**
     * An inner class, so its callbacks can reach mVerifyCodeTv directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mVerifyCodeTv.setText("获取验证码");
            mVerifyCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            mVerifyCodeTv.setClickable(false);
            // Seconds are truncated, so 59400 ms left shows "59s".
            mVerifyCodeTv.setText(millisUntilFinished / 1000 + "s");
        }
    }

    public LoginView(Context context) {
        super(context);
    }

    public LoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
        setEventListener();
    }

    private void initView(){
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mVerifyCodeEt = (EditText) findViewById(R.id.verifycode_et);
        mVerifyCodeTv = (TextView) findViewById(R.id.verifycode_tv);
        mLoginTv = (TextView) findViewById(R.id.login_tv);

        // 60000 ms in total, with one tick every 1000 ms.
        mTime = new TimeCount(60000, 1000);
    }

    private void setEventListener(){
        mLoginTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InviteCodeActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling stops further ticks from touching a view that is no longer attached, and
        // clearing the field drops the timer reference.
        try {
            mTime.cancel();
            mTime = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
