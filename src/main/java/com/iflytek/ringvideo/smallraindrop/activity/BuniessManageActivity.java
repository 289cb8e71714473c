/*
 * Shows the merchant profile and audit status fetched from the GETGROUP endpoint, filling text
 * views with name, contact, phone, partner, creation time and industry. onCreate registers a
 * broadcast receiver for the upload-success action and builds the industry name table kind from
 * Constant.industrymap, or from a fixed default list. It then binds views, loads data and attaches
 * listeners. initData is the one reload path: it runs on create, when the info-change screen
 * returns data, and on each broadcast. The audit status sets the status text, colour and tap
 * action, allowChangePartner decides whether the partner field opens the server-change dialog, and
 * qualification is kept for the employee-client screen.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.GroupBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.ServerChangeDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BuniessManageActivity extends Activity{

    private String TAG = "BuniessManageActivity";
    private TextView mBuniessNameTv,mCheckStateTv,mManagementTv,mBuniessTelTv,mBuniessKindTv,mServerBuniessTv,mBuniessAddTimeTv;
    private RelativeLayout mSetFailView,mEmpClientleView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts reach this screen only
     * while it exists.
     */
    MyBroadCastReceiver uploadReceiver;
    /**
     * Read once in onCreate and handed to ServerChangeDialog when that dialog is first built.
     */
    String metrics;
    private TitleHeaderView mHeadTileView;
    private ServerChangeDialog serverChangeDialog;
    /**
     * Industry display names indexed by the industry code from the server: codes 0 to 13 use their
     * own slot and code 100 uses slot 14.
     */
    private String[] kind;
    /**
     * Stays null until a successful response arrives; the employee-client click handler passes
     * whatever value is current at tap time.
     */
    private String qualification;
    private List<String> qualificationlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buniess_manage);
        uploadReceiver = new MyBroadCastReceiver();
        // Every broadcast with this action calls initData, so the displayed profile is reloaded
        // after an upload or a partner change.
        IntentFilter intentFilter = new IntentFilter("com.iflytek.vrsp.video.UPLOAD_SUCESS");
        registerReceiver(uploadReceiver,intentFilter);
        metrics = SystemUtil.getMetrics(this);

        // A loaded industry map takes priority; its size fixes the length of kind, and the fifteen
        // default names are used only when the map is null.
        if(Constant.industrymap != null){
            kind = new String[Constant.industrymap.size()];
            List<String> list = new ArrayList<String>();
            for(String value : Constant.industrymap.values()) {
                Log.d(TAG, "onCreate: value="+value);
                list.add(value);
            }
            if(list!=null){
                // Entries follow the iteration order of the map's values(), so kind[i] matches
                // industry code i only if the map iterates in code order.
                kind = list.toArray(new String[list.size()]);
            }
        }else{
            //行业列表未加载时使用默认行业名称
            kind= new String[]{"美食","数码家电","汽车","服装","日用百货","美妆","休闲娱乐","教育培训",
                    "亲子","医疗健康","箱包配饰","家居家纺","酒店旅游","礼品鲜花","其他"};
        }
        // initview must run first: initData's callback and setListenet both use views it looks up,
        // and reordering would hit null fields.
        initview();
        initData();
        setListenet();
    }

            @Override
            protected void onDestroy() {
                super.onDestroy();
                // The receiver is created before registration in onCreate; the check only guards
                // the unregister call.
                if (uploadReceiver != null){
                    unregisterReceiver(uploadReceiver);
                }
            }

            private void initview() {

                mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
                mHeadTileView.setTitle("商户管理");
                mHeadTileView.setBackground(getResources().getDrawable(R.drawable.gradient_color));
                mHeadTileView.setTitleColor(Color.parseColor("#ffffff"));
                mHeadTileView.setMenuText("");
                mHeadTileView.setBottomVisisilty(false);
                mBuniessNameTv = (TextView) findViewById(R.id.buniessname);
                mCheckStateTv = (TextView)findViewById(R.id.checkstatetv);
                mManagementTv = (TextView) findViewById(R.id.maanagementtv);
                mBuniessTelTv = (TextView)findViewById(R.id.buniesstel);
                mBuniessKindTv = (TextView) findViewById(R.id.buniesskind);
                mServerBuniessTv = (TextView) findViewById(R.id.serverbuniess);
                mBuniessAddTimeTv = (TextView) findViewById(R.id.buniessaddtime);
                mSetFailView = (RelativeLayout) findViewById(R.id.setfail);
                mEmpClientleView = (RelativeLayout) findViewById(R.id.emplyeeclientele);


                mSetFailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(BuniessManageActivity.this, SetEmpVideoActivity.class);
                        intent.putExtra("findfail", true);
                        intent.putExtra("intentflag",1);//代表设置失败编辑
                        startActivity(intent);
                    }
                });

            }

            private void initData() {

                // The request carries no parameters, so the server has to tell from the session
                // which merchant to return.
                final String url = Constant.GETGROUP;
                Log.d(TAG, "initData: url="+url);
                OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        Log.d(TAG, "onResponse: s="+s);
                        if(s!=null){
                            // Any code other than "0000", or a null result, leaves the screen
                            // unchanged.
                            GroupBean groupBean = JsonUtil.fromJson(s, GroupBean.class);
                            String code = groupBean.getCode();
                            if ("0000".equals(code)){
                                final GroupBean.ResultBean result = groupBean.getResult();
                                if(result != null) {
                                    final boolean allowChangePartner = result.isAllowChangePartner();
                                    Log.d(TAG, "onResponse: allowChangePartner=" + allowChangePartner);
                                    int auditstatus = result.getAuditStatus();
                                    // Status 3 shows a leading and a trailing icon and makes the
                                    // status text tappable. A tap opens BuinessInfoChangeActivity
                                    // with the current name, contact, industry and qualification,
                                    // using request code CHANGESUCESS so that onActivityResult can
                                    // reload.
                                    if (auditstatus == 3) {
                                        Drawable drawable = getResources().getDrawable(R.drawable.icon_change);
                                        // setCompoundDrawables draws with whatever bounds a
                                        // drawable already has, so bounds must be set first or the
                                        // icons get no size.
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                drawable.getMinimumHeight());
                                        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_checkfail);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                drawable.getMinimumHeight());
                                        drawable1.setBounds(0, 0, drawable.getMinimumWidth(),
                                                drawable.getMinimumHeight());
                                        mCheckStateTv.setCompoundDrawables(drawable1, null, drawable, null);
                                        mCheckStateTv.setCompoundDrawablePadding(DisplayUtils.dp2px(BuniessManageActivity.this, 4));
                                        mCheckStateTv.setText("审核驳回");
                                        mCheckStateTv.setTextColor(getResources().getColor(R.color.failcolor));
                                        mCheckStateTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(BuniessManageActivity.this, BuinessInfoChangeActivity.class);
                                                intent.putExtra("buniessname", result.getName());
                                                intent.putExtra("managename",result.getContactName());
                                                intent.putExtra("industry",result.getIndustry());
                                                intent.putExtra("qualification",result.getQualification());
                                                intent.putExtra("flag", 1);
                                                startActivityForResult(intent,Constant.CHANGESUCESS);
                                            }
                                        });

                                    } else if (auditstatus == 0) {
                                        // Status 0 also removes the tap handler and icons, so a
                                        // screen that earlier showed status 3 no longer opens the
                                        // change screen.
                                        mCheckStateTv.setText("待审核");
                                        mCheckStateTv.setOnClickListener(null);
                                        mCheckStateTv.setCompoundDrawables(null, null, null, null);
                                        mCheckStateTv.setTextColor(getResources().getColor(R.color.opening));
                                    } else if (auditstatus == 1) {
                                        mCheckStateTv.setText("审核中");
                                        mCheckStateTv.setCompoundDrawables(null, null, null, null);
                                        mCheckStateTv.setTextColor(getResources().getColor(R.color.contacttel));
                                    } else if (auditstatus == 2) {
                                        mCheckStateTv.setText("审核成功");
                                        mCheckStateTv.setCompoundDrawables(null, null, null, null);
                                        mCheckStateTv.setTextColor(getResources().getColor(R.color.yellow));
                                    }
                                    String name = result.getName();
                                    // Concatenating with an empty string turns a null field into
                                    // the visible text "null" instead of throwing.
                                    mBuniessNameTv.setText(""+name);
                                    String contactName = result.getContactName();
                                    String contactPhone = result.getContactPhone();
                                    mManagementTv.setText(""+contactName);
                                    mBuniessTelTv.setText(""+contactPhone);
                                    String partnerName = result.getPartnerName();
                                    mServerBuniessTv.setText(""+partnerName);
                                    String createTime = result.getCreateTime();
                                    mBuniessAddTimeTv.setText(""+createTime);

                                    int industry = result.getIndustry();
                                    // Examples: industry 5 shows kind[5], 100 shows kind[14], and
                                    // 20 or -1 clears the text. Code 100 expects kind to hold at
                                    // least fifteen names.
                                    if((industry>=0 && industry<=13)||industry==100){
                                        if(industry==100){
                                            mBuniessKindTv.setText(""+kind[14]);
                                        }else{
                                            String industryName = kind[industry];
                                            mBuniessKindTv.setText(""+industryName);
                                        }
                                    }else{
                                        mBuniessKindTv.setText("");
                                    }


                                    qualification = result.getQualification();
                                    Log.d(TAG, "onResponse: qualification="+qualification);


                                    // When changes are allowed, tapping the partner name opens the
                                    // dialog. Otherwise the field's compound icons are removed, so
                                    // it looks like plain text.
                                    if(allowChangePartner){
                                        mServerBuniessTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showServerChangeDialog();
                                            }
                                        });
                                    }else{
                                        mServerBuniessTv.setCompoundDrawables(null,null,null,null);
                                    }

                                }
                            }
                        }
                    }
                });
            }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that comes back with an Intent triggers a reload. resultCode is not
        // checked, and a return with no data skips the refresh.
        if(requestCode == Constant.CHANGESUCESS && data!=null){
            Log.d(TAG, "onActivityResult: data!=null");
            initData();
        }
    }

    private void setListenet() {

                mEmpClientleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: qualification="+qualification);
                        Intent intent = new Intent(BuniessManageActivity.this, EmpClientActivity.class);
                        // If the user taps before the first response, the extra is put as null and
                        // the next screen receives no qualification.
                        intent.putExtra("qualification",qualification);
                        if(qualification == null){
                            Log.d(TAG, "onClick:qualification is null");
                        }
                        startActivity(intent);
                    }
                });

            }

    private void showServerChangeDialog(){
        // The dialog is built once on the first tap and reused afterwards, so metrics is read only
        // at that point.
        if(serverChangeDialog == null) {
            serverChangeDialog = new ServerChangeDialog(BuniessManageActivity.this, metrics);
        }
        serverChangeDialog.show();
            }

    /**
     * A non-static inner class, so it can call the activity's initData directly whenever the
     * registered action arrives.
     */
    public class MyBroadCastReceiver extends BroadcastReceiver{

                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "onReceive: 上传成功的广播 更换服务商成功广播");
                    initData();
                }
            }

}
