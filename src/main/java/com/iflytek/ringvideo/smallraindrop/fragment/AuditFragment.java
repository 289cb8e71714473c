/*
 * Shows one tab of a paged work list from Constant.GETWORKS, picked by the from and checkstate
 * arguments, and handles each row's actions: submit, retry, rename, open details, or set the work
 * as an employee's video ring tone, which may go through a paid package flow. refresh loads page 1
 * and replaces totallist, and initdata appends the page in pageNo; both feed the single
 * CheckAdapter that reads totallist. One cached BusinessPayDialog holds the pay flow.
 * initBalancedata, initSelfpackage, onActivityResult and the broadcast receivers fill its prices
 * through the shared fields activityPrice, discountRate and balanceAmount. Receivers registered in
 * onAttach and onCreateView are unregistered in onDestroyView and onDestroy.
 */
package com.iflytek.ringvideo.smallraindrop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.EmployeeDetailsActivity;
import com.iflytek.ringvideo.smallraindrop.activity.GetPackageActivity;
import com.iflytek.ringvideo.smallraindrop.activity.MyEquityActivity;
import com.iflytek.ringvideo.smallraindrop.activity.SetEmpVideoActivity;
import com.iflytek.ringvideo.smallraindrop.activity.UserVideoDetailActivity;
import com.iflytek.ringvideo.smallraindrop.adapter.CheckAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.BuyTemplateBean;
import com.iflytek.ringvideo.smallraindrop.bean.ConfirmBean;
import com.iflytek.ringvideo.smallraindrop.bean.GetWorksBean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.bean.RenameBean;
import com.iflytek.ringvideo.smallraindrop.bean.SelfBuniessAccountBean;
import com.iflytek.ringvideo.smallraindrop.bean.SetEmplyeeBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.BuniessInformationDiaog;
import com.iflytek.ringvideo.smallraindrop.dialog.BusinessPayDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.IsSetVideoDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.RechangeDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.ResetNameDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback.PullToRefreshListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频审核、视频驳回、合成失败
 */

public class AuditFragment extends Fragment {
    private String TAG = "AuditFragment";

    View rootView;
    /**
     * Tab index from the arguments. With from, it picks the status query in refresh and initdata:
     * values 0 to 2 for the audit-status lists, 0 to 1 when from is 2. It also decides which row
     * clicks do anything.
     */
    private int checkstate;

    /**
     * Next page for initdata to request. refresh sets it to 2 once page 1 is loaded, and each
     * initdata that returns rows adds one, so pages of 20 are fetched in order.
     */
    private int pageNo = 1;
    private List<String> imagesize = new ArrayList<>();

    private CheckAdapter checkAdapter;
    private PullToRefreshRecyclerView pulltorefreshrecycleview;

    /**
     * Shared by reference with checkAdapter, so every change is followed by notifyDataSetChanged.
     * Positions passed to the adapter callbacks index straight into this list.
     */
    private List<GetWorksBean.ResultBean> totallist = new ArrayList<>();
    /**
     * Holds the last recharge dialog; showRechargeDialog builds a new one on every call.
     */
    private RechangeDialog rechangeDialog;


    private BusinessPayDialog businessPayDialog;
    private BuniessInformationDiaog buniessInformationDiaog;
    /**
     * Set only in onActivityResult from GetPackageActivity's result; onPay refuses to buy while it
     * is still null.
     */
    private String packageid;
    private String packagename;
    /**
     * Package price in hundredths of the shown amount, as returned by GetPackageActivity. Every
     * display divides it by 100, so 5000 shows as 50.00.
     */
    private double activityPrice;
    /**
     * Created once; its confirm listener reads setVideoWorkId and businessStatus when clicked, not
     * when the dialog was built.
     */
    private IsSetVideoDialog isSetVideoDialog;
    /**
     * Written on every showSetVideo call so the listener installed once on the cached dialog acts
     * on the row just tapped, not the first one.
     */
    private String setVideoWorkId;
    /**
     * Same pattern as setVideoWorkId: the pay listener is built once and reads this field at pay
     * time to get the current work.
     */
    private String payWorkId;
    /**
     * Read from the arguments only when from is 1 and checkstate is 0 or 1, and copied to
     * Constant.emplyeeId. setEmplyee and the navigation extras use this field, while onPay reads
     * the Constant copy.
     */
    private String emplyeeId;
    private WaitDialog waitDialog;

    /**
     * Screen mode from the arguments. When it is 2, the lists filter by renderStatus; otherwise
     * they filter by audisStatus. It also picks the row click behaviour.
     */
    private int from;
    /**
     * A value of 2 lets the set-video action post straight to SETEMPLYEE with no pay dialog; any
     * other value routes through the pay dialog.
     */
    private int businessStatus;

    /**
     * Overlays over the list: empty, loading (with an animated image) and error. The show and hide
     * helpers at the end toggle them.
     */
    private RelativeLayout mEmptyView;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    private RelativeLayout mErrorView;
    private TextView mErrorTv;
    /**
     * Taken from orderInfo.orderId in the aggregated-pay response before the payment SDK starts;
     * getOrderPayResult reads it after success.
     */
    String orderId;
    /**
     * Remaining count from the self business account's non template_num entry. Above zero, the
     * dialog preselects pay type 4 and the total is shown as zero.
     */
    int balanceAmount;

    /**
     * Percentage from the employee_package_fee partner discount: 80 means paying 80% of
     * activityPrice, and 0 means no discount line is shown.
     */
    double discountRate;
    private ResetNameDialog resetNameDialog;
    /**
     * Key of the cached rename dialog. A different value makes showResetNameDialog build a new
     * dialog, so the listener captures the right id.
     */
    private String renameWorkId;
    private CustomDialog bugpackageDialog;
    private OnclickPackageReceiver onclickPackageReceiver;
    /**
     * Last ispackage extra seen by OnclickPackageReceiver.
     */
    boolean isPackage;
    /**
     * Reused by onPay, which clears and refills it each time so the ids array always holds exactly
     * one employee.
     */
    List<String> employeeIds = new ArrayList<>();

