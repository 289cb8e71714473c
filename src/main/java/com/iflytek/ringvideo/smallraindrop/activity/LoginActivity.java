/*
 * Logs a user in with a phone number and a six-digit verification code, both sent as HTTP GET
 * requests. Text watchers on the two fields swap icons and recolour the login button as the input
 * length changes. The code button checks the number and starts the shared 60-second TimeCount just
 * before its request goes out. The login button sends the phone and code together. A "0000" reply
 * stores token, userId and partnerIdFlag in shared preferences, copies them into Constant, and
 * opens MainActivity or InviteCodeActivity in a cleared task, while the wait dialog covers the
 * request from onBefore until a result or error branch hides it.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.GroupLoginBean;
import com.iflytek.ringvideo.smallraindrop.bean.ValidCodeBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.AbStrUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 登陆
 */

public class LoginActivity extends Activity {


    private String TAG = "LoginActivity";
    private EditText mPhoneEt;
    private EditText mVerifyCodeEt;
    private TextView mVerifyCodeTv;
    private TextView mLoginTv;
    private ImageView mPhoneImage;
    private ImageView mInvideImage;
    /**
     * Created once in initView and started from the code request's onBefore; each tick makes
     * mVerifyCodeTv unclickable, so it can't be pressed again until onFinish.
     */
    private TimeCount mTime;
    /**
     * Built lazily by showWaitDialog on the first login request and reused for later ones.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        Log.d(TAG, "onCreate: Constant.TOKEN empty=" + TextUtils.isEmpty(Constant.TOKEN));
        // Must run after initView, because the listeners read the views and mTime that initView
        // assigns.
        setEventListener();
    }

    private void initView() {

        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mVerifyCodeEt = (EditText) findViewById(R.id.verifycode_et);
        mVerifyCodeTv = (TextView) findViewById(R.id.verifycode_tv);
        mLoginTv = (TextView) findViewById(R.id.login_tv);
        mPhoneImage = (ImageView) findViewById(R.id.imagephone);
        mInvideImage = (ImageView) findViewById(R.id.invideimage);
        //输入手机号限制为11位
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //提示文案的设置
        SpannableString ss = new SpannableString("请输入正确的手机号码");
        // The true flag makes 14 a dp size, so the hint scales with screen density instead of
        // being 14 raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Wrapping the span in a SpannedString lets the hint keep the 14dp size instead of the
        // field's own text size.
        mPhoneEt.setHint(new SpannedString(ss));
        SpannableString ss2 = new SpannableString("请输入验证码");
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
        ss2.setSpan(ass2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVerifyCodeEt.setHint(new SpannedString(ss2));
        // Six characters is the same length the phone watcher tests for before it treats the code
        // as complete.
        mVerifyCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});


        // 60000 ms total with 1000 ms ticks, so the countdown label runs from about 60s down to
        // the idle text in onFinish.
        mTime = new TimeCount((long) 60000, (long) 1000);

    }

    private void setEventListener() {

        //监听验证码EditText控件
        mVerifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimmed, so a code field holding only spaces still counts as empty and keeps the
                // grey icon.
                if (TextUtils.isEmpty(mVerifyCodeEt.getText().toString().trim())) {
                    mInvideImage.setImageResource(R.drawable.yanzhengicon);
                } else {
                    mInvideImage.setImageResource(R.drawable.yanzhengiconblack);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //监听EditText控件
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Decides the icon from the field's trimmed text, while the length checks below
                // use the raw CharSequence s.
                if (TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
                    mPhoneImage.setImageResource(R.drawable.shoujiicon);
                } else {
                    mPhoneImage.setImageResource(R.drawable.shoujiiconblack);
                }
                // The login button is recoloured only here, on phone edits; typing in the code
                // field changes only its icon.
                if (s.length() == 11 && mVerifyCodeEt.getText().toString().trim().length() == 6) {
                    mLoginTv.setBackgroundResource(R.drawable.gradient_yuanjiao_color);
                }
                // Later checks override this one. Phone 11 digits with an empty code gives the
                // active style, and the code text turns yellow at the check below. Phone 10 digits
                // with a 6-digit code takes the else branch here, but the s.length() < 11 branch
                // then greys the background again. In effect, the background is grey whenever the
                // phone has fewer than 11 digits.
                if (mPhoneEt.getText().toString().trim().length() < 11 && mVerifyCodeEt.getText().toString().trim().length() < 6) {
                    //让登陆按钮变灰
                    mLoginTv.setBackgroundResource(R.drawable.compose_text_bg);
                    mLoginTv.setTextColor(Color.parseColor("#ffffff"));

                } else {

                    mLoginTv.setBackgroundResource(R.drawable.gradient_yuanjiao_color);
                    // -1 is 0xFFFFFFFF, the same white as "#ffffff" in the grey branch.
                    mLoginTv.setTextColor(-1);
                    mLoginTv.setClickable(true);
                }
                if (s.length() == 11) {
                    mVerifyCodeTv.setTextColor(getResources().getColor(R.color.yellow2));
                } else if (s.length() < 11) {
                    mLoginTv.setBackgroundResource(R.drawable.compose_text_bg);
                    mVerifyCodeTv.setTextColor(getResources().getColor(R.color.dimgrey));

                }

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Only runs the prefix strip once more than three characters are present, so a
                // bare prefix isn't cut away while it is typed.
                if (s.length() > 3) {
                    String text = mPhoneEt.getText().toString().trim();

                    //去掉国际区号前缀
                    if (text.contains("+")) {
                        // Drops the first three characters wherever the '+' sits. For example,
                        // "+xx1234" becomes "1234".
                        String substring = text.substring(3, text.length());
                        // setText fires this watcher again. The stripped text is checked anew and
                        // stripped again only while it still contains '+'.
                        mPhoneEt.setText(substring);
                    }
                } else {
                    Log.d(TAG, "afterTextChanged: s<3");
                }


            }
        });

        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone is used untrimmed here, unlike the code, so it goes to the check and
                // the URL exactly as typed.
                final String phone = mPhoneEt.getText().toString();
                // An empty phone field ends the click silently, with no toast or request.
                if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                    //手机号为空时不做处理
                } else {
                    boolean flag = AbStrUtil.checkPhoneNumber(phone);
                    if (!flag) {
                        Toast.makeText(LoginActivity.this, "手机号错误", Toast.LENGTH_SHORT).show();

                    } else {

                        String verifyCode = mVerifyCodeEt.getText().toString().trim();
                        if (TextUtils.isEmpty(verifyCode)) {
                            //验证码为空
                            Toast.makeText(LoginActivity.this, "请输入验证码~", Toast.LENGTH_SHORT).show();
                        } else {
                            //拼接登陆URL
                            String logurl = Constant.GROUPLOGIN + phone + "&vCode=" + verifyCode;
                            Log.d(TAG, "onClick: logurl=" + logurl);
                            //登陆地址
                            OKHttpManager.getInstance(LoginActivity.this).doGet(logurl, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Log.d(TAG, "onError: " + e.getMessage());
                                    // The dialog is hidden before the toast so the failure message
                                    // isn't covered.
                                    hideWaitDialog();
                                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: length=" + (s == null ? 0 : s.length()));
                                    // The whole reply is mapped onto GroupLoginBean; only its code
                                    // and result fields are read below.
                                    GroupLoginBean groupLoginBean = JsonUtil.fromJson(s, GroupLoginBean.class);

                                    //解析response
                                    String code = groupLoginBean.getCode();

                                    Log.d(TAG, "onResponse:getCode()=" + code);
                                    // Only "0000" leads to saving the session and leaving this
                                    // screen.
                                    if ("0000".equals(code)) {
                                        Log.d(TAG, "onResponse: getCode=" + code);
                                        GroupLoginBean.ResultBean result = groupLoginBean.getResult();
                                        if (result != null) {
                                            String token = result.getToken();
                                            String userId = result.getUserId();
                                            String partnerIdFlag = result.getPartnerIdFlag();
                                            Log.d(TAG, "onResponse:partnerIdFlag= " + partnerIdFlag);

                                            //1.保存token userId partnerIdFlag到sp文件中
                                            SpUtils.putString(MyBaseApplication.getContext(), "token", token);
                                            SpUtils.putString(MyBaseApplication.getContext(), "userId", userId);
                                            SpUtils.putString(MyBaseApplication.getContext(), "partnerIdFlag", partnerIdFlag);

                                            Constant.TOKEN = SpUtils.getString(MyBaseApplication.getContext(), "token");
                                            Constant.USER_ID = SpUtils.getString(MyBaseApplication.getContext(), "userId");
                                            Constant.partnerIdFlag = SpUtils.getString(MyBaseApplication.getContext(), "partnerIdFlag");
                                            Log.d(TAG, "onResponse: Constant.partnerIdFlag=" + Constant.partnerIdFlag);
                                            Log.d(TAG, "onResponse: partnerIdFlag=" + partnerIdFlag);

                                            //2.判断partnerIdFlag如果是1 登入成功跳转到主页面，否则跳转到输入邀请页面，

                                            if ("1".equals(partnerIdFlag)) {
                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                // NEW_TASK with CLEAR_TASK removes this login screen
                                                // from the back stack, so Back from the next screen
                                                // does not return here.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                hideWaitDialog();
                                            } else {
                                                Intent intent = new Intent(LoginActivity.this, InviteCodeActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                hideWaitDialog();
                                            }
                                        }
                                    } else if ("0036".equals(code)) {
                                        hideWaitDialog();

                                        Toast.makeText(LoginActivity.this, "验证码不正确！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        hideWaitDialog();
                                        Toast.makeText(LoginActivity.this, "登录失败~", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onBefore(Request request) {
                                    super.onBefore(request);
                                    // Called before the request is sent, so the dialog is up for
                                    // the whole network wait.
                                    showWaitDialog();
                                }
                            });

                        }


                    }


                }

            }
        });

        mVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Untrimmed, so spaces count toward the 11-character test below.
                String phone = mPhoneEt.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(LoginActivity.this, "请输入手机号~", Toast.LENGTH_SHORT).show();
                } else {
                    // Fewer than 11 characters is rejected before AbStrUtil.checkPhoneNumber runs,
                    // and the login button is greyed.
                    if (phone.length() < 11) {
                        mLoginTv.setBackgroundResource(R.drawable.compose_text_bg);
                        mLoginTv.setTextColor(Color.parseColor("#ffffff"));
                        Toast.makeText(LoginActivity.this, "手机号错误~", Toast.LENGTH_SHORT).show();
                    } else {
                        boolean flag = AbStrUtil.checkPhoneNumber(phone);
                        if (!flag) {
                            mLoginTv.setBackgroundResource(R.drawable.compose_text_bg);
                            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

                        } else {
                            //拼接验证码体url
                            String GETVALIDATECODEURL = Constant.GETVALIDCODE + phone;
                            Log.d(TAG, "GETVALIDATECODEURL=" + GETVALIDATECODEURL);

                            //请求网络获取验证码
                            OKHttpManager.getInstance(LoginActivity.this).doGet(GETVALIDATECODEURL, new StringCallback() {

                                @Override
                                public void onError(Call call, Exception e) {
                                    Log.d(TAG, "onError: " + e.getMessage());

                                    // Puts the button back to its idle label, colour and
                                    // clickability, the same state onFinish sets.
                                    mVerifyCodeTv.setText("获取验证码");
                                    mVerifyCodeTv.setTextColor(getResources().getColor(R.color.yellow2));
                                    mVerifyCodeTv.setClickable(true);
                                    //验证码请求失败
                                    Toast.makeText(LoginActivity.this, "获取验证码失败~", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: contetrnt=" + s);

                                    ValidCodeBean validCodeBean = JsonUtil.fromJson(s, ValidCodeBean.class);
                                    String getCode = validCodeBean.getCode();

                                    // On "0000" the code is only logged; any other reply shows the
                                    // server's desc text as a toast.
                                    if ("0000".equals(getCode)) {
                                        String codeObj = validCodeBean.getResult();
                                        Log.d(TAG, "onResponse: code" + codeObj);

                                    } else {
                                        //验证码异常返回结果
                                        Toast.makeText(LoginActivity.this, validCodeBean.getDesc(), Toast.LENGTH_SHORT).show();
                                    }


                                }

                                @Override
                                public void onBefore(Request request) {
                                    super.onBefore(request);
                                    // The countdown starts as the request is sent, before any
                                    // reply arrives, so it runs whether or not the code is
                                    // delivered.
                                    mTime.start();
                                }
                            });

                        }
                    }
                }
            }
        });


    }

    /**
     * Creates the dialog once, cancelable with Back but not by touching outside, then shows it and
     * starts its animation on every call.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }

    private void hideWaitDialog() {
        // Does nothing if the dialog was never created or is already hidden, so result branches
        // can call it without tracking state.
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.stopAnimation();
                waitDialog.dismiss();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling stops further onTick and onFinish calls from writing to this activity's
            // views after it is destroyed.
            mTime.cancel();
            mTime = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取验证码的倒计时定时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * millisInFuture is the total run time and countDownInterval the tick spacing, both in
         * milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发


            // Restores the label, colour and clickability so a new code can be requested.
            mVerifyCodeTv.setText("获取验证码");
            mVerifyCodeTv.setTextColor(getResources().getColor(R.color.yellow2));
            mVerifyCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mVerifyCodeTv.setClickable(false);
            // Integer division truncates. For example, 59500 ms left shows "59s".
            mVerifyCodeTv.setText(millisUntilFinished / 1000 + "s");
            mVerifyCodeTv.setTextColor(getResources().getColor(R.color.grey2));
        }
    }


}
