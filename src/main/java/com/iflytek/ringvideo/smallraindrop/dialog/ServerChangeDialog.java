/*
 * Changes the partner bound to a screen using a 5-character invite code. When the field reaches
 * five chars, getpartner looks the code up with a GET to Constant.GETPARTNER plus the code and
 * shows the partner name or an error in mServerNameTv. Confirm repeats that lookup and, on code
 * "0000", calls bindpartner. bindpartner POSTs the id to Constant.BINDGPARTNER plus the id, and on
 * success it closes the dialog, sends a broadcast and records a StatService event. The screen
 * number from the constructor is used only in that event.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.GetPartnerBean;
import com.iflytek.ringvideo.smallraindrop.bean.RenameBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Properties;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 服务商变更的弹框
 */

public class ServerChangeDialog extends Dialog {
    private String TAG = "ServerChangeDialog";
    private TextView mSureTv;
    private TextView mCancelTv;
    private EditText mServerNumEt;
    private TextView mServerNameTv;
    /**
     * This is the partner id from the latest successful lookup. Both the typing lookup and the
     * confirm lookup write it.
     */
    private String id;
    /**
     * Only the confirm lookup sets this name, and it is what the stats event reports.
     */
    private String name;
    /**
     * Only the typing lookup sets this name, and it is used only for display.
     */
    String partnerName;

    public ServerChangeDialog(@NonNull Context context, String screenNumber) {
        super(context, R.style.WaitDialogStyle);
        setCustom();
        initevent(screenNumber);
    }

    private void setCustom() {
        //将布局转换成实际的view
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_server_change, null);
        mServerNumEt = (EditText) inflate.findViewById(R.id.servernum);
        // Input is capped at 5 chars, so a length of exactly 5 means the code is complete.
        mServerNumEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        mServerNameTv = (TextView) inflate.findViewById(R.id.servername);
        mSureTv = (TextView) inflate.findViewById(R.id.sure);
        mCancelTv = (TextView) inflate.findViewById(R.id.cancel);