    /**
     * Registers the package-click receiver at attach time, so a broadcast can update the pay
     * dialog's total as soon as the fragment is attached. onCreateView registers it again only
     * after onDestroyView has nulled it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onclickPackageReceiver = new OnclickPackageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE3");
        getContext().registerReceiver(onclickPackageReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audit, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            checkstate = bundle.getInt("checkstate");
            Log.d(TAG, "AuditFragment checkstate: " + checkstate);
            from = bundle.getInt("from");
            Log.d(TAG, "onCreateView: from=" + from);
            Log.d(TAG, "onCreateView: checkstate=" + checkstate);
            // Employee context is stored only for from 1 with tab 0 or 1. It is also written to
            // the Constant statics, which onPay reads.
            if (from == 1 & ((checkstate == 0) || (checkstate == 1))) {
                businessStatus = bundle.getInt("businessStatus");
                emplyeeId = bundle.getString("emplyeeId");
                Constant.businessStatus = businessStatus;
                Constant.emplyeeId = emplyeeId;
                Log.d(TAG, "onCreateView: emplyeeId=" + emplyeeId + ",buniess=" + businessStatus);
            }
            Log.d(TAG, "AuditFragment from=" + from);
        } else {
            Log.d(TAG, "AuditFragment: bundle=null");
        }
        // The money-count and slide receivers are unregistered only in onDestroy, so these null
        // checks stop a recreated view from registering them a second time.
        if (monycountreceiver == null) {
            monycountreceiver = new MoneyCountReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.iflytek.vrsp.video.ACTION_MONEYCOUNT_SUCESS");
            getContext().registerReceiver(monycountreceiver, intentFilter);
        }

        if (sLideViewpgeReceiver == null) {
            sLideViewpgeReceiver = new SLideViewpgeReceiver();
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction("com.iflytek.vrsp.video.ACTION_SLIDE_VIEWPAGER");

            getContext().registerReceiver(sLideViewpgeReceiver, intentFilter1);
        }

        // Unlike the others, this receiver is registered on every view creation; onDestroyView
        // unregisters it, which pairs one teardown with each registration.
        buyPackageReceiver = new BuyPackageReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.iflytek.vrsp.video.ACTION_BUYPACKAGE_SUCESS");
        getContext().registerReceiver(buyPackageReceiver, intentFilter2);
        // onDestroyView nulls this receiver, so after a view rebuild this branch registers a fresh
        // instance, keeping it live across the new view.
        if (onclickPackageReceiver == null) {
            onclickPackageReceiver = new OnclickPackageReceiver();
            IntentFilter intentFilter3 = new IntentFilter();
            intentFilter3.addAction("com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE3");
            getContext().registerReceiver(onclickPackageReceiver, intentFilter3);
        }
        return rootView;
    }

    /**
     * Removes the view-scoped receivers. onclickPackageReceiver is set to null so the next
     * onCreateView knows to register it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onclickPackageReceiver != null) {
            getContext().unregisterReceiver(onclickPackageReceiver);
            onclickPackageReceiver = null;
        }
        if (buyPackageReceiver != null) {
            getContext().unregisterReceiver(buyPackageReceiver);
        }
    }

    /**
     * Removes the receivers that live for the whole fragment; the context is still attached here,
     * so getContext can be used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (monycountreceiver != null) {
            getContext().unregisterReceiver(monycountreceiver);
        }
        if (sLideViewpgeReceiver != null) {
            getContext().unregisterReceiver(sLideViewpgeReceiver);
        }
    }


    /**
     * Handles ACTION_ClICK_PACKAGE3 by rewriting the pay dialog's total. It writes zero when the
     * ispackage extra is true, otherwise the price with any discount applied. Each write is
     * skipped while no dialog exists.
     */
    class OnclickPackageReceiver extends BroadcastReceiver {
        private OnclickPackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so the broadcast then takes the price path.
            isPackage = intent.getBooleanExtra("ispackage", false);
            if (isPackage) {
                if (businessPayDialog == null) {
                    Log.d(TAG, "onReceive ispackage is true :businessPayDialog is null ");
                } else {
                    Log.d(TAG, "onReceive ispackage is true :businessPayDialog!=null ");
                }
                Log.d(TAG, "onReceive: 选择套餐支付0.00");
                if (businessPayDialog != null) {
                    businessPayDialog.setTotalPrice("￥0.00");
                }

            } else {
                Log.d(TAG, "onReceive: 其他支付方式");
                if (businessPayDialog == null) {
                    Log.d(TAG, "onReceive ispackage is false :businessPayDialog is null ");
                } else {
                    Log.d(TAG, "onReceive ispackage is false :businessPayDialog!=null ");
                }
                // Nothing is written when activityPrice is 0, so the total keeps whatever it
                // showed before any package was chosen.
                DecimalFormat df = new DecimalFormat("0.00");
                Log.d(TAG, "onReceive: activityprie=" + activityPrice);
                if (activityPrice > 0.0) {
                    double prie = activityPrice / 100;
                    Log.d(TAG, "onReceive: activityPrice2=" + prie);
                    Log.d(TAG, "onReceive: discountRate=" + discountRate);
                    if (discountRate > 0.0) {
                        // Example: activityPrice 5000 and discountRate 80 give 5000 * 0.8 / 100 =
                        // 40.00; with no discount the else branch shows 5000 / 100 = 50.00.
                        double combitprie = (double) (activityPrice * (discountRate / 100)) / 100;
                        String prece = df.format(combitprie);
                        Log.d(TAG, "onReceive:折扣价格 prece=" + prece);
                        if (businessPayDialog != null) {
                            businessPayDialog.setTotalPrice("￥" + prece);
                        }
                    } else {
                        String prie2 = df.format(prie);
                        Log.d(TAG, "onReceive: 未计算折扣的prie=" + prie2);
                        if (businessPayDialog != null) {
                            businessPayDialog.setTotalPrice("￥" + prie2);
                        }
                    }
                }
            }
        }
    }

    /**
     * The views are wired here, after onCreateView has read from and checkstate, because the
     * adapter and the click handlers depend on both.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview(rootView);

    }

    /**
     * Reloads page 1 every time the fragment starts, so coming back from a detail, set-video or
     * pay screen shows current statuses.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        refresh();
    }

    private void initview(View rootView) {
        pulltorefreshrecycleview = rootView.findViewById(R.id.pulltorefreshrecycleview);
        // The pull must travel 80dp, converted to pixels for this screen, before a refresh
        // triggers.
        pulltorefreshrecycleview.setRefreshLimitHeight(DisplayUtils.dp2px(getContext(), 80));

        mEmptyView = rootView.findViewById(R.id.emptyview);
        mLoadView = rootView.findViewById(R.id.loadview);
        mLoadImage = rootView.findViewById(R.id.loadimage);
        mErrorView = rootView.findViewById(R.id.errorview);
        mErrorTv = rootView.findViewById(R.id.errortv);
        // Colours characters 8 to 12 of the layout's error text. That text must be at least 12
        // characters long, or setSpan throws an index exception.
        String text = mErrorTv.getText().toString();
        Log.d(TAG, "initView: " + text);
        /**修改字体颜色*/
        SpannableString colorSpan = new SpannableString(text);
        colorSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 8, 12,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTv.setText(colorSpan);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        pulltorefreshrecycleview.setLayoutManager(linearLayoutManager);
        pulltorefreshrecycleview.setPullRefreshEnabled(true);

        // The adapter receives totallist itself plus from and checkstate, so it reflects every
        // later change to the list once notified.
        checkAdapter = new CheckAdapter(getContext(), R.layout.layout_check_item, totallist, from, checkstate);
        pulltorefreshrecycleview.setAdapter(checkAdapter);
        // The list starts in the loading state; the callbacks in refresh or initdata hide the
        // overlay.
        showloadingview();
        hideemptyview();
        // Pulling down runs refresh, which loads page 1 and replaces the list. Pulling up runs
        // initdata, which appends page pageNo.
        pulltorefreshrecycleview.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: ");
                refresh();
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore: ");
                initdata();
            }
        });

        // A retry on an editable-template row submits it for audit through confirmwork; any other
        // retry asks the server to redo the work through retrywork. Both reload the list on
        // success.
        checkAdapter.setOnRetryListener(new CheckAdapter.OnRetryListener() {
            @Override
            public void onretry(int pos, boolean isEditTemp) {
                Log.d(TAG, "onretry: " + pos);
                if (isEditTemp) {
                    String sid = totallist.get(pos).getId();
                    confirmwork(sid, pos);
                } else {
                    String workid = totallist.get(pos).getId();
                    Log.d(TAG, "onretry: pos id=" + workid);
                    retrywork(pos, workid);
                }
            }
        });

        // A tap on the remark always opens the detail screen with the row's status, name, url and
        // id. The business status and employee are added only when from is 1.
        checkAdapter.setOnRemarkClickListener(new CheckAdapter.OnRemarkClickListener() {
            @Override
            public void onremark(int pos) {
                Intent intent = new Intent(getContext(), UserVideoDetailActivity.class);
                intent.putExtra("checkstate", checkstate);
                intent.putExtra("from", from);
                if (from == 1) {
                    intent.putExtra("businessStatus", businessStatus);
                    intent.putExtra("emplyeeId", emplyeeId);
                }

                intent.putExtra("auditStatus", totallist.get(pos).getAuditStatus());
                intent.putExtra("workname", totallist.get(pos).getWorkName());
                intent.putExtra("workurl", totallist.get(pos).getWorkUrl());
                intent.putExtra("orderid", totallist.get(pos).getId() + "");
                Log.d(TAG, "onItemClick: orderid=" + totallist.get(pos).getId());
                startActivity(intent);
            }
        });


        checkAdapter.setOnItemClickListener(new CheckAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // By Java operator precedence, this returns when from is 2 and checkstate is 1, or
                // for any from when checkstate is 2. All other rows open the same detail screen as
                // the remark tap.
                if ((from == 2) && (checkstate == 1) || (checkstate == 2)) {
                    return;
                }
                Intent intent = new Intent(getContext(), UserVideoDetailActivity.class);
                intent.putExtra("checkstate", checkstate);
                intent.putExtra("from", from);
                if (from == 1) {
                    intent.putExtra("businessStatus", businessStatus);
                    intent.putExtra("emplyeeId", emplyeeId);
                }

                intent.putExtra("auditStatus", totallist.get(pos).getAuditStatus());
                intent.putExtra("workname", totallist.get(pos).getWorkName());
                intent.putExtra("workurl", totallist.get(pos).getWorkUrl());
                intent.putExtra("orderid", totallist.get(pos).getId() + "");
                Log.d(TAG, "onItemClick: orderid=" + totallist.get(pos).getId());
                startActivity(intent);

            }
        });

        checkAdapter.setViewClickListener(new CheckAdapter.OnSetClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // from 0 on the rejected tab opens the detail screen. from 0 or 2 on other tabs
                // opens SetEmpVideoActivity with intentflag 1. from 1 runs the employee set-video
                // path.
                if ((from == 0) && (checkstate == 2)) {//已驳回视频列表，点击跳转详情
                    Log.d(TAG, "onClick: 这是审核驳回");
                    Intent intent = new Intent(getContext(), UserVideoDetailActivity.class);
                    intent.putExtra("checkstate", checkstate);
                    intent.putExtra("from", from);
                    if (from == 1) {
                        intent.putExtra("businessStatus", businessStatus);
                        Log.d(TAG, "onClick: intent  emplyeeId=" + emplyeeId);
                        intent.putExtra("emplyeeId", emplyeeId);
                    }
                    intent.putExtra("auditStatus", totallist.get(pos).getAuditStatus());
                    intent.putExtra("workname", totallist.get(pos).getWorkName());
                    intent.putExtra("workurl", totallist.get(pos).getWorkUrl());
                    intent.putExtra("orderid", totallist.get(pos).getId() + "");
                    Log.d(TAG, "onItemClick: orderid=" + totallist.get(pos).getId());
                    startActivity(intent);
                } else if ((from == 0) || (from == 2)) {//点击去设彩铃
                    Intent intent = new Intent(getActivity(), SetEmpVideoActivity.class);
                    intent.putExtra("workid", totallist.get(pos).getId() + "");
                    intent.putExtra("intentflag", 1);
                    startActivity(intent);
                } else if (from == 1) {//员工设彩铃
                    Log.d(TAG, "onClick:businessStatus= " + businessStatus);
                    final String sid = totallist.get(pos).getId();
                    // businessStatus 2 skips both confirmation and payment and posts straight
                    // away. Otherwise the user confirms first, and may then be sent to the pay
                    // dialog.
                    if (businessStatus == 2) {//直接设置彩铃
                        showWaitDialog();
                        setEmplyee(sid);
                    } else {
                        showSetVideo(sid);
                    }
                }
            }
        });
        // The adapter hands over the value that showResetNameDialog later sends as workId.
        checkAdapter.setRestListener(new CheckAdapter.ResetLister() {
            @Override
            public void onRetClick(String oldname) {
                showResetNameDialog(oldname);
            }
        });
    }

    /****
     * 提交审核
     *
     * @param sid
     * @param pos
     */
    private void confirmwork(String sid, final int pos) {
        // Body is {"workId": value}, where JsonUtil.toJson encodes sid. A null response string
        // does nothing, and a failed call does nothing as well.
        String url = Constant.CONFIRMWORK;
        String json = "{" + "\"workId\":" + JsonUtil.toJson(sid) + "}";
        Log.d(TAG, "confirmwork: json=" + json);
        OKHttpManager.getInstance(getContext()).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 提交审核 s=" + s);
                if (s != null) {
                    ConfirmBean confirmBean = JsonUtil.fromJson(s, ConfirmBean.class);
                    // On code 0000 the list reloads from page 1 to show the new status. Any other
                    // code hides the wait dialog and shows a toast.
                    if ("0000".equals(confirmBean.getCode())) {
                        Log.d(TAG, "onResponse: 提交成功 去刷新");
                        refresh();
                    } else {
                        hideWaitDialog();
                        Toast.makeText(getContext(), "服务异常！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /****
     * 去重制
     *
     * @param pos
     * @param sid
     */
    private void retrywork(final int pos, String sid) {
        String url = Constant.RETRYWORK;
        // sid is pasted into the JSON as is, so it must already be a valid JSON value such as a
        // bare number; a non-numeric id would need quotes.
        String json = "{" + "\"workId\":" + sid + "}";
        Log.d(TAG, "retrywork: url=" + url);
        Log.d(TAG, "retrywork: json=" + json);
        OKHttpManager.getInstance(getContext()).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: " + s);
                ConfirmBean confirmBean = JsonUtil.fromJson(s, ConfirmBean.class);
                // Only code 0000 reloads the list; every other outcome, including errors, leaves
                // the screen unchanged with only a log line.
                if ((confirmBean != null)) {
                    if ("0000".equals(confirmBean.getCode())) {
                        Log.d(TAG, "onResponse: 成功");
                        refresh();
                    }
                }
            }
        });
    }

    /*****
     * 重命名
     * */
    public void showResetNameDialog(final String oldname) {
        // The argument is both the cache key and the workId sent to UPDATAWORKNAME. A cached
        // dialog is reused only for the same value, because its listener captured that value.
        if (resetNameDialog == null || !oldname.equals(renameWorkId)) {
            renameWorkId = oldname;
            resetNameDialog = new ResetNameDialog(getContext(), oldname);
            resetNameDialog.setRenameListener(new ResetNameDialog.OnRenameClickListener() {
                @Override
                public void onRenameClick(String s) {
                    String urlrename = Constant.UPDATAWORKNAME;
                    // Body is a map with the new name s and the captured workId, encoded by
                    // JsonUtil.
                    Map map = new HashMap();
                    map.put("name", s);
                    map.put("workId", oldname);
                    String jsonworkid = JsonUtil.toJson(map);
                    Log.d(TAG, "rename: workid=" + jsonworkid);
                    OKHttpManager.getInstance(getContext()).doPost(urlrename, jsonworkid, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            Log.d(TAG, "onResponse: 重命名s=" + s);
                            if (s != null) {
                                RenameBean renameBean = JsonUtil.fromJson(s, RenameBean.class);
                                // Success shows a toast, closes the dialog and reloads page 1.
                                // Other codes leave the dialog open so the user can try again.
                                if ("0000".equals(renameBean.getCode())) {
                                    Toast.makeText(getContext(), "重命名成功", Toast.LENGTH_SHORT).show();
                                    resetNameDialog.dismiss();
                                    refresh();
                                }
                            }
                        }
                    });
                }
            });
        }
        resetNameDialog.show();
    }

    /**
     * Load-more for the current tab: same query as refresh, but it asks for page pageNo and
     * appends to the list instead of replacing it.
     */
    private void initdata() {
        String url = null;
        // When from is 2, checkstate 0 and 1 map to renderStatus 2 and 1. Otherwise checkstate 0,
        // 1 and 2 map to audisStatus 2, 1 and 3. Every request asks for pages of 20.
        if (from == 2) {//员工管理
            if (checkstate == 0) {//待彩铃
                url = Constant.GETWORKS + "renderStatus=2" + "&pageNo=" + pageNo + "&pageSize=20";
            } else if (checkstate == 1) {//已上传
                url = Constant.GETWORKS + "renderStatus=1" + "&pageNo=" + pageNo + "&pageSize=20";
            }
        } else {
            if (checkstate == 0) {//审核中
                url = Constant.GETWORKS + "audisStatus=2" + "&pageNo=" + pageNo + "&pageSize=20";
            } else if (checkstate == 1) {//待彩铃
                url = Constant.GETWORKS + "audisStatus=1" + "&pageNo=" + pageNo + "&pageSize=20";
            } else if (checkstate == 2) {//已驳回
                url = Constant.GETWORKS + "audisStatus=3" + "&pageNo=" + pageNo + "&pageSize=20";
            }
        }
        Log.d(TAG, "initdata: url=" + url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideloadingview();
                pulltorefreshrecycleview.setLoadMoreComplete();
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 加载更多列表s=" + s);
                if (s != null) {
                    GetWorksBean getWorksBean = JsonUtil.fromJson(s, GetWorksBean.class);
                    if (getWorksBean != null) {
                        if ("0000".equals(getWorksBean.getCode())) {
                            List<GetWorksBean.ResultBean> tempResult = getWorksBean.getResult();
                            if (tempResult != null) {
                                hideemptyview();
                                // pageNo advances only when a page arrives, so a failed load-more
                                // asks for the same page again next time.
                                pageNo++;
                                totallist.addAll(tempResult);
                                checkAdapter.notifyDataSetChanged();
                                // A short page marks the end. Example: 45 items come as pages of
                                // 20, 20 and 5, and the third page turns load-more off.
                                if (tempResult.size() < 20) {
                                    Log.d(TAG, "onResponse: 没有分页");
                                    pulltorefreshrecycleview.setLoadingMoreEnabled(false);
                                } else {
                                    Log.d(TAG, "onResponse: 有分页加载更多");
                                    pulltorefreshrecycleview.setLoadingMoreEnabled(true);
                                }
                            } else {
                                // A null result shows the empty overlay while the rows already
                                // loaded stay in totallist.
                                showemptyview();
                            }
                        }
                    } else {
                        Log.d(TAG, "onResponse:getWorksBean is null ");
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Always requests page 1 with the same tab-to-status mapping as initdata, then replaces
     * totallist with the result.
     */
    private void refresh() {
        String url = null;
        if (from == 2) {
            if (checkstate == 0) {//待彩铃
                url = Constant.GETWORKS + "renderStatus=2" + "&pageNo=1&pageSize=20";
            } else if (checkstate == 1) {//已上传
                url = Constant.GETWORKS + "renderStatus=1" + "&pageNo=1&pageSize=20";
            }
        } else {
            if (checkstate == 0) {//审核中
                url = Constant.GETWORKS + "audisStatus=2" + "&pageNo=1&pageSize=20";
            } else if (checkstate == 1) {//待彩铃
                url = Constant.GETWORKS + "audisStatus=1" + "&pageNo=1&pageSize=20";
            } else if (checkstate == 2) {//已驳回
                url = Constant.GETWORKS + "audisStatus=3" + "&pageNo=1&pageSize=20";
            }
        }
        Log.d(TAG, "refresh: url=" + url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error the rows already shown stay, and the error overlay appears
                // only when there is nothing to show.
                hideloadingview();
                if (totallist.isEmpty()) {
                    showerrorview();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                Log.d(TAG, "onAfter: ");
                // Ends the pull-to-refresh header. The loading overlay is hidden separately in
                // onResponse and onError.
                pulltorefreshrecycleview.setRefreshComplete();
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 刷新s=" + s);
                if (s != null) {
                    // The loading and error overlays are hidden only when a response body arrived;
                    // a non-0000 code then leaves the list as it was.
                    hideloadingview();
                    hideerrorview();
                    GetWorksBean getWorksBean = JsonUtil.fromJson(s, GetWorksBean.class);
                    if (getWorksBean != null) {
                        if ("0000".equals(getWorksBean.getCode())) {
                            List<GetWorksBean.ResultBean> tempResult = getWorksBean.getResult();
                            if (tempResult != null) {
                                pulltorefreshrecycleview.setVisibility(View.VISIBLE);
                                hideemptyview();
                                // Page 1 is now loaded, so the next initdata asks for page 2.
                                pageNo = 2;
                                // Clearing before adding replaces the list instead of appending
                                // duplicates of page 1.
                                totallist.clear();
                                totallist.addAll(tempResult);
                                checkAdapter.notifyDataSetChanged();
                                if (tempResult.size() < 20) {
                                    Log.d(TAG, "onResponse: 没有分页");
                                    pulltorefreshrecycleview.setLoadingMoreEnabled(false);
                                } else {
                                    pulltorefreshrecycleview.setLoadingMoreEnabled(true);
                                }
                            } else {
                                // A null result empties the list and hides it behind the empty
                                // overlay.
                                totallist.clear();
                                checkAdapter.notifyDataSetChanged();
                                Log.d(TAG, "onResponse: 空空如也~");
                                pulltorefreshrecycleview.setVisibility(View.GONE);
                                showemptyview();
                                // When from is 2, the list stays visible over the empty overlay
                                // with pull-refresh on, so the user can still pull to reload.
                                if (from == 2) {
                                    pulltorefreshrecycleview.setVisibility(View.VISIBLE);
                                    Log.d(TAG, "onResponse: 空 from==2 ");
                                    pulltorefreshrecycleview.setPullRefreshEnabled(true);
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "onResponse:getWorksBean is null ");
                    }
                }
            }
        });
    }


    /**
     * Lazily builds one information dialog on the host activity and shows the same instance each
     * time.
     */
    private void showBuniessDiaog() {
        if (buniessInformationDiaog == null) {
            buniessInformationDiaog = new BuniessInformationDiaog(getActivity());
        }
        buniessInformationDiaog.show();
    }

    /*******
     * 设置视频彩铃
     */
    private void showSetVideo(final String sid) {
        // The id is stored before the cached dialog is shown, because that dialog's listener was
        // created once and reads the field on click.
        setVideoWorkId = sid;
        if (isSetVideoDialog == null) {
            isSetVideoDialog = new IsSetVideoDialog(getContext());
            isSetVideoDialog.setViewClick(new OnViewClickListener() {
                @Override
                public void onClick() {
                    Log.d(TAG, "onClick: 确定设为彩铃");
                    isSetVideoDialog.dismiss();
                    /**直接设置彩铃*/
                    if (businessStatus == 2) {
                        showWaitDialog();
                        setEmplyee(setVideoWorkId);
                    } else {//去支付
                        showPayDialog(setVideoWorkId);
                    }
                }
            });
        }
        isSetVideoDialog.show();
    }

    /*******
     * 等待弹框
     */
    private void showWaitDialog() {

        // Built once and reused. The back key can cancel it, but a touch outside cannot, so a hung
        // request can still be escaped.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(getContext());
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();

    }

    private void hideWaitDialog() {

        // Guarded so that calling it when no wait dialog was shown, or one already closed, does
        // nothing.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }

    }

    /***
     * 员工设置视频回铃
     * */
    private void setEmplyee(String workid) {
        // A local list shadows the field of the same name, so this request never touches the list
        // that onPay rebuilds.
        List<String> employeeIds = new ArrayList<String>();
        employeeIds.add(emplyeeId);
        String url = Constant.SETEMPLYEE;
        // workid goes in unquoted, as in retrywork, while employeeIds is encoded by JsonUtil. The
        // one entry is this fragment's emplyeeId.
        String json = "{" + "\"workId\":" + workid + ",\"employeeIds\":" + JsonUtil.toJson(employeeIds) + "}";

        Log.d(TAG, "setEmplyee:tt= " + json);
        OKHttpManager.getInstance(getContext()).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:设置视频彩铃提交 s=" + s);
                if (s != null) {
                    SetEmplyeeBean setEmplyeeBean = JsonUtil.fromJson(s, SetEmplyeeBean.class);
                    // Both codes hide the wait dialog, but only 0000 confirms with a toast. A null
                    // body or a network error leaves the wait dialog up until the user cancels it.
                    if ("0000".equals(setEmplyeeBean.getCode())) {
                        hideWaitDialog();
                        Toast.makeText(getContext(), "已经为您提交设置请求，请耐心等待", Toast.LENGTH_SHORT).show();
                    } else {
                        hideWaitDialog();
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the package-picker request is handled; any result code is accepted as long as data
        // came back.
        if ((requestCode == Constant.GETPACKAGE) && ((data != null))) {
            packageid = data.getStringExtra("packageid");
            packagename = data.getStringExtra("packagename");
            activityPrice = data.getDoubleExtra("activityPrice", 0.00);
            double prie1 = activityPrice / 100;
            // businessPayDialog is not null-checked because GetPackageActivity is started only
            // from that dialog's package-select listener.
            businessPayDialog.setVideoPackagePrice("" + prie1);
            businessPayDialog.setPackageName("" + packagename);
            Log.d(TAG, "onActivityResult: activityPrice=" + prie1 + ",TotalPrice=" + prie1);
            // Pay type 4 forces a zero total; other types show the package price, with the
            // discount applied when discountRate is above zero.
            int dpayway = businessPayDialog.getPayType();
            DecimalFormat df = new DecimalFormat("0.00");
            double prie2 = activityPrice / 100;
            if (discountRate > 0.0) {
                businessPayDialog.setNoDiscount(true);
                double combitprie = (double) (activityPrice * (discountRate / 100)) / 100;
                if (dpayway == 4) {
                    businessPayDialog.setTotalPrice("￥0.00");
                } else {
                    businessPayDialog.setTotalPrice("￥" + df.format(combitprie));
                }
                // The discount line is the list price minus the discounted price. Example: 50.00 -
                // 40.00 shows -￥10.00.
                double disprie = (double) (prie2 - combitprie);
                businessPayDialog.setDisprice("-￥" + df.format(disprie));
            } else {
                businessPayDialog.setNoDiscount(false);
                if (dpayway == 4) {
                    businessPayDialog.setTotalPrice("￥0.00");
                } else {
                    businessPayDialog.setTotalPrice("￥" + df.format(prie1));
                }
            }
        }
    }

    /**
     * Builds the pay dialog once, then refreshes its preselection and listeners on every call.
     * payWorkId is written first so the single pay listener buys for the row just chosen.
     */
    private void showPayDialog(final String sid) {
        payWorkId = sid;
        if (businessPayDialog == null) {
            businessPayDialog = new BusinessPayDialog(getActivity(), 2);
            // Balance, discount and package count are fetched only when the dialog is first
            // created; later updates come through the broadcast receivers.
            initBalancedata();
            initSelfpackage();
            businessPayDialog.setPackageSelect(new BusinessPayDialog.onPackageSelect() {
                @Override
                public void onSelectPackage() {
                    Intent intent = new Intent(getContext(), GetPackageActivity.class);
                    startActivityForResult(intent, Constant.GETPACKAGE);
                }
            });
            // Shows the employee count field, fixed at one employee per purchase.
            businessPayDialog.isshowEmplyeeNum(true);
            businessPayDialog.setEmpNum(1);
            businessPayDialog.setPayListener(new PayListener() {
                @Override
                public void onPay(int payType) {
                    String url = Constant.BUYEMPLYEEPACKAGE;
                    // A purchase needs a package picked through onActivityResult, so until then
                    // tapping pay only shows a toast.
                    if (packageid == null) {
                        Toast.makeText(getContext(), "请先选择员工套餐哦~", Toast.LENGTH_SHORT).show();
                    } else {
                        Map map = new HashMap();
                        map.put("workId", payWorkId);
                        map.put("packageId", packageid);
                        Log.d(TAG, "onPay:emplyeeId= " + Constant.emplyeeId);
                        employeeIds.clear();
                        employeeIds.add(Constant.emplyeeId);
                        // Maps the dialog's pay type to the request's payType value: 3→"4", 1→"2",
                        // 2→"1", 4→"5". Other types send no payType.
                        if (payType == 3) {
                            map.put("payType", "4");
                        } else if (payType == 1) {
                            map.put("payType", "2");
                        } else if (payType == 2) {
                            map.put("payType", "1");
                        } else if (payType == 4) {
                            map.put("payType", "5");
                        }
                        map.put("payClient", "1");
                        map.put("clientIp", Constant.CLIENT_IP);
                        String json = JsonUtil.toJson(map);
                        // Cuts the encoded map at its first "}" and appends the ids array plus a
                        // new closing brace. Example: {"workId":"7",...} becomes
                        // {"workId":"7",...,"ids":["e1"]}. This relies on no map value containing
                        // a "}".
                        String subjson = json.substring(0, json.indexOf("}"));
                        String apendjson = ",\"ids\":" + JsonUtil.toJson(employeeIds) + "}";
                        Log.d(TAG, "onPay: sub+json=" + subjson + apendjson);
                        // Dialog types 3 and 4 go to the plain purchase call, which reports the
                        // outcome in its code. The others get back a charge to hand to the payment
                        // SDK.
                        if ((payType != 3) && (payType != 4)) {
                            OKHttpManager.getInstance(getContext()).doPost(url, subjson + apendjson, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: 聚合支付s=" + s);
                                    // Reads result.orderInfo.orderId into orderId, then builds a
                                    // Charge from result.payResult. The channel_result object is
                                    // flattened into a string map for setChannelResult.
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        if ("0000".equals(code)) {
                                            String result = jsonObject.getString("result");
                                            if (!TextUtils.isEmpty(result)) {
                                                JSONObject jsonObject1 = new JSONObject(result);
                                                //获取 orderInfo
                                                String orderInfoStr = jsonObject1.getString("orderInfo");
                                                if (!TextUtils.isEmpty(orderInfoStr)) {
                                                    JSONObject orderInfoobj = new JSONObject(orderInfoStr);
                                                    Integer orderId1 = (Integer) orderInfoobj.get("orderId");
                                                    orderId = String.valueOf(orderId1);
                                                    Log.d(TAG, "onResponse: orderId=" + orderId);
                                                }
                                                String payResult = jsonObject1.getString("payResult");
                                                if (!TextUtils.isEmpty(payResult)) {
                                                    Charge charge = new Charge();
                                                    JSONObject jsonObject2 = new JSONObject(payResult);
                                                    charge.setAppId(jsonObject2.optString("appid"));
                                                    charge.setChannel(PayWay.parser(jsonObject2.getString("channel")));
                                                    charge.setNonceStr(jsonObject2.optString("nonce_str"));
                                                    charge.setSign(jsonObject2.optString("sign"));
                                                    String channel_result = jsonObject2.getString("channel_result");
                                                    JSONObject jsonObject12 = new JSONObject(channel_result);
                                                    Map<String, String> map = new HashMap<String, String>();
                                                    JSONArray array = jsonObject12.names();
                                                    if (array != null) {
                                                        Log.d(TAG, "onResponse: array.lenth=" + array.length());
                                                        for (int i = 0; i < array.length(); i++) {
                                                            String key = array.getString(i);
                                                            map.put(key, jsonObject12.getString(key));
                                                        }
                                                    }
                                                    charge.setChannelResult(map);
                                                    // The SDK starts only when checkParams accepts the
                                                    // charge; mIPayListener then receives the outcome.
                                                    if (charge.checkParams()) {
                                                        DripPayOne.createPayment(getActivity(), charge, mIPayListener);
                                                    } else {
                                                        Log.d(TAG, "onResponse: ");
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (DripPayException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            /** 余额支付 和赠送的模板总数  支付接口*/
                            OKHttpManager.getInstance(getContext()).doPost(url, subjson + apendjson, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: 支付s" + s);
                                    BuyTemplateBean buyTemplateBean = JsonUtil.fromJson(s, BuyTemplateBean.class);
                                    // Success closes the dialog, opens the employee's details and
                                    // finishes the host activity, so back does not return to this
                                    // list.
                                    if ("0000".equals(buyTemplateBean.getCode())) {
                                        Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                                        businessPayDialog.dismiss();
                                        //跳转到员工详情
                                        Intent intent = new Intent(getContext(), EmployeeDetailsActivity.class);
                                        intent.putExtra("emplyeeId", emplyeeId);
                                        startActivity(intent);
                                        // Code 0054 opens the recharge dialog and 0055 hides the
                                        // wait dialog and prompts to add a package. Any other code
                                        // shows a failure toast.
                                        getActivity().finish();
                                    } else if ("0054".equals(buyTemplateBean.getCode())) {
                                        /**余额不足 去充值*/
                                        showRechargeDialog();
                                    } else if ("0055".equals(buyTemplateBean.getCode())) {
                                        /*套餐不足*/
                                        hideWaitDialog();
                                        showisBuyPackage();
                                    } else {
                                        Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void cancel() {

                }
            });
        }
        businessPayDialog.show();
        // Runs on every show: a positive package balance preselects option 4, otherwise 3.
        if (balanceAmount > 0) {
            businessPayDialog.setBalancecheckes(4);
        } else {
            businessPayDialog.setBalancecheckes(3);
        }

        // Reinstalled on each show. Closing the dialog resets the price, total, package name and
        // discount to zero, and the preselection to the balance rule, so reopening it for another
        // work starts clean.
        businessPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.d(TAG, "onDismiss: 订购业务彩铃的弹框");
                businessPayDialog.setVideoPackagePrice2();
                businessPayDialog.setTotalPrice("￥0.00");
                businessPayDialog.setPackageName("");
                businessPayDialog.setDisprice("-￥0.00");
                if (balanceAmount > 0) {
                    businessPayDialog.setPackagePay(4);
                } else {
                    businessPayDialog.setPackagePay(3);
                }
            }
        });
        // Adding a package opens MyEquityActivity with myequity 2. Its purchase broadcast, flag 2,
        // then refreshes the dialog through BuyPackageReceiver.
        businessPayDialog.setOnAddPackListener(new BusinessPayDialog.OnAddPackListener() {
            @Override
            public void setonAddPackageListener() {
                Intent intent = new Intent(getContext(), MyEquityActivity.class);
                intent.putExtra("myequity", 2);
                startActivity(intent);
            }
        });

    }

    /**
     * Receives the result of DripPayOne.createPayment from onPay. On success it asks for the order
     * status, closes the dialog, opens the employee's details and finishes the host activity.
     */
    private IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(Charge charge) {
            Log.d(TAG, "onSuccess: charge=" + charge);
            Toast.makeText(getContext(), "支付成功~", Toast.LENGTH_SHORT).show();
            getOrderPayResult();
            businessPayDialog.dismiss();
            //跳转到员工详情
            Intent intent = new Intent(getContext(), EmployeeDetailsActivity.class);
            intent.putExtra("emplyeeId", emplyeeId);
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public void onCancel(Charge charge) {
            // Cancel and error only hide the wait dialog; error also shows a toast. The pay dialog
            // stays open, so the user can try another way to pay.
            Log.d(TAG, "onCancel: charge=" + charge);
            hideWaitDialog();
        }

        @Override
        public void onError(Charge charge, String s) {
            Log.d(TAG, "onError: s=" + s);
            hideWaitDialog();
            Toast.makeText(getContext(), "支付失败~", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Queries GETORDERPAYRESULT with orderId appended. The response is only logged, and nothing is
     * sent when orderId was never set.
     */
    public void getOrderPayResult() {
        Log.d(TAG, "getOrderPayResult: orderoid=" + orderId);
        if (orderId != null) {
            String url = Constant.GETORDERPAYRESULT + orderId;
            OKHttpManager.getInstance(getActivity()).doGet(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: ");
                }

                @Override
                public void onResponse(Call call, String s) {
                    Log.d(TAG, "onResponse: 获取订单状态s=" + s);
                }
            });
        } else {
            Log.d(TAG, "getOrderPayResult: order is null");
        }
    }

    /**
     * Listens for ACTION_BUYPACKAGE_SUCESS. Only flag 2 re-reads the package count and balance;
     * both variants skip the dialog when it is absent and do not recompute totals.
     */
    public class BuyPackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 购买套餐包成功");
            int flag = intent.getIntExtra("flag", -1);
            Log.d(TAG, "onReceive: flag=" + flag);
            if (flag == 2) {
                initSelfpackage2();
                initBalancedata2();
            }
        }
    }


    /**
     * A new recharge dialog is built and shown each time the server reports code 0054.
     */
    public void showRechargeDialog() {
        rechangeDialog = new RechangeDialog(getContext());
        rechangeDialog.show();
    }

    /**
     * Re-reads the account after a package purchase. Each entry other than template_num overwrites
     * balanceAmount, so the last such entry wins.
     */
    private void initSelfpackage2() {
        String url = Constant.GETSELFBUSINESSACCOUNT;
        Log.d(TAG, "initSelfpackage: url=" + url);
        OKHttpManager.getInstance(getActivity()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 个人权益账户=" + s);
                if (s != null) {
                    SelfBuniessAccountBean selfBuniessAccountBean = JsonUtil.fromJson(s, SelfBuniessAccountBean.class);
                    if (selfBuniessAccountBean != null) {
                        if ("0000".equals(selfBuniessAccountBean.getCode())) {
                            List<SelfBuniessAccountBean.ResultBean> tempresult = selfBuniessAccountBean.getResult();
                            if (tempresult != null) {
                                for (int i = 0; i < tempresult.size(); i++) {
                                    String typekey = tempresult.get(i).getPayTypeKey();
                                    if ("template_num".equals(typekey)) {
                                        //TODO 模板总数
                                    } else {
                                        balanceAmount = tempresult.get(i).getBalanceAmount();
                                        Log.d(TAG, "onResponse: balanceAmount=" + balanceAmount);
                                        if (businessPayDialog != null) {
                                            businessPayDialog.setPayPackageTv("员工套餐包", "仅剩" + balanceAmount + "个");
                                        } else {
                                            Log.d(TAG, "onResponse: buniessdialog  is null");
                                        }


                                        // With packages left, the recommendation view is hidden;
                                        // at zero it is shown. Unlike initSelfpackage, the pay
                                        // option and total are left alone.
                                        if (balanceAmount > 0) {
                                            if (businessPayDialog != null) {
                                                businessPayDialog.setRecommendview(false);
                                            } else {
                                                Log.d(TAG, "onResponse: buniesspaydialog is null");
                                            }
                                        } else {
                                            if (businessPayDialog != null) {
                                                businessPayDialog.setRecommendview(true);
                                            } else {
                                                Log.d(TAG, "onResponse: buniesspaydialog is null");
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Balance-only refresh: it writes the balance text but leaves discountRate and the totals
     * unchanged.
     */
    private void initBalancedata2() {
        String url = Constant.GETPERSONS;
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);
                if (s != null) {
                    PersonsBean personsBean = JsonUtil.fromJson(s, PersonsBean.class);
                    if ("0000".equals(personsBean.getCode())) {
                        PersonsBean.ResultBean resultBean = personsBean.getResult();
                        if (resultBean != null) {
                            int balance = resultBean.getBalance();
                            Log.d(TAG, "onResponse: balance=" + balance);
                            if (balance == 0) {
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥0.00");
                                }
                            } else {
                                // The balance is in hundredths: 12345 becomes 123.45 before
                                // DisplayUtils.NumberFormat3 formats it. Zero skips the division
                                // and shows 0.00.
                                String price = DisplayUtils.NumberFormat3((double) balance / 100);
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥" + price);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * After a recharge broadcast, runs the full initBalancedata so the balance, the discount and
     * the dialog's totals are all recomputed.
     */
    public class MoneyCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 充值成功=");
            initBalancedata();
        }
    }

    /*******ViewPager*/
    class SLideViewpgeReceiver extends BroadcastReceiver {
        private SLideViewpgeReceiver() {
        }

        /**
         * Every tab's fragment receives this broadcast, and only the one whose checkstate equals
         * the intentslideflag extra reloads. It shows the loading overlay first, because refresh
         * hides it only when a response comes back.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 滑动");
            if (intent.getIntExtra("intentslideflag", -1) != checkstate) {
                return;
            }
            Log.d(TAG, "onReceive: checkstate=" + checkstate);
            showloadingview();
            hideemptyview();
            refresh();
        }
    }

    /**
     * Created in onCreateView; a non-null value means the receiver is registered.
     */
    private MoneyCountReceiver monycountreceiver;
    private SLideViewpgeReceiver sLideViewpgeReceiver;
    private BuyPackageReceiver buyPackageReceiver;

    /**
     * First-load variant, called only from showPayDialog right after the dialog is created, which
     * is why it calls the dialog without null checks. With packages left it selects option 4,
     * hides the recommendation and shows a zero total.
     */
    private void initSelfpackage() {
        String url = Constant.GETSELFBUSINESSACCOUNT;
        Log.d(TAG, "initSelfpackage: url=" + url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 个人权益账户=" + s);
                if (s != null) {
                    SelfBuniessAccountBean selfBuniessAccountBean = JsonUtil.fromJson(s, SelfBuniessAccountBean.class);
                    if (selfBuniessAccountBean != null) {
                        if ("0000".equals(selfBuniessAccountBean.getCode())) {
                            List<SelfBuniessAccountBean.ResultBean> tempresult = selfBuniessAccountBean.getResult();
                            if (tempresult != null) {
                                for (int i = 0; i < tempresult.size(); i++) {
                                    String typekey = tempresult.get(i).getPayTypeKey();
                                    if ("template_num".equals(typekey)) {
                                        //TODO 模板总数
                                    } else {
                                        // initBalancedata also reads balanceAmount, so if its
                                        // response arrives before this one it prices with the
                                        // count fetched earlier.
                                        balanceAmount = tempresult.get(i).getBalanceAmount();
                                        Log.d(TAG, "onResponse: balanceAmount=" + balanceAmount);
                                        if (businessPayDialog != null) {
                                            businessPayDialog.setPayPackageTv("员工套餐包", "仅剩" + balanceAmount + "个");
                                        } else {
                                            Log.d(TAG, "onResponse:businessPayDialog ====null ");
                                        }


                                        if (balanceAmount > 0) {
                                            businessPayDialog.setPackagePay(4);
                                            businessPayDialog.setRecommendview(false);
                                            businessPayDialog.setTotalPrice("￥0.00");
                                        } else {
                                            businessPayDialog.setRecommendview(true);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the balance and the employee_package_fee discount rate, then prices the pay dialog.
     * The fields are stored even when no dialog exists, so a later onActivityResult can use them.
     */
    private void initBalancedata() {
        String url = Constant.GETPERSONS;
        Log.d(TAG, "initBalancedata:查询余额= " + url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);
                if (s != null) {
                    PersonsBean personsBean = JsonUtil.fromJson(s, PersonsBean.class);
                    if ("0000".equals(personsBean.getCode())) {
                        PersonsBean.ResultBean resultBean = personsBean.getResult();
                        if (resultBean != null) {
                            int balance = resultBean.getBalance();
                            Log.d(TAG, "onResponse: balance=" + balance);
                            if (balance == 0) {
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥0.00");
                                }
                            } else {
                                String price = DisplayUtils.NumberFormat3((double) balance / 100);
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥" + price);
                                }
                            }
                            // If several entries have the employee_package_fee type, the last one
                            // sets discountRate; if none do, the earlier value stays.
                            List<PersonsBean.ResultBean.PartnerDiscountsBean> tempdiscount = resultBean.getPartnerDiscounts();
                            if (tempdiscount != null) {
                                for (int i = 0; i < tempdiscount.size(); i++) {
                                    String feet = tempdiscount.get(i).getFeeType();
                                    if ("employee_package_fee".equals(feet)) {
                                        discountRate = tempdiscount.get(i).getDiscountRate();
                                    }
                                }
                            }
                            // The early return covers the MoneyCountReceiver path before any pay
                            // dialog has been built.
                            if (businessPayDialog == null) {
                                return;
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            double prie2 = activityPrice / 100;
                            Log.d(TAG, "showPayCheckDialog: discountRate=" + discountRate);
                            if (discountRate > 0.0) {
                                businessPayDialog.setNoDiscount(true);
                                // Builds the discount label by removing every "0" and ".": 80.0
                                // gives "8", and 85.0 gives "85".
                                String clp = String.valueOf(discountRate);
                                String repiec = clp.replace("0", "").replace(".", "");
                                businessPayDialog.setDiscountTv("代理商折扣" + repiec + "折");
                                double combitprie = (double) (activityPrice * (discountRate / 100)) / 100;
                                String crep = df.format(combitprie);
                                // A positive package balance means the package pays, so the total
                                // is zero. The discount line still shows list price minus
                                // discounted price, e.g. 50.00 - 40.00.
                                if (balanceAmount > 0) {
                                    businessPayDialog.setTotalPrice("￥0.00");
                                } else {
                                    businessPayDialog.setTotalPrice("￥" + crep);
                                }
                                double disprie = (double) (prie2 - combitprie);
                                businessPayDialog.setDisprice("-￥" + df.format(disprie));
                            } else {
                                businessPayDialog.setNoDiscount(false);
                                String prie = df.format(prie2);
                                if (balanceAmount > 0) {
                                    businessPayDialog.setTotalPrice("￥0.00");
                                } else {
                                    businessPayDialog.setTotalPrice("￥" + prie);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /*** 套餐不足 提示去购买套餐*/
    public void showisBuyPackage() {
        // Reuses one CustomDialog but rewrites its texts, backgrounds and listeners on every call,
        // with the title centred.
        if (bugpackageDialog == null) {
            bugpackageDialog = new CustomDialog(getContext());
        }
        bugpackageDialog.setTilte("抱歉，您已超出优惠金额，\n请增加套餐或直接支付");
        TextView textView = bugpackageDialog.findViewById(R.id.title);
        textView.setGravity(Gravity.CENTER);
        bugpackageDialog.setRightText("直接支付");
        bugpackageDialog.setLeftText("增加套餐");
        bugpackageDialog.setRightTextbac(getResources().getDrawable(R.drawable.packagetip), getResources().getColor(R.color.tipyellow));
        bugpackageDialog.setLeftTextbac(getResources().getDrawable(R.drawable.gradient_yuanjiao_yellow_color));
        // Positive closes the prompt and switches the pay dialog to option 3. Negative opens
        // MyEquityActivity with no myequity extra.
        bugpackageDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugpackageDialog.dismiss();
                businessPayDialog.setPackagePay(3);
            }
        });
        bugpackageDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugpackageDialog.dismiss();
                Intent intent = new Intent(getContext(), MyEquityActivity.class);
                startActivity(intent);
            }
        });
        bugpackageDialog.show();
    }

    /*******
     * 加载的遮罩
     */
    //空白页
    public void showemptyview() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Glide loads the animated image with the application context, so the request is not tied to
     * this fragment's lifecycle.
     */
    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
    }

    public void showerrorview() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void hideerrorview() {
        mErrorView.setVisibility(View.GONE);
    }

}
