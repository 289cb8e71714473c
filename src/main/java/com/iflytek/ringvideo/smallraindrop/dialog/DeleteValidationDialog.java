/*
 * Runs a verification step before an employee is deleted. On construction it fetches the group
 * contact from the server, shows a message that highlights that contact's name and phone, and
 * wires up the code field and buttons once that request returns. Tapping the code button posts an
 * SMS request and starts a 60-second TimeCount that blocks the button while it counts down.
 * Tapping confirm hands the entered code to the registered onDelteLIstener. The contact name and
 * phone are fields shared between the first reply and the later SMS reply, which rebuilds the same
 * highlighted message.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.Bean;
import com.iflytek.ringvideo.smallraindrop.bean.GroupBean;
import com.iflytek.ringvideo.smallraindrop.bean.ValidCodeBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @description: 删除员工验证码对话框
 */
public class DeleteValidationDialog extends Dialog {
    private TextView messagetv;
    private TextView suretv;
    private EditText mVerifyCodeEt;
    private TextView mVerifyCodeTv;
    /**
     * Countdown for the code button. It is created in setCustom, cancelled and cleared on detach,
     * and recreated in onBefore when it is null.
     */
    private TimeCount mTime;
    /**
     * Filled from the group reply and read again when the SMS reply rebuilds the message.
     */
    String contactName;
    String contactPhone;
    String employeePhone;
    String employeeName;
    public onDelteLIstener delteLIstener;
    private String TAG="Delete";
    /**
     * Lollipop is required because setCustom calls Context.getDrawable(int), which was added in
     * API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DeleteValidationDialog(@NonNull Context context,String employeePhone,String employeeName) {
        super(context, R.style.PayWaitDialogStyle);
        setCustom();
        this.employeePhone=employeePhone;
        this.employeeName=employeeName;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setCustom() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_valtation, null);
        messagetv = view.findViewById(R.id.messagetv);
        mVerifyCodeEt = view.findViewById(R.id.verifycode_et);
        ///限制输入六个字符
        mVerifyCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mVerifyCodeTv = view.findViewById(R.id.verifycode_tv);
        suretv = view.findViewById(R.id.suretv);
        // A freshly inflated field with no preset text gives the confirm button the grey
        // background. The TextWatcher takes over this toggle once the listeners are attached.
        if (TextUtils.isEmpty(mVerifyCodeEt.getText().toString().trim())){
            suretv.setBackground(getContext().getDrawable(R.drawable.delete_grey));
        }
        // Starts a network request from the constructor; the listeners below are attached once it
        // succeeds or fails (onError).
        initData();

        // 60000 ms in total with 1000 ms ticks updates the button label about once a second.
        mTime = new TimeCount(60000, 1000);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    private void initData() {
        String url = Constant.GETGROUP;
        Log.d(TAG, "initData: url="+url);

        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                setEventListener();
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: s="+s);
                // The body is parsed only when it is non-null. A code other than "0000" or a null
                // result leaves the layout's default message in place.
                if(s!=null){
                    GroupBean gb=JsonUtil.fromJson(s,GroupBean.class);
                    if("0000".equals(gb.getCode())){
                        GroupBean.ResultBean rb=gb.getResult();
                        if(rb!=null){
                            contactName=rb.getContactName();
                            contactPhone=rb.getContactPhone();
                            // Listeners are set here when the group result has code "0000" and a
                            // non-null result, and in onError; any other reply leaves the buttons
                            // without handlers.
                            setEventListener();
                            Log.d(TAG, "onResponse: contactName="+contactName);
                            Log.d(TAG, "onResponse: contactPhone="+contactPhone);
                            String text="系统将向该商户联系人"+contactName+"预留的手机号码"+contactPhone+"发送验证码，请在下方输入框中填写并完成验证。";
                            // Both the name and the phone must be non-empty before the highlighted
                            // message replaces the default text.
                            if(!TextUtils.isEmpty(contactName)&&!TextUtils.isEmpty(contactPhone)){
                                SpannableStringBuilder ssb=new SpannableStringBuilder(text);
                                // The name starts at index 10 because the fixed prefix has ten
                                // characters, and the phone starts seven characters after the name
                                // because of the seven-character phrase between them. For a
                                // two-character name and an 11-digit phone the spans are [10,12)
                                // and [19,30).
                                ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.yellow2)),10,10+contactName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.yellow2)),10+7+contactName.length(),10+7+contactName.length()+contactPhone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                messagetv.setText(ssb);
                            }
                        }
                    }
                }
            }
        });

    }

    private void setEventListener() {

        mVerifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                // The check is on trimmed text, so whitespace-only input keeps the grey
                // background.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    suretv.setBackground(getContext().getDrawable(R.drawable.delete_grey));
                } else {
                    suretv.setBackground(getContext().getDrawable(R.drawable.gradient_yuanjiao_color));
                }
            }
        });
        // Each tap sends a new POST. The timer's ticks are what make the button unclickable
        // between requests.
        mVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url= Constant.GETEMPLYEESMS;
                Log.d(TAG, "onClick:下发短信= "+url);



                OKHttpManager.getInstance(getContext()).doPost(url, new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        // onBefore runs before the request is sent, so the countdown starts
                        // whether or not the request later succeeds. mTime is rebuilt here if
                        // onDetachedFromWindow has set it to null.
                        super.onBefore(request);
                        if (mTime == null) {
                            mTime = new TimeCount(60000, 1000);
                        }
                        mTime.start();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the button gets back its idle label, colour and clickability,
                        // and a toast reports the error.
                        mVerifyCodeTv.setText("获取验证码");
                        mVerifyCodeTv.setTextColor(getContext().getResources().getColor(R.color.yellow2));
                        mVerifyCodeTv.setClickable(true);
                        Toast.makeText(getContext(),"获取验证码失败~",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        Log.d(TAG, "onResponse: 获取验证码="+s);
                        ValidCodeBean vcb=JsonUtil.fromJson(s,ValidCodeBean.class);
                        // Only a "0000" reply changes the message, to past-tense wording. Its
                        // prefix also has ten characters, so the span offsets match the first
                        // message.
                        if("0000".equals(vcb.getCode())){
                            String text="系统已向该商户联系人"+contactName+"预留的手机号码"+contactPhone+"发送了验证码，请在下方输入框中填写并完成验证。";
                            Log.d(TAG, "onResponse: text="+text);
                            Log.d(TAG, "onResponse: contactName="+contactName);
                            if(!TextUtils.isEmpty(contactName)&&!TextUtils.isEmpty(contactPhone)){
                                SpannableStringBuilder ssb=new SpannableStringBuilder(text);
                                ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.yellow2)),10,10+contactName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.yellow2)),10+7+contactName.length(),10+7+contactName.length()+contactPhone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                messagetv.setText(ssb);
                            }

                        }

                    }
                });

            }
        });
        suretv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so only an empty string is rejected, with a toast. Any
                // other input, including blanks, goes to the listener, and the dialog itself does
                // not delete anything.
                String s=mVerifyCodeEt.getText().toString();
                if(TextUtils.isEmpty(s)){
                    Toast.makeText(getContext(),"邀请码不能为空~",Toast.LENGTH_SHORT).show();
                }else {
                    if(delteLIstener!=null)
                        delteLIstener.onDelte(s);
                }
            }
        });
    }
    public void setDelteListener(onDelteLIstener l){
        delteLIstener=l;
    }
    /**
     * Returns null for an empty field, otherwise the raw untrimmed text.
     */
    public String getedit(){
        if(TextUtils.isEmpty(mVerifyCodeEt.getText().toString())){
            return null;
        }
        return mVerifyCodeEt.getText().toString();

    }