        //去掉dialog的标题，需要在setContentView()之前调用
        requestWindowFeature(1);
        super.setContentView(inflate);
    }

    private void initevent(final String screenNumber) {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field and the label makes the next show start blank. The clear
                // fires the watcher with empty text, which neither clears the label nor sends a
                // lookup.
                mServerNumEt.getText().clear();
                mServerNameTv.setText("");
                ServerChangeDialog.this.dismiss();

            }
        });
        mServerNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String num = mServerNumEt.getText().toString().trim();
                // Any non-empty edit blanks the label, so an old partner name never sits beside a
                // changed code. Emptying the field leaves the label as it was.
                if (!TextUtils.isEmpty(mServerNumEt.getText().toString().trim())) {
                    mServerNameTv.setText("");
                }
                // Typing "1234" sends nothing, and typing "12345" sends a lookup. Any edit that
                // leaves five chars, such as replacing one, sends another.
                if (num.length() == 5) {
                    getpartner(num);
                }

            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One to four chars pass this check but fail the length test below, so the tap
                // does nothing.
                if (TextUtils.isEmpty(mServerNumEt.getText().toString().trim())) {
                    Toast.makeText(getContext(), "请先输入正确的邀请码获取服务商信息", Toast.LENGTH_SHORT).show();

                } else {
                    Log.d(TAG, "onClick: bindid=" + id);
                    if (mServerNumEt.getText().toString().trim().length() == 5) {
                        String inviteurl = Constant.GETPARTNER + mServerNumEt.getText().toString().trim();
                        Log.d(TAG, "getpartner:inviteurl= " + inviteurl);
                        // Confirm runs its own lookup rather than reusing id from the typing
                        // lookup. That is how name gets set before the bind.
                        OKHttpManager.getInstance(getContext()).doGet(inviteurl, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                Log.d(TAG, "onResponse: content=" + response);
                                GetPartnerBean getPartnerBean = JsonUtil.fromJson(response, GetPartnerBean.class);
                                Log.d(TAG, "onResponse: getcode=" + getPartnerBean.getCode());

                                // Only code "0000" counts as success, both here and in the bind
                                // response.
                                if ("0000".equals(getPartnerBean.getCode())) {
                                    GetPartnerBean.ResultBean result = getPartnerBean.getResult();
                                    // A success code with no result does nothing: there is no bind
                                    // and no toast.
                                    if (result != null) {
                                        id = result.getId();
                                        name = result.getName();
                                        bindpartner(id, screenNumber);
                                    }

                                } else {
                                    Log.d(TAG, "onResponse: 邀请码有误");
                                    Toast.makeText(getContext(), "请输入正确邀请码", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);

                            }
                        });

                    }
                }


            }
        });
    }


    /**
     * 变更服务商
     */
    private void bindpartner(final String id, final String screenNumber) {
        Log.d(TAG, "bindpartner: id=" + id);
        final String bindurl = Constant.BINDGPARTNER + id;
        // The id is placed unquoted into the JSON body; for example, id "42" gives
        // {"partnerId":42}. The same id also ends the URL.
        String inviteCode = "{\"partnerId\":" + id + "}";

        OKHttpManager.getInstance(getContext()).doPost(bindurl, inviteCode, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:更换服务商s=" + s);
                // A null response body is ignored, and the dialog stays open.
                if (s != null) {
                    RenameBean bindPartner = JsonUtil.fromJson(s, RenameBean.class);
                    if ("0000".equals(bindPartner.getCode())) {
                        Toast.makeText(getContext(), "更换服务商成功", Toast.LENGTH_SHORT).show();
                        ServerChangeDialog.this.dismiss();
                        //发送上传成功的广播
                        Intent intent = new Intent();
                        // Any receiver registered for this action is told that the partner
                        // changed.
                        intent.setAction("com.iflytek.vrsp.video.UPLOAD_SUCESS");
                        getContext().sendBroadcast(intent);
                        //上传当前切换服务商
                        Properties prop = new Properties();
                        prop.setProperty("partnerId", "" + id);
                        prop.setProperty("partnerName", name);
                        prop.setProperty("OS",  SystemUtil.getSystemVersion());
                        prop.setProperty("model", SystemUtil.getSystemModel());
                        prop.setProperty("screen", screenNumber);
                        prop.setProperty("operator", ""+ SystemUtil.getOperatorType(getContext()));
                        if("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")){
                            prop.setProperty("isTest", "0");
                        }else {
                            prop.setProperty("isTest", "1");
                        }
                        // The key-value event is sent under the name "Partner_Change_Count".
                        StatService.trackCustomKVEvent(getContext(), "Partner_Change_Count", prop);

                    } else {
                        Toast.makeText(getContext(), "更换服务商失败", Toast.LENGTH_SHORT).show();
                        // On failure the dialog still closes, so retrying means opening it again.
                        ServerChangeDialog.this.dismiss();

                    }
                }
            }
        });
    }


    /**
     * This method is public, so it can be called from outside as well as by the text watcher. It
     * writes id and partnerName, which the confirm path does not read.
     */
    public void getpartner(String num) {
        String inviteurl = Constant.GETPARTNER + num;
        Log.d(TAG, "getpartner:inviteurl= " + inviteurl);
        OKHttpManager.getInstance(getContext()).doGet(inviteurl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: content=" + response);
                GetPartnerBean getPartnerBean = JsonUtil.fromJson(response, GetPartnerBean.class);
                if ("0000".equals(getPartnerBean.getCode())) {
                    GetPartnerBean.ResultBean result = getPartnerBean.getResult();
                    if (result != null) {
                        id = result.getId();
                        partnerName = result.getName();
                        Log.d(TAG, "onResponse:partnerName= " + partnerName);
                        // A found partner is shown in colorAccent.
                        mServerNameTv.setText("服务商:" + partnerName);
                        mServerNameTv.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    // Any code other than "0000" shows the error in red and leaves id unchanged.
                    mServerNameTv.setText("邀请码有误");
                    mServerNameTv.setTextColor(getContext().getResources().getColor(R.color.red));
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }
        });
    }
}
