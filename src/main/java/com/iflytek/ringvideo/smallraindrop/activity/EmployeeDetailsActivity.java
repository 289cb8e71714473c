/*
 * Shows one employee's details fetched by id, and lets the user resend the confirmation SMS,
 * delete the employee, retry a failed ringtone setup, or go to SetAdvantiseActivity to set or
 * change the video. onCreate reads the id and calls initView, which binds the views, starts
 * initdata and attaches click handlers; onNewIntent swaps the id and fetches again. The initdata
 * response handler is the hub: it stores the result in employee, copies phoneNo, name and
 * businessStatus into fields, and picks texts, colours, visibility and click handlers from numeric
 * status codes. The delete, resend and reset requests read those fields, so they only send
 * meaningful bodies after a successful fetch. Each request is treated as successful only when its
 * response code is "0000".
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.Bean;
import com.iflytek.ringvideo.smallraindrop.bean.ConfirmBean;
import com.iflytek.ringvideo.smallraindrop.bean.GetEmplyeeDetailBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.DeleteEmplyeeDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.DeleteValidationDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.FailReasonDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.ResttingDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 员工详情
 */

public class EmployeeDetailsActivity extends Activity {

    /**
     * Log tag for most logs here; the code-checked delete path logs under "Delete" instead.
     */
    private String TAG = EmployeeDetailsActivity.class.getSimpleName();

    private TextView mDdeletEemplyee;

    private TextView mCurrentVideoTv, mEmplyeeNameTv, mEmployeeNumTv, mEmplyeeStateTv, mEmplyeeAddTimeTv, mBassicBellStateTv, mBassicVideoStateTv, mEnterpriceVideoStateTv, mVideoStateTv, mVideoendTimeTv, mVideoPackageTv,mSetVideo;
    /**
     * deadtime and detaline are only recoloured or shown when expiredStatus is "1".
     */
    private TextView deadtime, detaline;//已失效
    private LinearLayout mNoVideoView;//未设置
    private TextView mChangeViedeo;//更换视频
    private RelativeLayout mSetRingView, mHaveVideoView;
    private ImageView mVideoImage, mSetVideoImage;

    /**
     * Container for the resend button and the waiting label; initdata makes it visible for
     * phoneStatus 0 or 1, and a successful resend also makes it visible.
     */
    private LinearLayout mNoSureView;
    private TextView mSendMessageAgein, mWaitStates;//重发，等待响应

    private TitleHeaderView mHeadTileView;

    /**
     * Read from the "emplyeeId" extra (null if absent), then appended to the detail URL and
     * spliced into the resend JSON as-is.
     */
    private String emplyeeId;//传递过来
    /**
     * Enterprise package status from the latest response, 0 until one arrives; forwarded to
     * SetAdvantiseActivity by every navigation handler.
     */
    private int businessStatus;//业务包状态

    private DeleteValidationDialog deleteValidationDialog;
    /**
     * phoneNo and name come from the latest successful detail response and are null before it;
     * both delete paths and their toasts read them.
     */
    private String phoneNo;
    private String name;
    /**
     * Created on the first delete tap and reused afterwards.
     */
    private DeleteEmplyeeDialog mDialog;

