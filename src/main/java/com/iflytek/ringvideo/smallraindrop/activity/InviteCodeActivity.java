/*
 * Shows a screen where the user enters a five-character invite code, looks the code up on the
 * server to show the matching partner, and then binds the account to that partner before opening
 * MainActivity. When the field reaches five characters, getpartner runs, and it only updates the
 * tip label. The next button repeats the lookup and on success hands the returned id to
 * bindparnter. The skip link binds with partner id -1 without any lookup. Every successful bind
 * clears the task, starts MainActivity and stores "partnerIdFlag" = "1" through SpUtils.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.GetPartnerBean;
import com.iflytek.ringvideo.smallraindrop.bean.RenameBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class InviteCodeActivity extends AppCompatActivity {

    private EditText inviteCodeEt;
    private TextView nextTv;
    private TextView jumpTv;
    private TextView invitetipTV;
    private String TAG = "InviteCodeActivity";
    /**
     * Written by both lookup callbacks. The next button logs it before its own request, so the
     * logged value comes from an earlier lookup or is null.
     */
    String partnerId;
    /**
     * Filled only by getpartner, where it becomes the partner text in the tip label.
     */
    String partnerName;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        initview();
    }

    private void initview() {
        inviteCodeEt = (EditText) findViewById(R.id.invite_et);
        nextTv = (TextView) findViewById(R.id.next_tv);
        jumpTv = (TextView) findViewById(R.id.jump_tv);
        invitetipTV = (TextView) findViewById(R.id.invitetip);

        // Input is capped at 5 characters, so the length == 5 checks below hold exactly when the
        // field is full. For example, pasting "ABCDEFG" keeps "ABCDE".
        inviteCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        inviteCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // The filter counts raw characters but this check trims them, so " ABCD" counts as
                // 4 and triggers no lookup.
                String zhukeStr = inviteCodeEt.getText().toString().trim();
                // Any non-blank text wipes an old partner or error tip. Emptying the field leaves
                // the last tip showing.
                if (!TextUtils.isEmpty(inviteCodeEt.getText().toString().trim())) {
                    invitetipTV.setText("");
                }
                // Every edit that leaves five characters sends a fresh lookup. Changing one
                // character of a full code fires another request, and the label shows whichever
                // response arrives last.
                if (zhukeStr.length() == 5) {
                    getpartner(zhukeStr);
                }
            }
        });


        nextTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank input only raises a toast. Input of 1 to 4 characters fails the
                        // length check below and does nothing.
                        if (TextUtils.isEmpty(inviteCodeEt.getText().toString().trim())) {
                            Toast.makeText(InviteCodeActivity.this, "邀请码不能为空~", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(TAG, "onClick: bindid=" + partnerId);
                            if (inviteCodeEt.getText().toString().trim().length() == 5) {
                                // The code is queried again here instead of reusing the typing
                                // lookup, so the bind always uses the id from this response.
                                String inviteurl = Constant.GETPARTNER + inviteCodeEt.getText().toString().trim();
                                Log.d(TAG, "getpartner:inviteurl= " + inviteurl);
                                OKHttpManager.getInstance(InviteCodeActivity.this).doGet(inviteurl, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, String response) {
                                        Log.d(TAG, "onResponse: content=" + response);
                                        GetPartnerBean getPartnerBean = JsonUtil.fromJson(response, GetPartnerBean.class);
                                        Log.d(TAG, "onResponse: getcode=" + getPartnerBean.getCode());
                                        // "0000" is the only code treated as success. A success
                                        // with a null result does nothing at all.
                                        if ("0000".equals(getPartnerBean.getCode())) {
                                            GetPartnerBean.ResultBean result = getPartnerBean.getResult();
                                            if (result != null) {
                                                partnerId = result.getId();
                                                // Only this path continues to binding. The typing
                                                // lookup stops after updating the label.
                                                bindparnter(partnerId);
                                            }
                                        } else {
                                            Log.d(TAG, "onResponse: 邀请码有误");
                                            Toast.makeText(InviteCodeActivity.this, "请输入正确邀请码", Toast.LENGTH_SHORT).show();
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
                }
        );
        jumpTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skipping sends -1 both as the URL suffix and as the JSON partnerId, with
                        // no invite code involved.
                        String jumpurl = Constant.BINDGPARTNER + "-1";
                        // The -1 is concatenated as a number, producing {"partnerId":-1}.
                        String params = "{\"partnerId\":" + -1 + "}";
                        OKHttpManager.getInstance(InviteCodeActivity.this).doPost(jumpurl, params, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                Log.d(TAG, "onResponse: s=" + s);
                                // A null body is ignored. A parsed body whose code isn't "0000"
                                // leaves the user on this screen with no message.
                                if (s != null) {
                                    RenameBean jumpbean = JsonUtil.fromJson(s, RenameBean.class);
                                    if ("0000".equals(jumpbean.getCode())) {
                                        Intent intent = new Intent(InviteCodeActivity.this, MainActivity.class);
                                        // NEW_TASK together with CLEAR_TASK removes this activity
                                        // from the back stack, so pressing back in MainActivity
                                        // doesn't return to the invite screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // The flag is written here before startActivity, and in
                                        // bindparnter after it. Both writes happen in the same
                                        // callback, so either way the flag is set once the bind
                                        // succeeds.
                                        SpUtils.putString(MyBaseApplication.getContext(), "partnerIdFlag", "1");
                                        startActivity(intent);
                                    }

                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Posts the bind for pid, putting pid both at the end of the URL and unquoted in the JSON. An
     * id of "123" gives {"partnerId":123}. The handling that follows matches the skip path: on
     * "0000" it starts MainActivity in a cleared task and records the flag.
     */
    private void bindparnter(String pid) {
        String url = Constant.BINDGPARTNER + pid;
        String params = "{\"partnerId\":" + pid + "}";
        OKHttpManager.getInstance(InviteCodeActivity.this).doPost(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: s=" + s);
                if (s != null) {
                    RenameBean jumpbean = JsonUtil.fromJson(s, RenameBean.class);
                    if ("0000".equals(jumpbean.getCode())) {
                        Intent intent = new Intent(InviteCodeActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        SpUtils.putString(MyBaseApplication.getContext(), "partnerIdFlag", "1");
                    }

                }
            }
        });


    }


    /**
     * Looks up the partner for inviteCode and reports it only through the tip label, green for a
     * match and red for an error. It binds nothing, and its only side effect on state is setting
     * partnerId and partnerName.
     */
    public void getpartner(String inviteCode) {
        String inviteurl = Constant.GETPARTNER + inviteCode;
        Log.d(TAG, "getpartner:inviteurl= " + inviteurl);
        OKHttpManager.getInstance(InviteCodeActivity.this).doGet(inviteurl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: content=" + response);
                // The parsed code is checked against "0000". Any other value, including a
                // non-matching invite code, takes the error branch.
                GetPartnerBean getPartnerBean = JsonUtil.fromJson(response, GetPartnerBean.class);
                Log.d(TAG, "onResponse: getcode=" + getPartnerBean.getCode());
                if ("0000".equals(getPartnerBean.getCode())) {
                    GetPartnerBean.ResultBean result = getPartnerBean.getResult();
                    if (result != null) {
                        partnerId = result.getId();
                        partnerName = result.getName();
                        Log.d(TAG, "onResponse: paname=" + partnerName);
                        // The label reads "服务商:" followed by the partner name, colored with
                        // colorAccent to mark a match.
                        invitetipTV.setText("服务商:" + partnerName);
                        invitetipTV.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    Log.d(TAG, "onResponse: 邀请码有误");
                    // The error text stays until the user types non-blank text or a later lookup
                    // succeeds.
                    invitetipTV.setText("邀请码有误");
                    invitetipTV.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }
        });
    }
    /**
     * Builds the dialog on first use and reuses it afterwards, so the cancel settings are applied
     * only once.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
            //设置点击返回键取消
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        // The animation restarts on every show, matching the stopAnimation call in hideWaitDialog.
        waitDialog.startAnimation();
    }

    private void hideWaitDialog() {
        // The guard makes the call a no-op when the dialog was never created or is already hidden.
        // Stopping the animation first ensures it isn't left running after dismiss.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }
}