    private void deleteemplyee() {
        String url=Constant.DELETEEMPLOYEE;
        Log.d(TAG, "deleteemplyee: url="+url);
        Map<String ,String> map=new HashMap<>();
        Log.d(TAG, "deleteemplyee: "+employeePhone);
        map.put("authCode",mVerifyCodeEt.getText().toString().trim());
        map.put("employeePhoneNo",employeePhone);
        String json= JsonUtil.toJson(map);
        Log.d(TAG, "deleteemplyee: json="+json);
        OKHttpManager.getInstance(getContext()).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 验证并删除员工s= "+s);
                Bean bean=JsonUtil.fromJson(s,Bean.class);
                if("0000".equals(bean.getCode())){
                    dismiss();
                    Intent i=new Intent();
                    i.setAction("com.iflytek.vrsp.video.ADD_NUM_SUCESS");
                    i.putExtra("add",true);
                    getContext().sendBroadcast(i);
                    Toast.makeText(getContext(),"已删除 "+employeeName,Toast.LENGTH_SHORT).show();
                }else {
                    Log.d(TAG, "onResponse: code="+bean.getCode());
                    Toast.makeText(getContext(),bean.getDesc(),Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Callback that receives the code entered at the moment confirm is tapped.
     */
    public interface onDelteLIstener{
        void onDelte(String s);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The catch also absorbs the exception raised when mTime is already null.
        try{
            mTime.cancel();
            mTime=null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This is an inner, non-static class so that it can update the enclosing dialog's
     * mVerifyCodeTv.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mVerifyCodeTv.setText("获取验证码");
            mVerifyCodeTv.setTextColor(getContext().getResources().getColor(R.color.yellow2));
            mVerifyCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mVerifyCodeTv.setClickable(false);
            // Integer division truncates, so 59400 ms left shows "59s".
            mVerifyCodeTv.setText(millisUntilFinished / 1000 + "s");
            mVerifyCodeTv.setTextColor(getContext().getResources().getColor(R.color.grey2));
        }
    }
}
