/*
 * Collects a name and one phone number, checks the number against a pattern, and passes both to a
 * registered listener. The constructor inflates the layout first and then wires the buttons.
 * setConfrimClick must be called before confirm is tapped, because the confirm handler calls the
 * listener directly. Confirm keeps the dialog open with the typed text still in place, while
 * cancel clears both fields and dismisses the dialog.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加单个号码
 */
public class AddTelDialog extends Dialog {
    private EditText mUserName;
    private EditText mUserTel;
    private TextView mConfirm;
    private TextView mCancel;
    private ConfirmViewClickListener cirmlistener;
    private String TAG="AddTelDialog";
    /**
     * Fallback pattern, used only when Constant.vrsp_app_phone_check is null. It accepts a whole
     * 11-digit number that starts with 1 and one of the listed prefixes, or 1705 followed by seven
     * digits.
     */
    private String CHINA_MOBILE_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";
    public AddTelDialog(@NonNull Context context) {
        super(context,R.style.WaitDialogStyle);
        setCustomDialog();
        initEvent();
    }

    private void setCustomDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_addsigletel, null);
        mUserName=view.findViewById(R.id.username);
        mUserTel=view.findViewById(R.id.usertel);
        // Each field takes at most 20 characters. The built-in pattern matches only 11 digits, so
        // longer numbers are rejected on confirm.
        mUserTel.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});//设置字数限制
        mUserName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});//设置字数限制
        mConfirm=view.findViewById(R.id.confirm);
        mCancel=view.findViewById(R.id.cancel);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initEvent() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick:确认 ");
                String username = mUserName.getText().toString().trim();
                String usertel = mUserTel.getText().toString().trim();
                // The checks run in order, so only the first problem is reported, and an empty
                // name is reported before an empty number. Both values are trimmed first, so input
                // made only of spaces counts as empty.
                if (TextUtils.isEmpty(username)){
                    Toast.makeText(getContext(), "请输入姓名~", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(usertel)){
                    Toast.makeText(getContext(), "号码不能为空", Toast.LENGTH_SHORT).show();
                }else if(usertel!=null && username !=null){
                    // Only a number that passes the pattern reaches the listener, and the dialog
                    // stays visible afterwards.
                    if (checkPhoneNumber2(usertel)){
                        cirmlistener.onconfirmclick(username,usertel);
                        Log.d("Address","getContactList:移动 ");
                    }else{
                        Toast.makeText(getContext(), "请您输入移动号码哦~", Toast.LENGTH_SHORT).show();
                        Log.d("Address","getContactList:非移动 "+usertel);
                       }
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick:确认 ");
                clearedt();
                dismiss();
            }
        });
    }


    //检查电话号码
    public boolean checkPhoneNumber2(String phoneNumber) {
        // A pattern configured at runtime takes precedence and is recompiled on every call.
        // matches() requires the whole string to fit: "13812345678" fits the built-in pattern, but
        // "138123456789" does not.
        Pattern pattern;
        if (null != Constant.vrsp_app_phone_check) {
            Log.d("", "checkPhoneNumber2 vrsp_app_phone_check: "+Constant.vrsp_app_phone_check);
            pattern = Pattern.compile(Constant.vrsp_app_phone_check);
        } else {
            pattern = Pattern.compile(CHINA_MOBILE_PATTERN);
        }
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }
    public void clearedt(){
        mUserName.getText().clear();
        mUserTel.getText().clear();

    }
    public void setConfrimClick(ConfirmViewClickListener listener){
        this.cirmlistener=listener;
    }
    public interface ConfirmViewClickListener{
        void onconfirmclick(String name,String tel);
    }
}