    /**
     * Last detail result. showFailDialog and restEmplyeee dereference it. showFailDialog does
     * nothing until initdata has filled it.
     */
    GetEmplyeeDetailBean.ResultBean employee;
    /**
     * Each of these three dialogs is created lazily on first use and then reused.
     */
    private ResttingDialog resttingDialog;
    private WaitDialog waitDialog;
    private FailReasonDialog failReasonDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_details);

        // The id stays a string; nothing here checks it before it is used in requests.
        emplyeeId = getIntent().getStringExtra("emplyeeId");
        initView();

    }

    private void initView() {
        mHeadTileView = findViewById(R.id.title_layout);
        mHeadTileView.setTitle("员工详情");
        // Header shows a white title on the gradient background, with empty menu text and its
        // bottom part hidden.
        mHeadTileView.setBackground(getResources().getDrawable(R.drawable.gradient_color));
        mHeadTileView.setTitleColor(Color.parseColor("#ffffff"));
        mHeadTileView.setMenuText("");
        mHeadTileView.setBottomVisisilty(false);
        mEmplyeeNameTv = findViewById(R.id.employeename);
        mEmployeeNumTv = findViewById(R.id.employeenum);
        mEmplyeeStateTv = findViewById(R.id.emplyeesatetv);
        mSetRingView = findViewById(R.id.setupringforemplyee);
        mSetVideoImage = findViewById(R.id.setvideoimage);
        mEmplyeeAddTimeTv = findViewById(R.id.emplyeeaddtimetv);
        mBassicBellStateTv = findViewById(R.id.basicbellstatetv);
        mBassicVideoStateTv = findViewById(R.id.basicvideostatetv);
        mEnterpriceVideoStateTv = findViewById(R.id.enterpricevideostatetv);
        mVideoPackageTv = findViewById(R.id.videopackagetv);//视频彩铃套餐
        mVideoendTimeTv = findViewById(R.id.videoendtimetv);//视频到期时间
        mVideoStateTv = findViewById(R.id.videostatetv);//彩铃设置状态
        mCurrentVideoTv = findViewById(R.id.currentvideotv);//当前使用视频
        mNoSureView = findViewById(R.id.nosureview);
        mSendMessageAgein = findViewById(R.id.senmessageagein);
        mWaitStates = findViewById(R.id.waitstates);

        mNoVideoView = findViewById(R.id.novideoview);//未设置设置方式
        mSetVideo = findViewById(R.id.setvideo);//未设置设置视频彩铃

        mHaveVideoView = findViewById(R.id.havevideoview);//已设置
        mVideoImage = findViewById(R.id.videoimage);
        mChangeViedeo = findViewById(R.id.changeviedeo);

        detaline = findViewById(R.id.detaline);//已过期
        deadtime = findViewById(R.id.deadtime);

        mDdeletEemplyee = findViewById(R.id.deleteemplyee);

        // initdata starts the request before the handlers below are attached; its response handler
        // later removes the setup-row and status-text handlers for some status codes, so the
        // working click actions depend on the last fetched statuses.
        initdata();

        mSetRingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmployeeDetailsActivity.this, SetAdvantiseActivity.class);
                // from = 1 plus the current businessStatus and id are handed to the editor;
                // businessStatus is still 0 if no detail response has arrived. finish runs first,
                // so this screen closes instead of staying under the editor.
                intent.putExtra("from", 1);
                intent.putExtra("businessStatus", businessStatus);
                intent.putExtra("emplyeeId", emplyeeId);
                finish();
                startActivity(intent);

            }
        });

        mSetVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as the setup row, from the button shown when a confirmed
                // employee has no video set (setStatus outside 1 to 4).
                Intent intent = new Intent(EmployeeDetailsActivity.this, SetAdvantiseActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("businessStatus", businessStatus);
                intent.putExtra("emplyeeId", emplyeeId);
                finish();
                startActivity(intent);
            }
        });

        mVideoStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only setStatus 3 (set failed) keeps this handler, because initdata removes it
                // for 0, 1, 2 and 4; showFailDialog also ignores taps until employee is set.
                showFailDialog();
            }
        });

        // 点击重新下发

        mSendMessageAgein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSendConfirmSms();
            }
        });


    }

    /**
     * 重新下发短信
     */
    private void reSendConfirmSms() {
        String url = Constant.SENDCONIFIIMSMS;
        Log.d(TAG, "reSendConfirmSms: url=" + url);
        // The id is spliced in without quotes, so an id of 42 gives the body {"employeeId":42}.
        String tt = "{\"employeeId\":" + emplyeeId + "}";
        OKHttpManager.getInstance(this).doPost(url, tt, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:重新下发确认短信 s=" + s);
                Bean bean = JsonUtil.fromJson(s, Bean.class);
                // On success the resend button gives way to the waiting label, the same layout
                // initdata picks when reSendConfirmSmsStatus is not "1". Other codes and network
                // errors change nothing on screen.
                if ("0000".equals(bean.getCode())) {
                    Log.d(TAG, "onResponse: 重新下发确认短信成功");
                    mNoSureView.setVisibility(View.VISIBLE);
                    mSendMessageAgein.setVisibility(View.GONE);
                    mWaitStates.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showDleteDialog(final String phone) {
        // The dialog is built once, but both listeners are attached again on every call so they
        // use the phone passed this time. Only confirmed employees (phoneStatus 2) reach this.
        if (mDialog == null) {

            mDialog = new DeleteEmplyeeDialog(this);
            mDialog.setRightText("取消");//右侧按钮是取消
            mDialog.setLeftText("确定");
        }
        // The positive listener only closes the dialog; the negative one closes it and moves on to
        // code verification.
        mDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // phone goes in as the first argument and the name field as the second, matching
                // the parameters s and number of showDeleteVerfilyDialog.
                showDeleteVerfilyDialog(phone, name);
            }
        });
        mDialog.show();
    }

    @SuppressLint("NewApi")
    private void showDeleteVerfilyDialog(String s, String number) {
        // A new validation dialog is made on each call and kept in the field so the success
        // handler of deleteemplyee(code) can dismiss it.
        deleteValidationDialog = new DeleteValidationDialog(this, s, number);
        deleteValidationDialog.setDelteListener(new DeleteValidationDialog.onDelteLIstener() {
            @Override
            public void onDelte(String code) {
                // The entered code is sent together with the cached phone number; the dialog stays
                // open until the server answers "0000".
                deleteemplyee(code);
            }
        });
        deleteValidationDialog.show();

    }

    /**
     * 删除员工:验证码
     */
    private void deleteemplyee(String code) {
        String url = Constant.DELETEEMPLOYEE;
        Log.d("Delete", "deleteemplyee: url=" + url);
        // Body is a two-key map, authCode and employeePhoneNo, serialised by JsonUtil; phoneNo is
        // null if no detail response has arrived.
        Map<String, String> map = new HashMap<>();
        Log.d("Delete", "deleteemplyee: " + phoneNo);
        map.put("authCode", code);
        map.put("employeePhoneNo", phoneNo);
        String json = JsonUtil.toJson(map);
        Log.d("Delete", "deleteemplyee: json=" + json);
        OKHttpManager.getInstance(this).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d("Delete", "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d("Delete", "onResponse: 验证并删除员工s= " + s);
                Bean bean = JsonUtil.fromJson(s, Bean.class);
                // On success the dialog is dismissed before finish, and a broadcast with action
                // ADD_NUM_SUCESS and add=true notifies any receivers registered for that action.
                // On failure the server's desc is shown and the dialog stays open for another try.
                if ("0000".equals(bean.getCode())) {
                    deleteValidationDialog.dismiss();
                    finish();
                    Intent intent = new Intent();
                    intent.setAction("com.iflytek.vrsp.video.ADD_NUM_SUCESS");
                    intent.putExtra("add", true);
                    sendBroadcast(intent);
                    Toast.makeText(EmployeeDetailsActivity.this, "已删除 " + name, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "onResponse: code=" + bean.getCode());
                    Toast.makeText(EmployeeDetailsActivity.this, bean.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this instance for another employee: the id is replaced and the detail is fetched
        // again; views the new response does not touch keep their old state.
        emplyeeId = intent.getStringExtra("emplyeeId");
        initdata();
    }

    private void initdata() {
        // The id is appended to the base URL with no separator added here.
        String url = Constant.GETEMPLYEEBYID + emplyeeId;
        Log.d(TAG, "initdata: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            // Network failure leaves every view as laid out or as the previous response set it.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String response) {
                if (response != null) {
                    Log.d(TAG, "onResponse: 员工详情s=" + response);
                    GetEmplyeeDetailBean emplyeeDetailBean = JsonUtil.fromJson(response, GetEmplyeeDetailBean.class);
                    // Only code "0000" with a non-null result updates the screen; any other code
                    // is ignored without a message. employee is assigned before the null check, so
                    // a null result also clears it and makes showFailDialog do nothing.
                    if ("0000".equals(emplyeeDetailBean.getCode())) {
                        employee = emplyeeDetailBean.getResult();
                        if (employee == null) return;
                        //员工姓名
                        mEmplyeeNameTv.setText("" + employee.getName());
                        //员工号码
                        mEmployeeNumTv.setText("" + employee.getPhoneNo());
                        // These cached values keep their previous contents when a later response
                        // has no result, because the handler returns before reaching here.
                        phoneNo = employee.getPhoneNo();
                        name = employee.getName();
                        //重新下发短信状态
                        String reSendConfirmSmsStatus = employee.getReSendConfirmSmsStatus();
                        Log.d(TAG, "onResponse:reSendConfirmSmsStatus= " + reSendConfirmSmsStatus);

                        //到期状态
                        String expiredStatus = employee.getExpiredStatus();
                        Log.d(TAG, "onResponse:expiredStatus= " + expiredStatus);
                        //视频彩铃封面链接
                        String coverUrl = employee.getCoverUrl();
                        // The cover loads through the application context, so the request is not
                        // tied to this activity's lifecycle; the memory cache is skipped, the
                        // source image is disk-cached, and CornersTransform rounds it with a 5 dp
                        // radius converted to pixels.
                        Glide.with(AbAppUtil.getApplication()).load(coverUrl).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new CornersTransform(EmployeeDetailsActivity.this, DisplayUtils.dp2px(EmployeeDetailsActivity.this, 5))).into(mVideoImage);

                        int phoneStatus = employee.getPhoneStatus();
                        Log.d(TAG, "onResponse:phoneStatus= " + phoneStatus);
                        int setStatus = employee.getSetStatus();

                        //确认状态 0未确认 1确认中  2已确认，3已拒绝
                        if (phoneStatus == 2) {
                            // Confirmed: the confirm prompt is hidden, and setStatus picks the
                            // video block. 1, 2, 3 or 4 shows the current-video view; 0 or any
                            // other value shows the no-video view with its set button. For
                            // example, setStatus 3 still shows the current video, with the failure
                            // on mVideoStateTv.
                            mEmplyeeStateTv.setText("已确认");
                            mEmplyeeStateTv.setBackground(getResources().getDrawable(R.drawable.whitereset));
                            mEmplyeeStateTv.setTextColor(getResources().getColor(R.color.yellow2));
                            mNoSureView.setVisibility(View.GONE);
                            if (setStatus == 2 || setStatus == 1 || setStatus == 3 || setStatus == 4) {
                                mNoVideoView.setVisibility(View.GONE);//未设置设置方式布局隐藏
                                mHaveVideoView.setVisibility(View.VISIBLE);
                            } else {
                                mNoVideoView.setVisibility(View.VISIBLE);//未设置设置方式布局显示
                                mHaveVideoView.setVisibility(View.GONE);
                            }
                        } else if (phoneStatus == 0) {
                            // Unconfirmed and confirming share one layout: setup icon hidden,
                            // setup-row handler removed, both video views hidden, and the confirm
                            // prompt shown with the resend button when reSendConfirmSmsStatus is
                            // "1", otherwise (null included) with the waiting label.
                            mEmplyeeStateTv.setText("未确认");
                            mSetVideoImage.setVisibility(View.INVISIBLE);
                            mEmplyeeStateTv.setBackground(getResources().getDrawable(R.drawable.lightreset));
                            mEmplyeeStateTv.setTextColor(getResources().getColor(R.color.hintedittext));
                            mSetRingView.setOnClickListener(null);
                            mNoVideoView.setVisibility(View.GONE);//未设置设置方式布局隐藏
                            mHaveVideoView.setVisibility(View.GONE);
                            if ("1".equals(reSendConfirmSmsStatus)) {
                                mNoSureView.setVisibility(View.VISIBLE);//显示重新发送短信
                                mSendMessageAgein.setVisibility(View.VISIBLE);
                                mWaitStates.setVisibility(View.GONE);
                            } else {
                                mNoSureView.setVisibility(View.VISIBLE);
                                mSendMessageAgein.setVisibility(View.GONE);
                                mWaitStates.setVisibility(View.VISIBLE);
                            }
                        } else if (phoneStatus == 1) {
                            // Same as the unconfirmed case, except the label's text colour is not
                            // changed here.
                            mEmplyeeStateTv.setText("确认中");
                            mEmplyeeStateTv.setBackground(getResources().getDrawable(R.drawable.lightreset));
                            mSetVideoImage.setVisibility(View.INVISIBLE);
                            mSetRingView.setOnClickListener(null);
                            mNoVideoView.setVisibility(View.GONE);//未设置设置方式布局隐藏
                            mHaveVideoView.setVisibility(View.GONE);
                            if ("1".equals(reSendConfirmSmsStatus)) {
                                mNoSureView.setVisibility(View.VISIBLE);//显示重新发送短信
                                mSendMessageAgein.setVisibility(View.VISIBLE);
                                mWaitStates.setVisibility(View.GONE);
                            } else {
                                mNoSureView.setVisibility(View.VISIBLE);
                                mSendMessageAgein.setVisibility(View.GONE);
                                mWaitStates.setVisibility(View.VISIBLE);
                            }
                        } else if (phoneStatus == 3) {
                            // Refused only changes the label and disables setup; the confirm
                            // prompt and video views keep whatever state they already had.
                            mEmplyeeStateTv.setText("已拒绝");
                            mSetVideoImage.setVisibility(View.INVISIBLE);
                            mSetRingView.setOnClickListener(null);
                        }

                        //增加时间
                        Log.d(TAG, "onResponse:getCreateTime= " + employee.getCreateTime());
                        // Null gives an empty label, because string concatenation would otherwise
                        // show the text "null".
                        if (employee.getCreateTime() == null) {
                            mEmplyeeAddTimeTv.setText("");
                        } else {
                            mEmplyeeAddTimeTv.setText("" + employee.getCreateTime());
                        }

                        //彩铃到期时间
                        if (setStatus == 3) {
                            // A failed setup shows "-" for the due time; otherwise the first 11
                            // characters are kept, so a 19-character timestamp loses its last 8.
                            mVideoendTimeTv.setText("-");
                        } else if (employee.getDueTime() == null) {
                            mVideoendTimeTv.setText("");
                        } else {
                            mVideoendTimeTv.setText("" + employee.getDueTime().substring(0,11));
                        }
                        Log.d(TAG, "initdata:到期时间= " + employee.getDueTime());

                        //开通状态 0未开通，1开通中，2开通成功，3开通失败
                        int ringStatus = employee.getRingStatus();
                        // Codes 0 to 3 map to a text and colour, and failure also gets a
                        // check-fail icon on the left. setBounds is needed because
                        // setCompoundDrawables draws with the drawable's own bounds, which start
                        // empty. Any other code leaves the label as it was.
                        if (ringStatus == 0) {
                            mBassicBellStateTv.setText("未开通");
                            mBassicBellStateTv.setTextColor(getResources().getColor(R.color.hintedittext));
                        } else if (ringStatus == 1) {
                            mBassicBellStateTv.setText("开通中");
                            mBassicBellStateTv.setTextColor(getResources().getColor(R.color.opening));
                        } else if (ringStatus == 2) {
                            mBassicBellStateTv.setText("开通成功");
                            mBassicBellStateTv.setTextColor(getResources().getColor(R.color.yellow));
                        } else if (ringStatus == 3) {
                            mBassicBellStateTv.setText("开通失败");

                            Drawable drawable = getResources().getDrawable(R.drawable.icon_checkfail);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mBassicBellStateTv.setCompoundDrawables(drawable, null, null, null);
                            mBassicBellStateTv.setCompoundDrawablePadding(DisplayUtils.dp2px(EmployeeDetailsActivity.this, 4));
                            mBassicBellStateTv.setTextColor(getResources().getColor(R.color.openfail));
                        }

                        int videoRingStatus = employee.getVideoRingStatus();
                        // Same mapping and failure icon as the ring status above, applied to the
                        // video ring label.
                        if (videoRingStatus == 0) {
                            mBassicVideoStateTv.setText("未开通");
                            mBassicVideoStateTv.setTextColor(getResources().getColor(R.color.hintedittext));
                        } else if (videoRingStatus == 1) {
                            mBassicVideoStateTv.setText("开通中");
                            mBassicVideoStateTv.setTextColor(getResources().getColor(R.color.opening));
                        } else if (videoRingStatus == 2) {
                            mBassicVideoStateTv.setText("开通成功");
                            mBassicVideoStateTv.setTextColor(getResources().getColor(R.color.yellow));
                        } else if (videoRingStatus == 3) {
                            mBassicVideoStateTv.setText("开通失败");
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_checkfail);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mBassicVideoStateTv.setCompoundDrawables(drawable, null, null, null);
                            mBassicVideoStateTv.setCompoundDrawablePadding(DisplayUtils.dp2px(EmployeeDetailsActivity.this, 4));
                            mBassicVideoStateTv.setTextColor(getResources().getColor(R.color.openfail));
                        }

                        //企业视频彩铃开通状态
                        //0未开通，1开通中，2开通成功，3开通失败，4退订中，5退订成功，6退订失败
                        businessStatus = employee.getBusinessStatus();
                        // Stored in the field because every navigation handler reads it at tap
                        // time, so each passes the value from the latest response.
                        Log.d(TAG, "onResponse: buniess=" + businessStatus);
                        // Codes 0 to 6 each get a label; only 3 (open failed) gets the icon, while
                        // 6 (unsubscribe failed) only gets the failure colour.
                        if (businessStatus == 0) {
                            mEnterpriceVideoStateTv.setText("未开通");
                            mEnterpriceVideoStateTv.setTextColor(getResources().getColor(R.color.hintedittext));
                        } else if (businessStatus == 1) {
                            mEnterpriceVideoStateTv.setText("开通中");
                            mEnterpriceVideoStateTv.setTextColor(getResources().getColor(R.color.opening));
                        } else if (businessStatus == 2) {
                            mEnterpriceVideoStateTv.setText("开通成功");
                            mEnterpriceVideoStateTv.setTextColor(getResources().getColor(R.color.yellow));
                        } else if (businessStatus == 3) {
                            mEnterpriceVideoStateTv.setText("开通失败");
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_checkfail);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mEnterpriceVideoStateTv.setCompoundDrawables(drawable, null, null, null);
                            mEnterpriceVideoStateTv.setCompoundDrawablePadding(DisplayUtils.dp2px(EmployeeDetailsActivity.this, 4));
                            mEnterpriceVideoStateTv.setTextColor(getResources().getColor(R.color.openfail));
                        } else if (businessStatus == 4) {
                            mEnterpriceVideoStateTv.setText("退订中");
                            mEnterpriceVideoStateTv.setTextColor(getResources().getColor(R.color.opening));
                        } else if (businessStatus == 5) {
                            mEnterpriceVideoStateTv.setText("退订成功");
                            mEnterpriceVideoStateTv.setTextColor(getResources().getColor(R.color.yellow));
                        } else if (businessStatus == 6) {
                            mEnterpriceVideoStateTv.setText("退订失败");
                            mEnterpriceVideoStateTv.setTextColor(getResources().getColor(R.color.openfail));
                        }

                        // 设置彩铃状态（0 未设置，1 设置中(作品审核通过)，2 设置成功，3 设置失败， 4 设置中(等待作品审核））
                        if (setStatus == 0) {
                            // Every status except 3 removes the click handler, so only a failed
                            // setup can open the failure-reason dialog. 1 and 4 are both "setting"
                            // and differ in whether the work has passed review.
                            mVideoStateTv.setText("未设置");
                            mVideoStateTv.setOnClickListener(null);
                            mVideoStateTv.setTextColor(getResources().getColor(R.color.hintedittext));
                        } else if (setStatus == 1) {
                            mVideoStateTv.setText("设置中-作品审核通过");
                            mVideoStateTv.setOnClickListener(null);
                            mVideoStateTv.setTextColor(getResources().getColor(R.color.opening));
                        } else if (setStatus == 4) {
                            mVideoStateTv.setText("设置中-等待作品审核");
                            mVideoStateTv.setOnClickListener(null);
                            mVideoStateTv.setTextColor(getResources().getColor(R.color.opening));
                        } else if (setStatus == 2) {
                            mVideoStateTv.setText("设置成功");
                            mVideoStateTv.setOnClickListener(null);
                            mVideoStateTv.setTextColor(getResources().getColor(R.color.yellow));
                        } else if (setStatus == 3) {
                            mVideoStateTv.setText("设置失败");
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_checkfail);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mVideoStateTv.setCompoundDrawables(drawable, null, null, null);
                            mVideoStateTv.setCompoundDrawablePadding(DisplayUtils.dp2px(EmployeeDetailsActivity.this, 4));
                            mVideoStateTv.setTextColor(getResources().getColor(R.color.openfail));
                        }

                        //更换视频
                        if ((setStatus == 1) || (setStatus == 4)) {//设置中更换不可点击；
                            Log.d(TAG, "onResponse: 设置中");
                            // While setting is in progress (1 or 4) the change button is greyed
                            // and made unclickable. No handler is attached in this branch, because
                            // setOnClickListener would make the view clickable again.
                            mChangeViedeo.setClickable(false);
                            mChangeViedeo.setBackground(getResources().getDrawable(R.drawable.greydetail));
                            mChangeViedeo.setTextColor(getResources().getColor(R.color.screen2));
                        } else {
                            // Any other status, 0 and 3 included, enables the button and attaches
                            // a handler that navigates like the setup row and logs the values it
                            // passes.
                            mChangeViedeo.setBackground(getResources().getDrawable(R.drawable.bluedetail));
                            mChangeViedeo.setTextColor(getResources().getColor(R.color.white));
                            mChangeViedeo.setClickable(true);
                            mChangeViedeo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent(EmployeeDetailsActivity.this, SetAdvantiseActivity.class);
                                    intent.putExtra("from", 1);
                                    intent.putExtra("businessStatus", businessStatus);
                                    intent.putExtra("emplyeeId", emplyeeId);
                                    Log.d(TAG, "onClick:businessStatus= " + businessStatus);
                                    Log.d(TAG, "onClick:emplyeeId= " + emplyeeId);

                                    finish();
                                    startActivity(intent);

                                }
                            });
                        }

                        //已失效
                        if ("1".equals(expiredStatus)) {
                            // Expired ("1") shows the expired marker and greys the current video,
                            // due time and deadline texts; nothing here reverses this for other
                            // values.
                            detaline.setVisibility(View.VISIBLE);
                            mCurrentVideoTv.setTextColor(getResources().getColor(R.color.hintedittext));
                            mVideoendTimeTv.setTextColor(getResources().getColor(R.color.hintedittext));
                            deadtime.setTextColor(getResources().getColor(R.color.hintedittext));
                        }

                        //当前设置的作品名
                        Log.d(TAG, "onResponse:getSetWorkName= " + employee.getSetWorkName());
                        // Null work name gives an empty label, the same handling as the creation
                        // time.
                        if (employee.getSetWorkName() == null) {
                            mCurrentVideoTv.setText("");
                        } else {
                            mCurrentVideoTv.setText("" + employee.getSetWorkName());
                        }


                        //视频彩铃套餐
                        if (TextUtils.isEmpty(employee.getBusinessName())) {
                            // TextUtils.isEmpty treats both null and "" as missing, and the label
                            // shows "-".
                            mVideoPackageTv.setText("-");
                        } else {
                            mVideoPackageTv.setText("" + employee.getBusinessName());
                        }
                        Log.d(TAG, "onResponse: 视频彩铃套餐=" + employee.getBusinessName());

                        //删除员工

                        if (2 == phoneStatus) {
                            // Confirmed employees go through the confirm dialog and an SMS code
                            // check; any other phoneStatus deletes directly through
                            // deleteemplyee(), which sends no code.
                            mDdeletEemplyee.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDleteDialog(phoneNo);
                                }
                            });
                        } else {
                            mDdeletEemplyee.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    deleteemplyee();

                                }
                            });
                        }


                    }

                }

            }
        });
    }

    /**
     * Deletes by phone number alone, with the body {"employeePhoneNo": phoneNo} from JsonUtil.
     * Success does the same finish, broadcast and toast as the code-checked version; failure shows
     * the server's desc.
     */
    private void deleteemplyee() {
        String url = Constant.DELETEEMPLOYEE;
        Log.d(TAG, "deleteemplyee: url=" + url);
        Map<String, String> map = new HashMap<>();
        Log.d(TAG, "deleteemplyee: " + phoneNo);
        map.put("employeePhoneNo", phoneNo);
        String json = JsonUtil.toJson(map);
        Log.d(TAG, "deleteemplyee: json=" + json);
        OKHttpManager.getInstance(this).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 删除员工s= " + s);
                Bean bean = JsonUtil.fromJson(s, Bean.class);
                if ("0000".equals(bean.getCode())) {
                    Log.d(TAG, "onResponse: 删除员工成功");
                    finish();
                    Intent intent = new Intent();
                    intent.setAction("com.iflytek.vrsp.video.ADD_NUM_SUCESS");
                    intent.putExtra("add", true);
                    sendBroadcast(intent);
                    Toast.makeText(EmployeeDetailsActivity.this, "已删除 " + name, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "onResponse: code=" + bean.getCode());
                    Toast.makeText(EmployeeDetailsActivity.this, bean.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public String Timeformat(long time) {//传一个长整型即可
        // Formats epoch milliseconds in the default locale and time zone; hh is the 12-hour clock,
        // so 13:05 prints as 01:05 with no AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return sdf.format(time);
    }

    /**
     * 显示重新设置的dialog
     */
    private void showFailDialog() {
        // Ignores taps until a detail response has set employee.
        if (employee == null) return;
        if (failReasonDialog == null) {
            failReasonDialog = new FailReasonDialog(EmployeeDetailsActivity.this);
            // Set only when the dialog is first built, so the reason text reflects employee at the
            // first tap; concatenation turns a null reason into the text "null".
            failReasonDialog.setFailReason("" + employee.getSetRetDesc());
            failReasonDialog.setOnRestListener(new FailReasonDialog.onRestListener() {
                @Override
                public void onRest() {
                    // Retry closes the reason dialog, shows the spinner, then posts the reset
                    // request, which reads employee.
                    failReasonDialog.dismiss();
                    showWaitDialog();
                    restEmplyeee();
                }
            });
        }
        failReasonDialog.show();

    }

    private void restEmplyeee() {
        String url = Constant.RESET;
        Log.d(TAG, "restEmplyeee: 重设url=" + url);
        List<String> strings = new ArrayList<String>();
        // The id is sent as a string inside a one-item list, spliced in under the key ids.
        strings.add(employee.getId() + "");//向集合中添加数据
        String tt = "{\"ids\":" + JsonUtil.toJson(strings) + "}";
        Log.d(TAG, "setEmplyee:tt= " + tt);
        OKHttpManager.getInstance(this).doPost(url, tt, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 重设s=" + s);
                if (s != null) {
                    ConfirmBean confirmBean = JsonUtil.fromJson(s, ConfirmBean.class);
                    if (confirmBean!=null){
                        // Only code "0000" swaps the wait dialog for the resetting notice; a null
                        // body, a failed parse, any other code or a network error leaves the wait
                        // dialog showing.
                        if ("0000".equals(confirmBean.getCode())) {
                            hideWaitDialog();
                            showRestDialog();
                        }
                    }

                }

            }
        });
    }

    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(EmployeeDetailsActivity.this);
            // The back key can cancel the wait dialog but touches outside cannot, which is the
            // user's way out when a reset does not succeed.
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        // The same instance is reused; show runs before startAnimation.
        waitDialog.show();
        waitDialog.startAnimation();

    }

    private void hideWaitDialog() {
        // Does nothing when the dialog was never created or is already closed; the animation stops
        // before dismiss.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }

    }

    private void showRestDialog() {
        // Built once and reused; this method only shows it, and its content is defined in
        // ResttingDialog.
        if (resttingDialog == null) {
            resttingDialog = new ResttingDialog(EmployeeDetailsActivity.this);
        }
        resttingDialog.show();

    }





}
