/*
 * Lets the user pick employees and submit a setting request for the work given by the "workid"
 * extra, in one of two modes chosen by the "intentflag" extra. Mode 1 loads the employee list page
 * by page into totaladdedlist and tracks checked rows. On save, employees with businessStatus 2
 * are posted straight to the server. The others go to a BusinessPayDialog, or to a second copy of
 * this activity started in mode 2 with request code 123. Mode 2 shows only the passed-in employees
 * whose status is not 2 and pays for the checked ones. The dialog's package, balance, quota and
 * discount come from GetPackageActivity, several GET requests and three broadcast receivers.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.iflytek.ringvideo.smallraindrop.adapter.SetEmplyeeeVideoAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.BuyTemplateBean;
import com.iflytek.ringvideo.smallraindrop.bean.ConfirmBean;
import com.iflytek.ringvideo.smallraindrop.bean.GetEmplyeeBean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.bean.SelfBuniessAccountBean;
import com.iflytek.ringvideo.smallraindrop.bean.SetEmplyeeBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.ApplyVIdeoDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.BusinessPayDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.OrderVideoDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.RechangeDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.ResttingDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback.PullToRefreshListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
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

public class SetEmpVideoActivity extends Activity {
    private String TAG = "SetEmpVideoActivity";

    private TextView mSaveTv;
    private TextView mTitleTv;
    private EditText mSearchEt;
    private RelativeLayout mSearchView;
    private PullToRefreshRecyclerView pulltorefreshrecycleview;
    private PullToRefreshRecyclerView mSearchrecycleview;
    private TextView mNoNumTv;
    private TextView mAddNumTv;
    private ApplyVIdeoDialog applyVIdeoDialog;
    /**
     * Remaining package quota, taken from the account entry whose payTypeKey is not
     * "template_num". A value above zero makes the pay dialog default to pay mode 4 and show a
     * zero total.
     */
    int balanceAmount;
    private TextView mSearchText;
    private TextView mSearchNothing;
    private TextView mEmpleeNumTv;
    private LinearLayout mEmpty;
    /**
     * Mode 2 only: the employee list deserialized from the "bundle" extra under the key "list".
     */
    private List<GetEmplyeeBean.ResultBean> list;
    /**
     * 1 or 2 selects the mode in initview; -1 when the extra is absent, in which case only the
     * search box and search list are wired up.
     */
    private int intentflag;
    private TextView mEmpleeNum;
    /**
     * Mode 2 rows whose businessStatus is not 2; it backs emplyeeeVideoAdapter2, so its indices
     * match that adapter's positions.
     */
    private List<GetEmplyeeBean.ResultBean> noordervideo = new ArrayList<>();
    /**
     * Backs emplyeeeVideoAdapter3. It is cleared and refilled in place on each search click, so
     * the adapter keeps the same list instance.
     */
    private List<GetEmplyeeBean.ResultBean> mSearchlist = new ArrayList<>();
    /**
     * Mode 1 checked rows. The click listener adds a row only if it is not already present. The
     * list is emptied after a successful set, a pay-dialog dismiss or an order-dialog dismiss.
     */
    private List<GetEmplyeeBean.ResultBean> checkboxlist = new ArrayList<>();
    /**
     * Rows gathered on a mode 1 save click, both ordered and unordered. The order dialog hands it
     * to the mode 2 screen, and it is cleared when either dialog is dismissed.
     */
    private List<GetEmplyeeBean.ResultBean> nextlist = new ArrayList<>();
    private List<GetEmplyeeBean.ResultBean> nextlist2 = new ArrayList<>();
    /**
     * Mode 2 checked rows. Its size is the multiplier for the total price whenever intentflag is
     * 2.
     */
    private List<GetEmplyeeBean.ResultBean> checkboxlist2 = new ArrayList<>();
    /**
     * Rows checked in the search result list, maintained by emplyeeeVideoAdapter3's click
     * listener.
     */
    private List<GetEmplyeeBean.ResultBean> checkboxlist3 = new ArrayList<>();
    private List<String> empnumlist = new ArrayList<>();
    /**
     * All loaded pages in server order; it backs emplyeeeVideoAdapter, so adapter positions index
     * into it. refresh replaces its contents and loadmore appends to it.
     */
    private List<GetEmplyeeBean.ResultBean> totaladdedlist = new ArrayList<>();
    private SetEmplyeeeVideoAdapter emplyeeeVideoAdapter;
    private SetEmplyeeeVideoAdapter emplyeeeVideoAdapter2;
    private SetEmplyeeeVideoAdapter emplyeeeVideoAdapter3;
    private LinearLayout emptext;
    /**
     * Next page number to request. refresh sets it to 2 after loading page 1, and each successful
     * loadmore increments it.
     */
    private int pageNo;
    /**
     * Set in loadmore's onBefore and cleared on error or on a "0000" response. It stops onLoadMore
     * from starting a second request while one is in flight.
     */
    private boolean isloading = false;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    private boolean isflag = false;
    private String workid;
    private OrderVideoDialog orderVideoDialog;
    private boolean findfail;
    private static final String MSG_KEY = "SetEmpVideoActivity.MSG_KEY";
    private static final int MSG_SINGAL = 1002;
    private Handler myHandler;
    private BusinessPayDialog businessPayDialog;
    /**
     * Employee ids sent as "ids" in the purchase body. Its size also multiplies the per-employee
     * price in mode 1 totals.
     */
    List<String> selectedIds = new ArrayList<>();
    private int count;
    /**
     * The launching intent. In mode 2 it is reused as the result intent passed to setResult.
     */
    private Intent intent;
    private OnclickPackageReceiver onclickPackageReceiver;
    private CustomDialog bugpackageDialog;
    private ResttingDialog resttingDialog;
    /**
     * Percentage read from the partner discount entry with feeType "employee_package_fee". For
     * example 80 turns a 50.00 package into 40.00. It is never reset, so a rate found once
     * persists.
     */
    double discountRate;
    private RechangeDialog rechangeDialog;
    private WaitDialog waitDialog;
    boolean isPackage;
    /**
     * Package chosen in GetPackageActivity. onPay refuses to buy while it is null, and the pay
     * dialog's dismiss listener sets it back to null.
     */
    private String packageid;
    private BuyPackageReceiver buyPackageReceiver;
    private MoneyCountReceiver monycountreceiver;
    /**
     * Order id from the aggregated-payment response, kept as a string for getOrderPayResult.
     */
    String orderId;
    /**
     * Chosen package price in cents. Every display divides it by 100, and it is 0 until a package
     * has been picked.
     */
    private double activityPrice;
    private String packagename;
    /**
     * Receives the outcome of a payment started with DripPayOne.createPayment. Success confirms
     * the order with the server. Cancel and error only close the wait dialog, and error also shows
     * a failure toast.
     */
    private IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(Charge charge) {
            Log.d(TAG, "onSuccess: charge=" + charge);
            Toast.makeText(SetEmpVideoActivity.this, "支付成功，设置请求已提交~", Toast.LENGTH_SHORT).show();
            getOrderPayResult();
        }

        @Override
        public void onCancel(Charge charge) {
            Log.d(TAG, "onCancel: charge=" + charge);
            hideWaitDialog();
        }

        @Override
        public void onError(Charge charge, String s) {
            Log.d(TAG, "onError: s=" + s);
            hideWaitDialog();
            Toast.makeText(SetEmpVideoActivity.this, "支付失败~", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * Fetches the account balance, held in cents, and shows it in the pay dialog if one exists.
     * For example, 1234 becomes 12.34 before DisplayUtils.NumberFormat3 formats it. Unlike
     * initBalancedata it leaves the discount and total alone. It is called from
     * BuyPackageReceiver, when the dialog may not exist.
     */
    private void initBalancedata2() {
        String url = Constant.GETPERSONS;
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);

                if (s != null) {
                    PersonsBean baseBean = JsonUtil.fromJson(s, PersonsBean.class);
                    // No null check on baseBean here, so this relies on JsonUtil returning a bean
                    // for any non-null body.
                    if ("0000".equals(baseBean.getCode())) {
                        PersonsBean.ResultBean list = baseBean.getResult();
                        if (list != null) {
                            int bnalance = list.getBalance();
                            Log.d(TAG, "onResponse: balance=" + bnalance);
                            if (bnalance == 0) {
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥0.00");
                                }
                            } else {
                                double dd = bnalance / 100.00;
                                String s1 = DisplayUtils.NumberFormat3(dd);
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥" + s1);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Null-tolerant twin of initSelfpackage, used after a package purchase broadcast. It refreshes
     * only the quota label and the recommend view. It does not switch the pay mode or the total.
     */
    private void initSelfpackage2() {
        String url = Constant.GETSELFBUSINESSACCOUNT;
        Log.d(TAG, "initSelfpackage: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 个人权益账户=" + s);

                if (s != null) {
                    SelfBuniessAccountBean baseBean = JsonUtil.fromJson(s, SelfBuniessAccountBean.class);
                    if (baseBean != null) {
                        if ("0000".equals(baseBean.getCode())) {
                            List<SelfBuniessAccountBean.ResultBean> list = baseBean.getResult();
                            if (list != null) {
                                // Every entry whose key is not "template_num" overwrites
                                // balanceAmount, so when several match, the last one in the list
                                // wins.
                                for (int i = 0; i < list.size(); i++) {
                                    if (!"template_num".equals(list.get(i).getPayTypeKey())) {
                                        balanceAmount = list.get(i).getBalanceAmount();
                                        Log.d(TAG, "onResponse: balanceAmount=" + balanceAmount);
                                        if (businessPayDialog != null) {
                                            businessPayDialog.setPayPackageTv("员工套餐包", "仅剩" + balanceAmount + "个");
                                        } else {
                                            Log.d(TAG, "onResponse: buniessdialog  is null");
                                        }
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
     * Installs a message handler, registers the three receivers and reads the extras before
     * initview. Extras must come first because initview branches on intentflag and findfail.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_emp_video);
        // Messages with what == MSG_SINGAL carry a string under MSG_KEY that is passed to
        // refreshListView. Other codes are ignored.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SINGAL:
                        Bundle data = msg.getData();
                        String s = data.getString(MSG_KEY);
                        refreshListView(s);
                        break;
                    default:
                        break;
                }
            }
        };
        // These three receivers update the pay dialog after actions in other screens. Each
        // registration here has a matching unregister in onDestroy.
        monycountreceiver = new MoneyCountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.vrsp.video.ACTION_MONEYCOUNT_SUCESS");
        registerReceiver(monycountreceiver, filter);

        buyPackageReceiver = new BuyPackageReceiver();
        IntentFilter buypackageFilter = new IntentFilter();
        buypackageFilter.addAction("com.iflytek.vrsp.video.ACTION_BUYPACKAGE_SUCESS");
        registerReceiver(buyPackageReceiver, buypackageFilter);

        onclickPackageReceiver = new OnclickPackageReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE2");
        registerReceiver(onclickPackageReceiver, filter1);

        // findfail switches mode 1 to showing only failed employees (setStatus=3) and to a reset
        // action instead of a set.
        intent = getIntent();
        intentflag = intent.getIntExtra("intentflag", -1);
        workid = intent.getStringExtra("workid");
        findfail = intent.getBooleanExtra("findfail", false);
        Log.d(TAG, "onCreate: workid=" + workid);
        Log.d(TAG, "onCreate:intentflag= " + intentflag);

        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (monycountreceiver != null) {
            unregisterReceiver(monycountreceiver);
        }
        if (buyPackageReceiver != null) {
            unregisterReceiver(buyPackageReceiver);
        }
        if (onclickPackageReceiver != null) {
            unregisterReceiver(onclickPackageReceiver);
        }
    }

    /**
     * Binds views and creates the main and search adapters. It then wires mode-specific behaviour
     * by intentflag, and finally the search box and search list shared by every mode.
     */
    private void initview() {
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);
        mSaveTv = (TextView) findViewById(R.id.savetv);
        mTitleTv = (TextView) findViewById(R.id.titletv);
        mSearchView = (RelativeLayout) findViewById(R.id.searchre);
        pulltorefreshrecycleview = (PullToRefreshRecyclerView) findViewById(R.id.empleerecycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        pulltorefreshrecycleview.setLayoutManager(layoutManager);
        mSearchrecycleview = (PullToRefreshRecyclerView) findViewById(R.id.searchrecycleview);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        mSearchrecycleview.setLayoutManager(layoutManager1);
        mSearchText = (TextView) findViewById(R.id.searchtv);
        mSearchNothing = (TextView) findViewById(R.id.secrchnothing);
        // The search adapter shares the mSearchlist instance, so refilling that list and calling
        // notifyDataSetChanged is enough to update it.
        emplyeeeVideoAdapter3 = new SetEmplyeeeVideoAdapter(SetEmpVideoActivity.this, R.layout.layout_set_emplee_video, mSearchlist);
        mSearchrecycleview.setAdapter(emplyeeeVideoAdapter3);
        mSearchEt = (EditText) findViewById(R.id.searchnumber_et);
        mEmpleeNumTv = (TextView) findViewById(R.id.emplayeenum);
        mEmpleeNum = (TextView) findViewById(R.id.emplayeenumtext);
        emptext = (LinearLayout) findViewById(R.id.emptext);
        mEmpty = (LinearLayout) findViewById(R.id.empty);
        mAddNumTv = (TextView) findViewById(R.id.addnumtv);
        mNoNumTv = (TextView) findViewById(R.id.nonumtv);
        // The main adapter shares totaladdedlist, which refresh and loadmore change in place.
        emplyeeeVideoAdapter = new SetEmplyeeeVideoAdapter(this, R.layout.layout_set_emplee_video, totaladdedlist);
        pulltorefreshrecycleview.setAdapter(emplyeeeVideoAdapter);

        // Mode 1: shows the loading overlay until refresh's first response hides it. The title and
        // button text depend on findfail.
        if (intentflag == 1) {
            showloadingview();
            if (findfail) {
                mSaveTv.setText("重设");
                mTitleTv.setText("设置失败用户");
                mEmpleeNumTv.setText("待重新设置员工");
                mNoNumTv.setText("空空如也~");
                mAddNumTv.setVisibility(View.GONE);
            } else {
                mSaveTv.setText("确定");
                mTitleTv.setText("为员工设置");
                mEmpleeNumTv.setText("已选择员工数量");
            }

            refresh();
            // A pull refresh reloads page 1 and also clears the adapter's checked map. Otherwise
            // checks would stay tied to positions that may now hold different employees.
            pulltorefreshrecycleview.setPullToRefreshListener(new PullToRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                    emplyeeeVideoAdapter.clearmap();
                    emplyeeeVideoAdapter.notifyDataSetChanged();

                }

                @Override
                public void onLoadMore() {
                    if (!isloading) {
                        loadmore();
                    }

                }
            });
            // The Boolean is the row's new checked state. The counter label shows checkboxlist's
            // size, and the save button turns yellow while the count is above zero.
            emplyeeeVideoAdapter.setOnItemClickListener(new SetEmplyeeeVideoAdapter.OnContactItemClickListener() {
                @Override
                public void onItemClick(Boolean instbusiniss, int position) {
                    if (instbusiniss) {
                        String title = totaladdedlist.get(position).getName();
                        // The contains check keeps duplicates out. Checking the same row twice
                        // leaves the count at 1 instead of 2.
                        if (!checkboxlist.contains(totaladdedlist.get(position))) {
                            checkboxlist.add(totaladdedlist.get(position));
                            mEmpleeNum.setText("(" + checkboxlist.size() + "人)");
                            mSaveTv.setTextColor(getResources().getColor(R.color.yellow2));
                        }

                        Log.d(TAG, "onItemClick: checkbox选中 " + position + ",title=" + title);

                    } else {
                        // Removal uses equals on the bean. An unchecked row that was never added
                        // leaves the list unchanged.
                        GetEmplyeeBean.ResultBean resultBean = totaladdedlist.get(position);

                        checkboxlist.remove(resultBean);
                        if (checkboxlist != null) {
                            Log.d(TAG, "onItemClick:已选择 " + checkboxlist.size());
                            if (checkboxlist.size() == 0) {
                                mEmpleeNum.setText("(0人)");
                                mSaveTv.setTextColor(getResources().getColor(R.color.hintedittext));
                            } else {
                                mEmpleeNum.setText("(" + checkboxlist.size() + "人)");
                                mSaveTv.setTextColor(getResources().getColor(R.color.yellow2));
                            }
                        } else {
                            mEmpleeNum.setText("(0人)");
                            mSaveTv.setTextColor(getResources().getColor(R.color.hintedittext));
                        }

                        Log.d(TAG, "onItemClick: checkbox取消选中 " + position);
                    }
                }
            });


            if (findfail) {
                if (totaladdedlist == null) {
                    mSearchView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.VISIBLE);
                    mAddNumTv.setVisibility(View.GONE);
                }
            } else {
                if (totaladdedlist == null) {
                    mSearchView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.VISIBLE);
                    mAddNumTv.setVisibility(View.VISIBLE);
                }
            }

            // Opens AddNumberActivity. The list is not reloaded on return.
            mAddNumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: 去添加号码");
                    Intent intent = new Intent(SetEmpVideoActivity.this, AddNumberActivity.class);
                    startActivity(intent);
                }
            });
            if (findfail) {
                // Reset mode: needs at least one checked row. The wait dialog is shown before
                // restEmplyeee, which hides it when the server answers "0000".
                mSaveTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkboxlist != null && checkboxlist.size() != 0) {
                            for (int i = 0; i < checkboxlist.size(); i++) {
                                Log.d(TAG, "onClick:重设： " + checkboxlist.get(i).getPhoneNo());
                            }

                            showWaitDialog();
                            restEmplyeee();
                        } else {
                            Toast.makeText(SetEmpVideoActivity.this, "请先选择要重设视频彩铃的员工", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Set mode: reads the adapter's position-to-checked map instead of checkboxlist to
                // decide who was selected.
                mSaveTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<Integer, Boolean> map = emplyeeeVideoAdapter.getMap();
                        Log.d(TAG, "onClick: map.size=" + map.size());
                        Log.d(TAG, "onClick: totaladdedlist长度=" + totaladdedlist.size());

                        if (map != null) {
                            int unsureNum = 0;
                            int surenum = 0;
                            if (selectedIds != null) {
                                selectedIds.clear();
                            }
                            // Positions 0 to map.size()-1 are checked; null or false entries are
                            // skipped. Each checked row goes into nextlist and selectedIds and is
                            // counted by status. For example, two checked rows with status 2 and
                            // one with status 0 give surenum 2 and unsureNum 1.
                            for (int i = 0; i < map.size(); i++) {
                                if (map.get(i) != null && map.get(i)) {
                                    if (totaladdedlist.get(i).getBusinessStatus() != 2) {
                                        Log.d(TAG, "map:确定未订购业务的员工: " + totaladdedlist.get(i).getName() + "," + totaladdedlist.get(i).getId());
                                        unsureNum++;
                                        nextlist.add(totaladdedlist.get(i));
                                    } else {
                                        Log.d(TAG, "map:确定已订购业务的员工: " + totaladdedlist.get(i).getName());
                                        surenum++;
                                        nextlist.add(totaladdedlist.get(i));
                                    }
                                    String id = totaladdedlist.get(i).getId();
                                    selectedIds.add("" + id);
                                }

                            }
                            Log.d(TAG, "onClick: surenum=" + surenum);
                            Log.d(TAG, "onClick: unsure=" + unsureNum);
                            if (checkboxlist3 != null) {
                                Log.d(TAG, "onClick: checkboxlist3");
                                for (int i = 0; i < checkboxlist3.size(); i++) {
                                    if (checkboxlist3.get(i).getBusinessStatus() != 2) {
                                        count++;
                                    }
                                }
                            } else {
                                Log.d(TAG, "onClick: chelist3=null");
                            }
                            // Four outcomes: nothing checked gives a toast; only ordered employees
                            // are set directly; only unordered ones open the pay dialog; a mix
                            // sets the ordered ones and offers to order for the rest.
                            if (unsureNum == 0 && surenum == 0) {
                                Toast.makeText(SetEmpVideoActivity.this, "请先选择要设置视频彩铃的员工", Toast.LENGTH_SHORT).show();
                            } else if (unsureNum == 0 && surenum > 0) {
                                // Type 1 makes setEmplyee show the apply dialog and reset the
                                // counter on success.
                                showWaitDialog();
                                setEmplyee(1);
                            } else if (unsureNum != 0 && surenum == 0) {
                                // setEmpNum runs after showPayDialog so the dialog counts only the
                                // unordered employees. showPayDialog sets the count from the whole
                                // list only when it first creates the dialog.
                                showPayDialog(checkboxlist);
                                if (businessPayDialog != null) {
                                    businessPayDialog.setEmpNum(unsureNum);
                                }
                            } else {
                                Log.d(TAG, "onClick: unsure=" + unsureNum);
                                // showorderDiaog sets this text only when it first creates the
                                // dialog, so later calls update the existing dialog here first.
                                if (orderVideoDialog != null) {
                                    orderVideoDialog.setUnSetText("您刚才勾选的员工中，还有" + unsureNum + "名员工未能成功提交设置申请，请先为他们订购视频彩铃。");
                                }
                                // Type 2 posts the ordered employees without the apply dialog,
                                // because the order dialog is shown at the same time.
                                setEmplyee(2);
                                showorderDiaog(unsureNum);
                            }

                        } else {
                            Toast.makeText(SetEmpVideoActivity.this, "请先选择要设置视频彩铃的员工", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else if (intentflag == 2) {

            workid = intent.getStringExtra("workid");
            Log.d(TAG, "initview: workid=" + workid);
            Bundle bundle = intent.getBundleExtra("bundle");
            list = (List<GetEmplyeeBean.ResultBean>) bundle.getSerializable("list");

            mTitleTv.setText("确认支付信息");
            mSaveTv.setText("下一步");
            mEmpleeNumTv.setText("未订购员工");
            pulltorefreshrecycleview.setPullRefreshEnabled(false);
            pulltorefreshrecycleview.setLoadMoreComplete();
            // Only employees whose businessStatus is not 2 are shown. Order in the passed list is
            // kept, so noordervideo indices match adapter positions.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBusinessStatus() != 2) {
                        noordervideo.add(list.get(i));
                    }
                }

            }
            if (noordervideo != null) {
                emplyeeeVideoAdapter2 = new SetEmplyeeeVideoAdapter(this, R.layout.layout_set_emplee_video, noordervideo);
                pulltorefreshrecycleview.setAdapter(emplyeeeVideoAdapter2);
            }
            // Unlike mode 1, rows are added without a duplicate check. The counter and button
            // colour follow checkboxlist2's size.
            emplyeeeVideoAdapter2.setOnItemClickListener(new SetEmplyeeeVideoAdapter.OnContactItemClickListener() {
                @Override
                public void onItemClick(Boolean contactBean, int position) {
                    if (contactBean) {
                        String title = noordervideo.get(position).getName();
                        checkboxlist2.add(noordervideo.get(position));
                    } else {
                        GetEmplyeeBean.ResultBean resultBean = noordervideo.get(position);
                        checkboxlist2.remove(resultBean);
                    }
                    if (checkboxlist2 != null) {
                        if (checkboxlist2.size() == 0) {
                            mEmpleeNum.setText("(0人)");
                            mSaveTv.setTextColor(getResources().getColor(R.color.hintedittext));
                        } else {
                            mEmpleeNum.setText("(" + checkboxlist2.size() + "人)");
                            mSaveTv.setTextColor(getResources().getColor(R.color.yellow2));
                        }
                    } else {
                        mEmpleeNum.setText("(0人)");
                        mSaveTv.setTextColor(getResources().getColor(R.color.hintedittext));
                    }


                }
            });
            // Rebuilds selectedIds from checkboxlist2 before opening the pay dialog, because onPay
            // and the price totals read selectedIds.
            mSaveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkboxlist2 != null && checkboxlist2.size() != 0) {
                        Log.d(TAG, "onClick: chekbox2=" + checkboxlist2.size());
                        if (selectedIds != null) {
                            selectedIds.clear();
                        }
                        if (checkboxlist2 != null) {
                            for (int i = 0; i < checkboxlist2.size(); i++) {
                                String id = checkboxlist2.get(i).getId();

                                selectedIds.add("" + id);
                            }
                        }

                        showPayDialog(checkboxlist2);
                    } else {
                        Toast.makeText(SetEmpVideoActivity.this, "请先选择要设置视频彩铃的员工", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        // Only switches which list is visible. Clearing the field brings back the main list and
        // counter; typing shows the search list. The search itself runs on the search button.
        mSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String edittext = s.toString().trim();
                if (edittext.isEmpty()) {
                    mSearchNothing.setVisibility(View.GONE);
                    mEmpleeNumTv.setVisibility(View.VISIBLE);
                    mEmpleeNum.setVisibility(View.VISIBLE);
                    mSearchrecycleview.setVisibility(View.GONE);
                    pulltorefreshrecycleview.setVisibility(View.VISIBLE);
                } else {
                    mEmpleeNumTv.setVisibility(View.GONE);
                    mEmpleeNum.setVisibility(View.GONE);
                    mSearchrecycleview.setVisibility(View.VISIBLE);
                    pulltorefreshrecycleview.setVisibility(View.GONE);
                }
            }
        });
        // Keeps rows from the loaded pages whose name or phone number contains the text as a
        // substring. For example "138" matches any number containing 138. Pages not yet loaded are
        // not searched.
        mSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = mSearchEt.getText().toString().trim();

                if (!TextUtils.isEmpty(s)) {
                    if (mSearchlist != null) {
                        mSearchlist.clear();
                    }
                    if (totaladdedlist != null && totaladdedlist.size() != 0) {
                        mSearchNothing.setVisibility(View.GONE);
                        mSearchrecycleview.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onClick: totaladdlist!=null" + totaladdedlist.size());
                        for (int i = 0; i < totaladdedlist.size(); i++) {
                            if (totaladdedlist.get(i).getName().contains(s) || totaladdedlist.get(i).getPhoneNo().contains(s)) {
                                mSearchlist.add(totaladdedlist.get(i));
                            }
                        }

                    }
                    if (!(mSearchlist == null || mSearchlist.size() == 0)) {
                        Log.d(TAG, "onClick: 搜索号码不为空");
                        mSearchNothing.setVisibility(View.GONE);
                        mSearchrecycleview.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onClick: msearch.size=" + mSearchlist.size());
                        for (int i = 0; i < mSearchlist.size(); i++) {
                            Log.d(TAG, "afterTextChanged: =" + mSearchlist.get(i));
                        }
                        emplyeeeVideoAdapter3.notifyDataSetChanged();
                    }
                    // With nothing loaded, or no match, the "nothing found" text replaces the
                    // search list.
                    if (totaladdedlist == null || totaladdedlist.size() == 0) {
                        mSearchNothing.setVisibility(View.VISIBLE);
                        mSearchrecycleview.setVisibility(View.GONE);
                    }
                    if (mSearchlist == null || mSearchlist.size() == 0) {
                        mSearchrecycleview.setVisibility(View.GONE);
                        mSearchNothing.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        // Keeps checkboxlist3 in step with the check boxes in the search results, by index into
        // mSearchlist.
        emplyeeeVideoAdapter3.setOnItemClickListener(new SetEmplyeeeVideoAdapter.OnContactItemClickListener() {
            @Override
            public void onItemClick(Boolean instbusiniss, int position) {
                if (instbusiniss) {
                    String title = mSearchlist.get(position).getName();

                    checkboxlist3.add(mSearchlist.get(position));
                    Log.d(TAG, "onItemClick: checkbox选中 " + position + ",title=" + title);

                } else {
                    GetEmplyeeBean.ResultBean resultBean = mSearchlist.get(position);

                    checkboxlist3.remove(resultBean);
                    Log.d(TAG, "onItemClick: checkbox取消选中 " + position);
                }
            }
        });
    }

    /**
     * Posts {"ids":[...]} with the ids of checked employees whose businessStatus is 2 to the reset
     * endpoint. For example, ids 7 and 9 give {"ids":["7","9"]} when the ids are strings. If no
     * checked employee qualifies, a toast is shown and nothing is sent.
     */
    private void restEmplyeee() {
        String url = Constant.RESET;
        Log.d(TAG, "restEmplyeee: 重设url=" + url);
        List<String> list = new ArrayList<>();
        if (checkboxlist != null) {
            for (int i = 0; i < checkboxlist.size(); i++) {

                if (checkboxlist.get(i).getBusinessStatus() == 2) {
                    Log.d(TAG, "onSureClick: 已订购checklist=" + checkboxlist.get(i).getName());
                    list.add(checkboxlist.get(i).getId());
                }
            }
        }
        if (list == null || list.size() == 0) {
            Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
        } else {
            // JsonUtil serializes the list as a JSON array, so wrapping it in braces by string
            // concatenation gives a valid object.
            String s = JsonUtil.toJson(list);

            String tt = "{\"ids\":" + s + "}";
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
                        if (confirmBean != null) {
                            if ("0000".equals(confirmBean.getCode())) {
                                hideWaitDialog();
                                showRestDialog();
                            }
                        }
                    }
                }
            });
        }
    }

    private void showRestDialog() {
        if (resttingDialog == null) {
            resttingDialog = new ResttingDialog(this);
        }
        resttingDialog.show();
    }

    private void refreshListView(String s) {

    }

    /**
     * Loads page 1 (20 rows), adding setStatus=3 when findfail is set. A "0000" response replaces
     * totaladdedlist and sets pageNo to 2. Load-more is enabled when totalCount/20 is at least 1:
     * totalCount 19 disables it, 20 or 45 enable it. onAfter ends the pull animation whatever the
     * outcome.
     */
    private void refresh() {
        String url;
        if (findfail) {
            url = Constant.GETEMPLOYEES + "setStatus=3&pageNo=1&pageSize=20";
        } else {
            url = Constant.GETEMPLOYEES + "pageNo=1&pageSize=20";
        }
        Log.d(TAG, "refresh: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: error");
                hideloadingview();
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 刷新的员工列表s=" + s);
                if (s != null) {
                    GetEmplyeeBean baseBean = JsonUtil.fromJson(s, GetEmplyeeBean.class);
                    // totalCount is read before the code check, and the loading overlay is hidden
                    // for any non-null body.
                    int totalCount = baseBean.getTotalCount();
                    hideloadingview();
                    if ("0000".equals(baseBean.getCode())) {
                        List<GetEmplyeeBean.ResultBean> list = baseBean.getResult();

                        if (list != null) {

                            emptext.setVisibility(View.VISIBLE);
                            mSearchView.setVisibility(View.VISIBLE);
                            mSaveTv.setVisibility(View.VISIBLE);
                            mEmpty.setVisibility(View.GONE);
                            mAddNumTv.setVisibility(View.GONE);
                            pageNo = 2;
                            totaladdedlist.clear();
                            totaladdedlist.addAll(list);
                            emplyeeeVideoAdapter.notifyDataSetChanged();
                            Log.d(TAG, "onResponse:notifyDataSetChanged ");
                            int i = totalCount / 20;
                            if (i < 1) {
                                pulltorefreshrecycleview.setLoadingMoreEnabled(false);

                            } else {
                                pulltorefreshrecycleview.setLoadingMoreEnabled(true);
                            }
                        }
                        // An empty first page hides search and save and shows the empty view. The
                        // add-number button appears only outside findfail mode.
                        if (list == null || list.size() == 0) {
                            Log.d(TAG, "onResponse:result is null ");
                            mSearchView.setVisibility(View.GONE);
                            emptext.setVisibility(View.GONE);
                            mSaveTv.setVisibility(View.INVISIBLE);
                            mEmpty.setVisibility(View.VISIBLE);
                            if (findfail) {
                                mAddNumTv.setVisibility(View.GONE);
                            } else {
                                mAddNumTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }


                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                pulltorefreshrecycleview.setRefreshComplete();
            }
        });

    }

    /**
     * Requests page pageNo and appends it. isloading is raised in onBefore and dropped on error or
     * a "0000" response.
     */
    private void loadmore() {
        String url;
        if (findfail) {
            url = Constant.GETEMPLOYEES + "setStatus=3&pageNo=" + pageNo + "&pageSize=20";
        } else {
            url = Constant.GETEMPLOYEES + "&pageNo=" + pageNo + "&pageSize=20";
        }

        Log.d(TAG, "initData: 已确认员工初始化url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: error");
                isloading = false;
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                isloading = true;
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 加载更多s=" + s);

                if (s != null) {
                    GetEmplyeeBean baseBean = JsonUtil.fromJson(s, GetEmplyeeBean.class);
                    if ("0000".equals(baseBean.getCode())) {
                        isloading = false;
                        List<GetEmplyeeBean.ResultBean> list = baseBean.getResult();
                        int totalCount = baseBean.getTotalCount();
                        if (list != null) {
                            // Integer division happens before the float cast, using pageNo before
                            // it is incremented. With totalCount 45: pageNo 2 gives 45/40 = 1, so
                            // more stays enabled; pageNo 3 gives 45/60 = 0, so load-more is turned
                            // off.
                            float i = (float) (totalCount / (Math.max(pageNo, 1) * 20));

                            emptext.setVisibility(View.VISIBLE);
                            mSearchView.setVisibility(View.VISIBLE);
                            mSaveTv.setVisibility(View.VISIBLE);
                            mEmpty.setVisibility(View.GONE);
                            mAddNumTv.setVisibility(View.GONE);
                            pageNo++;
                            totaladdedlist.addAll(list);
                            emplyeeeVideoAdapter.notifyDataSetChanged();
                            if (i < 1) {
                                pulltorefreshrecycleview.setLoadingMoreEnabled(false);
                            } else {
                                pulltorefreshrecycleview.setLoadingMoreEnabled(true);
                            }
                        }
                        // The empty view is shown only when the page is empty and nothing has been
                        // loaded before. An empty later page keeps the existing rows.
                        if ((list == null || list.size() == 0) && totaladdedlist.size() == 0) {
                            Log.d(TAG, "onResponse:result is null ");
                            mSearchView.setVisibility(View.GONE);
                            emptext.setVisibility(View.GONE);
                            mSaveTv.setVisibility(View.INVISIBLE);
                            mEmpty.setVisibility(View.VISIBLE);
                            if (findfail) {
                                mAddNumTv.setVisibility(View.GONE);
                            } else {
                                mAddNumTv.setVisibility(View.GONE);
                            }
                        }
                    }


                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                pulltorefreshrecycleview.setLoadMoreComplete();
            }
        });
    }

    /**
     * Posts the ids of checked employees with businessStatus 2 for the current work. workid is
     * concatenated unquoted: workid "15" and ids 3 and 8 give
     * {"workId":15,"employeeIds":["3","8"]}. On "0000" it clears the check state; only type 1 also
     * shows the apply dialog and resets the counter.
     */
    private void setEmplyee(final int type) {
        List<String> list = new ArrayList<>();
        if (checkboxlist != null) {
            for (int i = 0; i < checkboxlist.size(); i++) {

                if (checkboxlist.get(i).getBusinessStatus() == 2) {
                    Log.d(TAG, "onSureClick: 已订购checklist=" + checkboxlist.get(i).getName());
                    list.add(checkboxlist.get(i).getId());
                }
            }
        }
        String url = Constant.SETEMPLYEE;
        String s = JsonUtil.toJson(list);
        String tt = "{\"workId\":" + workid + ",\"employeeIds\":" + s + "}";
        Log.d(TAG, "setEmplyee:tt= " + tt);
        OKHttpManager.getInstance(this).doPost(url, tt, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 为员工设置彩铃s=" + s);
                if (s != null) {
                    SetEmplyeeBean setEmplyeeBean = JsonUtil.fromJson(s, SetEmplyeeBean.class);
                    if ("0000".equals(setEmplyeeBean.getCode())) {
                        hideWaitDialog();
                        if (type != 2) {
                            showVideoApplyDialog();


                            mEmpleeNum.setText("(0人)");
                            mSaveTv.setTextColor(getResources().getColor(R.color.hintedittext));
                        }

                        if (checkboxlist != null) {
                            checkboxlist.clear();
                        }
                        emplyeeeVideoAdapter.clearmap();
                        emplyeeeVideoAdapter.notifyDataSetChanged();
                    } else {
                        hideWaitDialog();
                    }
                }
            }
        });
    }

    /**
     * Creates the dialog once and reuses it. Back can cancel it, but a touch outside cannot.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(SetEmpVideoActivity.this);
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }

    /**
     * Safe to call when the dialog was never shown; the isShowing check makes it a no-op.
     */
    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }

    /**
     * Creates the dialog and its confirm handler only once. The handler starts this activity in
     * mode 2 with the same workid and request code 123. The dismiss listener is replaced on every
     * call and clears nextlist and checkboxlist.
     */
    public void showorderDiaog(int unsureNum) {
        if (orderVideoDialog == null) {
            orderVideoDialog = new OrderVideoDialog(this);
            orderVideoDialog.setUnSetText("您刚才勾选的员工中，还有" + unsureNum + "名员工未能成功提交设置申请，请先为他们订购视频彩铃。");
            orderVideoDialog.setOnSureClickListener(new OrderVideoDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {

                    Intent intent = new Intent(SetEmpVideoActivity.this, SetEmpVideoActivity.class);
                    intent.putExtra("intentflag", 2);
                    intent.putExtra("workid", workid);

                    Bundle bundle = new Bundle();
                    // A second put under "list" follows whenever nextlist is non-null, and that
                    // put replaces this one. The mode 2 screen filters by status again in
                    // initview.
                    if (checkboxlist3 != null) {
                        bundle.putSerializable("list", (Serializable) checkboxlist3);
                    }
                    if (nextlist != null) {
                        for (int i = 0; i < nextlist.size(); i++) {
                            if (nextlist.get(i).getBusinessStatus() == 2) {
                                Log.d(TAG, "onSureClick: 已订购nextlist=" + nextlist.get(i).getName());
                                nextlist.remove(i);
                            } else {
                                nextlist2.add(nextlist.get(i));
                                Log.d(TAG, "onSureClick: 未订购nextlist=" + nextlist.get(i).getName());
                            }
                        }
                        bundle.putSerializable("list", (Serializable) nextlist);
                    }

                    intent.putExtra("bundle", bundle);
                    orderVideoDialog.dismiss();
                    // Request code 123 is what onActivityResult checks to reload the list.
                    startActivityForResult(intent, 123);
                }
            });
        }
        orderVideoDialog.show();
        orderVideoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (nextlist != null) {
                    nextlist.clear();
                    checkboxlist.clear();
                    emplyeeeVideoAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    /**
     * Created once and reused on later successful sets.
     */
    public void showVideoApplyDialog() {
        if (applyVIdeoDialog == null) {
            applyVIdeoDialog = new ApplyVIdeoDialog(this);
        }
        applyVIdeoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode);
        if (requestCode == 123) {
            Log.d(TAG, "onActivityResult: 为员工设置界面");
            if (data != null) {

                int intExtra = data.getIntExtra("intentflag", -1);

                Log.d(TAG, "onActivityResult: intent.flag=" + intExtra);
            }
            refresh();
            emplyeeeVideoAdapter.clearmap();
            emplyeeeVideoAdapter.notifyDataSetChanged();
        } else {
            Log.d(TAG, "onActivityResult: else");
        }
        if (requestCode == Constant.GETPACKAGE) {
            Log.d(TAG, "onActivityResult: GETPACKAGE");
            if (data != null) {
                packageid = data.getStringExtra("packageid");
                packagename = data.getStringExtra("packagename");
                activityPrice = data.getDoubleExtra("activityPrice", 0.00);
                // Prices arrive in cents, so 5000 is shown as 50.0.
                double v = activityPrice / 100.00;
                businessPayDialog.setVideoPackagePrice("" + v);
                businessPayDialog.setPackageName("" + packagename);
                int payType = businessPayDialog.getPayType();
                if (TextUtils.isEmpty(packageid)) {
                    businessPayDialog.setTotalPrice("￥0.00");
                } else {

                    DecimalFormat df = new DecimalFormat("0.00");
                    double orginprice = activityPrice / 100.00;
                    // With activityPrice 5000 and discountRate 80: discountPrice = 5000 × 0.8 /
                    // 100 = 40.00. Three employees total ￥120.00, and the per-employee saving
                    // shown is 50.00 − 40.00 = ￥10.00. Pay type 4 always totals ￥0.00.
                    if (discountRate > 0) {
                        businessPayDialog.setNoDiscount(true);
                        double discountPrice = activityPrice * (discountRate / 100) / 100.00;
                        df.format(discountPrice);
                        if (payType == 4) {
                            businessPayDialog.setTotalPrice("￥0.00");
                        } else {
                            // Mode 1 counts selectedIds, which the save click filled; mode 2
                            // counts checkboxlist2.
                            if (intentflag == 1) {
                                businessPayDialog.setTotalPrice("￥" + df.format(selectedIds.size() * discountPrice));
                            } else {
                                businessPayDialog.setTotalPrice("￥" + df.format(checkboxlist2.size() * discountPrice));
                            }
                        }

                        double discountPrice1 = orginprice - discountPrice;
                        businessPayDialog.setDisprice("-￥" + df.format(discountPrice1));
                    } else {
                        businessPayDialog.setNoDiscount(false);
                        if (payType == 4) {
                            businessPayDialog.setTotalPrice("￥0.00");
                        } else {
                            if (intentflag == 1) {
                                businessPayDialog.setTotalPrice("￥" + df.format(v * selectedIds.size()));
                            } else {
                                businessPayDialog.setTotalPrice("￥" + df.format(v * checkboxlist2.size()));
                            }
                        }
                    }


                }
            }
        }
    }

    /**
     * The configuration inside the null check runs only when the dialog is first created. That
     * covers the package picker, the pay listener, the initial balance and quota fetches and the
     * initial employee count. Later calls only re-show the dialog, preselect the pay mode and
     * re-attach the listeners below.
     */
    private void showPayDialog(List<GetEmplyeeBean.ResultBean> list) {
        if (businessPayDialog == null) {

            businessPayDialog = new BusinessPayDialog(this, 1);
            businessPayDialog.isshowEmplyeeNum(true);
            businessPayDialog.setPackageSelect(new BusinessPayDialog.onPackageSelect() {
                @Override
                public void onSelectPackage() {
                    Intent intent = new Intent(SetEmpVideoActivity.this, GetPackageActivity.class);
                    startActivityForResult(intent, Constant.GETPACKAGE);
                }
            });
            // Both requests are asynchronous. The balance, discount, quota and totals fill in when
            // their responses arrive, after the dialog is already on screen.
            initBalancedata();
            initSelfpackage();
            if (list != null) {
                businessPayDialog.setEmpNum(list.size());
                Log.d(TAG, "showPayDialog: checkboxlist2.size()=" + list.size());
            } else {
                if (checkboxlist != null) {
                    Log.d(TAG, "showPayDialog:list.size= " + checkboxlist.size());
                    businessPayDialog.setEmpNum(checkboxlist.size());
                    if (selectedIds != null) {
                        selectedIds.clear();
                    }
                    if (checkboxlist != null) {
                        for (int i = 0; i < checkboxlist.size(); i++) {
                            String id = checkboxlist.get(i).getId();
                            selectedIds.add("" + id);
                            nextlist.remove(i);
                        }
                    }
                }

            }

            // Maps the dialog's pay type to the server's payType: 3→"4", 1→"2", 2→"1", 4→"5". It
            // refuses to send until a package is chosen. Types 3 and 4 are settled by the server
            // in one call; the others return an order for the payment SDK.
            businessPayDialog.setPayListener(new PayListener() {
                @Override
                public void onPay(final int type) {
                    String url = Constant.BUYEMPLYEEPACKAGE;
                    if (packageid == null) {
                        Toast.makeText(SetEmpVideoActivity.this, "请先选择员工套餐哦~", Toast.LENGTH_SHORT).show();
                    } else {

                        Map<String, String> map = new HashMap<>();
                        map.put("workId", workid);
                        map.put("packageId", packageid);
                        if (type == 3) {
                            map.put("payType", "4");

                        } else if (type == 1) {
                            map.put("payType", "2");
                        } else if (type == 2) {
                            map.put("payType", "1");
                        } else if (type == 4) {
                            map.put("payType", "5");
                        }
                        map.put("payClient", "1");
                        map.put("clientIp", Constant.CLIENT_IP);
                        String json = JsonUtil.toJson(map);

                        // drop the closing brace so the id list can be appended to the object
                        String substring = json.substring(0, json.indexOf("}"));
                        // Example body: {"workId":"15","packageId":"p1",...,"ids":["3","8"]}. The
                        // order of the map keys depends on the HashMap.
                        String s1 = JsonUtil.toJson(selectedIds);
                        if (selectedIds != null) {
                            Log.d(TAG, "onPay: idlist.size=" + selectedIds.size());
                        }
                        String ss = ",\"ids\":" + s1 + "}";
                        Log.d(TAG, "onPay: sub+json=" + substring + ss);
                        if (type == 3 || type == 4) {
                            OKHttpManager.getInstance(SetEmpVideoActivity.this).doPost(url, substring + ss, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: 支付s" + s);
                                    BuyTemplateBean buyTemplateBean = JsonUtil.fromJson(s, BuyTemplateBean.class);
                                    // "0000": mode 2 returns result 123 with intentflag 1 to the
                                    // mode 1 screen and finishes, while mode 1 reloads its list.
                                    // "0054" opens the recharge dialog, "0055" offers more package
                                    // quota or direct payment, and any other code shows the
                                    // server's desc.
                                    if ("0000".equals(buyTemplateBean.getCode())) {
                                        Toast.makeText(SetEmpVideoActivity.this, "支付成功，设置请求已提交~", Toast.LENGTH_SHORT).show();


                                        businessPayDialog.dismiss();
                                        if (intentflag == 2) {
                                            Log.d(TAG, "onResponse: intentflag==2");
                                            intent.putExtra("intentflag", 1);
                                            Log.d(TAG, "onResponse: 支付成功1");
                                            setResult(123, intent);
                                            SetEmpVideoActivity.this.finish();

                                            businessPayDialog.dismiss();
                                        } else {
                                            Log.d(TAG, "onResponse: 支付成功2");
                                            refresh();
                                            emplyeeeVideoAdapter.clearmap();
                                        }
                                        initBalancedata();

                                        mEmpleeNum.setText("(0人)");
                                        mSaveTv.setTextColor(getResources().getColor(R.color.hintedittext));


                                    } else if ("0054".equals(buyTemplateBean.getCode())) {
                                        showRechargeDialog();
                                    } else if ("0055".equals(buyTemplateBean.getCode())) {
                                        hideWaitDialog();
                                        showisBuyPackage();
                                    } else {
                                        Toast.makeText(SetEmpVideoActivity.this, buyTemplateBean.getDesc(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        } else {
                            OKHttpManager.getInstance(SetEmpVideoActivity.this).doPost(url, substring + ss, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: 聚合支付s=" + s);

                                    try {
                                        // Expected shape: result is an object holding orderInfo
                                        // with an integer orderId, and payResult with appid,
                                        // channel, nonce_str, sign and a channel_result object.
                                        // getString throws JSONException on a missing key, which
                                        // ends this handler after the stack trace is printed.
                                        JSONObject jsonObject = new JSONObject(s);

                                        String code = jsonObject.getString("code");
                                        String desc = jsonObject.getString("desc");
                                        if ("0000".equals(code)) {
                                            String result = jsonObject.getString("result");

                                            if (!TextUtils.isEmpty(result)) {
                                                JSONObject jsonObject1 = new JSONObject(result);
                                                String orderInfo = jsonObject1.getString("orderInfo");
                                                if (!TextUtils.isEmpty(orderInfo)) {
                                                    JSONObject jsonObject2 = new JSONObject(orderInfo);
                                                    // get returns an Integer only when orderId is a JSON
                                                    // number that fits in an int.
                                                    Integer orderId1 = (Integer) jsonObject2.get("orderId");
                                                    orderId = String.valueOf(orderId1);
                                                    Log.d(TAG, "onResponse: orderId=" + orderId);
                                                }

                                                String payResult = jsonObject1.getString("payResult");
                                                if (!TextUtils.isEmpty(payResult)) {
                                                    Charge chargeBean = new Charge();
                                                    JSONObject jsonObject2 = new JSONObject(payResult);

                                                    chargeBean.setAppId(jsonObject2.optString("appid"));
                                                    String string1 = jsonObject2.getString("channel");

                                                    chargeBean.setChannel(PayWay.parser(string1));
                                                    chargeBean.setNonceStr(jsonObject2.optString("nonce_str"));
                                                    chargeBean.setSign(jsonObject2.optString("sign"));

                                                    String channel_result = jsonObject2.getString("channel_result");
                                                    JSONObject jsonObject3 = new JSONObject(channel_result);
                                                    Map<String, String> map1 = new HashMap<>();
                                                    // channel_result is flattened into a string map key
                                                    // by key, because Charge takes the channel
                                                    // parameters as a Map.
                                                    JSONArray keyArray = jsonObject3.names();
                                                    if (keyArray != null) {
                                                        Log.d(TAG, "onResponse: array.lenth=" + keyArray.length());
                                                        for (int j = 0; j < keyArray.length(); j++) {

                                                            String key = keyArray.getString(j);
                                                            map1.put(key, jsonObject3.getString(key));

                                                        }
                                                    }

                                                    chargeBean.setChannelResult(map1);
                                                    // The payment starts only when checkParams accepts
                                                    // the charge, and its outcome comes back through
                                                    // mIPayListener.
                                                    if (chargeBean.checkParams()) {
                                                        DripPayOne.createPayment(SetEmpVideoActivity.this, chargeBean, mIPayListener);
                                                    } else {
                                                        Log.d(TAG, "onResponse: ");
                                                    }
                                                }
                                            }


                                        } else {
                                            Toast.makeText(SetEmpVideoActivity.this, desc, Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (DripPayException e) {
                                        e.printStackTrace();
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


        // On first show balanceAmount may still be 0 from before the quota fetch returns.
        // initSelfpackage switches the dialog to pay mode 4 when the response shows remaining
        // quota.
        businessPayDialog.show();
        if (balanceAmount > 0) {
            businessPayDialog.setBalancecheckes(4);
        } else {
            businessPayDialog.setBalancecheckes(3);
        }
        // Resets the dialog's price fields and the selection state, and clears packageid. The next
        // purchase must then pick a package again and recount the employees.
        businessPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "onDismiss: 订购业务彩铃的弹框");
                businessPayDialog.setVideoPackagePrice2();
                businessPayDialog.setTotalPrice("￥0.00");
                businessPayDialog.setPackageName("");
                businessPayDialog.setDisprice("-￥0.00");
                if (selectedIds != null) {
                    selectedIds.clear();
                }
                if (checkboxlist != null) {
                    checkboxlist.clear();
                }
                if (nextlist != null) {
                    nextlist.clear();
                }
                packageid = null;
                if (balanceAmount > 0) {
                    businessPayDialog.setPackagePay(4);
                } else {
                    businessPayDialog.setPackagePay(3);
                }
            }
        });
        // Opens MyEquityActivity with myequity=1. BuyPackageReceiver later refreshes quota and
        // balance when a purchase broadcast with flag 1 arrives.
        businessPayDialog.setOnAddPackListener(new BusinessPayDialog.OnAddPackListener() {
            @Override
            public void setonAddPackageListener() {
                Intent intent = new Intent(SetEmpVideoActivity.this, MyEquityActivity.class);
                intent.putExtra("myequity", 1);
                startActivity(intent);
            }
        });
    }


    /**
     * Called after the payment SDK reports success. It does nothing if orderId was never set. Any
     * response, whatever its body, is handled like a direct-pay success: mode 2 returns result 123
     * and finishes, and mode 1 reloads and clears checks.
     */
    public void getOrderPayResult() {
        Log.d(TAG, "getOrderPayResult: orderoid=" + orderId);
        if (orderId != null) {
            String url = Constant.GETORDERPAYRESULT + orderId;

            OKHttpManager.getInstance(SetEmpVideoActivity.this).doGet(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: ");
                }

                @Override
                public void onResponse(Call call, String s) {
                    Log.d(TAG, "onResponse: 获取订单状态s=" + s);

                    businessPayDialog.dismiss();
                    if (intentflag == 2) {
                        Log.d(TAG, "onResponse: intentflag==2");
                        intent.putExtra("intentflag", 1);
                        setResult(123, intent);
                        SetEmpVideoActivity.this.finish();

                        businessPayDialog.dismiss();
                    } else {
                        refresh();
                        emplyeeeVideoAdapter.clearmap();
                    }
                    initBalancedata();

                    mEmpleeNum.setText("(0人)");
                    mSaveTv.setTextColor(getResources().getColor(R.color.hintedittext));
                }
            });

        }
    }

    /**
     * Same quota loop as initSelfpackage2, but with remaining quota it also switches to pay mode 4
     * and a zero total. It dereferences businessPayDialog directly, so it is only called from
     * showPayDialog after the dialog exists.
     */
    private void initSelfpackage() {
        String url = Constant.GETSELFBUSINESSACCOUNT;
        Log.d(TAG, "initSelfpackage: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 个人权益账户=" + s);

                if (s != null) {
                    SelfBuniessAccountBean baseBean = JsonUtil.fromJson(s, SelfBuniessAccountBean.class);
                    if (baseBean != null) {
                        if ("0000".equals(baseBean.getCode())) {
                            List<SelfBuniessAccountBean.ResultBean> list = baseBean.getResult();
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (!"template_num".equals(list.get(i).getPayTypeKey())) {
                                        balanceAmount = list.get(i).getBalanceAmount();
                                        Log.d(TAG, "onResponse: balanceAmount=" + balanceAmount);
                                        businessPayDialog.setPayPackageTv("员工套餐包", "仅剩" + balanceAmount + "个");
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
     * The dialog is created once, but its texts, styling and listeners are reapplied on each call.
     * "直接支付" dismisses it and switches the pay dialog to mode 3. "增加套餐" opens MyEquityActivity.
     */
    public void showisBuyPackage() {
        if (bugpackageDialog == null) {
            bugpackageDialog = new CustomDialog(this);
        }
        bugpackageDialog.setTilte("抱歉，您已超出优惠金额，\n请增加套餐或直接支付");
        TextView titltoview = ((TextView) bugpackageDialog.findViewById(R.id.title));
        titltoview.setGravity(Gravity.CENTER);
        bugpackageDialog.setRightText("直接支付");
        bugpackageDialog.setLeftText("增加套餐");
        bugpackageDialog.setRightTextbac(getResources().getDrawable(R.drawable.packagetip), getResources().getColor(R.color.tipyellow));
        bugpackageDialog.setLeftTextbac(getResources().getDrawable(R.drawable.gradient_yuanjiao_yellow_color));
        bugpackageDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bugpackageDialog.dismiss();
                businessPayDialog.setPackagePay(3);
            }
        });
        bugpackageDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bugpackageDialog.dismiss();
                Intent intent = new Intent(SetEmpVideoActivity.this, MyEquityActivity.class);
                startActivity(intent);
            }
        });
        bugpackageDialog.show();
    }

    /**
     * Fetches the balance and the partner discount, then sets the dialog's balance, discount
     * label, saving and total. Totals use selectedIds, and quota above zero forces ￥0.00.
     * activityPrice is 0 until a package is chosen, so the first total shown is ￥0.00.
     */
    private void initBalancedata() {
        String url = Constant.GETPERSONS;
        Log.d(TAG, "initBalancedata: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);

                if (s != null) {
                    PersonsBean baseBean = JsonUtil.fromJson(s, PersonsBean.class);
                    if ("0000".equals(baseBean.getCode())) {
                        PersonsBean.ResultBean list = baseBean.getResult();
                        if (list != null) {
                            int bnalance = list.getBalance();
                            if (bnalance == 0) {
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥" + bnalance + ".00");
                                }
                            } else {
                                double dd = bnalance / 100.00;
                                String s1 = DisplayUtils.NumberFormat3(dd);
                                if (businessPayDialog != null) {
                                    // dd is shown unformatted, so 1234 cents appears as ￥12.34 and
                                    // 1230 as ￥12.3.
                                    businessPayDialog.setBanlanceprice("￥" + dd);
                                }
                            }


                            List<PersonsBean.ResultBean.PartnerDiscountsBean> Discounts = list.getPartnerDiscounts();
                            if (Discounts != null) {
                                for (int i = 0; i < Discounts.size(); i++) {
                                    if ("employee_package_fee".equals(Discounts.get(i).getFeeType())) {
                                        discountRate = Discounts.get(i).getDiscountRate();
                                    }

                                }
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            double orginprice = activityPrice / 100.00;
                            if (discountRate > 0) {
                                businessPayDialog.setNoDiscount(true);
                                // Builds the discount label by removing every '0' and '.' from the
                                // rate's text. 85.0 becomes "85." and then "85"; 80.0 becomes "8."
                                // and then "8".
                                String s1 = String.valueOf(discountRate).replace("0", "");
                                String discountPrice2 = s1.replace(".", "");
                                businessPayDialog.setDiscountTv("代理商折扣" + discountPrice2 + "折");
                                double discountPrice = activityPrice * (discountRate / 100) / 100.00;
                                df.format(discountPrice);
                                if (balanceAmount > 0) {
                                    businessPayDialog.setTotalPrice("￥0.00");
                                } else {
                                    if (selectedIds != null) {
                                        businessPayDialog.setTotalPrice("￥" + df.format(selectedIds.size() * discountPrice));
                                    }
                                }


                                double discountPrice1 = orginprice - discountPrice;
                                businessPayDialog.setDisprice("-￥" + df.format(discountPrice1));
                            } else {
                                businessPayDialog.setNoDiscount(false);
                                df.format(orginprice);

                                if (balanceAmount > 0) {
                                    businessPayDialog.setTotalPrice("￥0.00");
                                } else {
                                    if (selectedIds != null) {
                                        businessPayDialog.setTotalPrice("￥" + df.format(orginprice * selectedIds.size()));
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
     * Creates a new dialog on each call rather than reusing one.
     */
    public void showRechargeDialog() {
        rechangeDialog = new RechangeDialog(this);
        rechangeDialog.show();
    }

    /**
     * Shows the loading overlay with an animated GIF, loaded through Glide with the application
     * context.
     */
    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        Glide.with(AbAppUtil.getApplication())
                .load(R.drawable.home_loading)
                .asGif()
                .into(mLoadImage);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
    }

    /**
     * Handles the pay-method switch broadcast. Package payment ("ispackage" true) shows a zero
     * total. Otherwise, with a package chosen, the total is the discounted or full per-employee
     * price times checkboxlist2's size in mode 2, or times selectedIds's size otherwise. With no
     * package it shows ￥0.00.
     */
    class OnclickPackageReceiver extends BroadcastReceiver {

        private OnclickPackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            isPackage = intent.getBooleanExtra("ispackage", false);
            Log.d(TAG, "onReceive: ispackeage=" + isPackage);
            DecimalFormat df = new DecimalFormat("0.00");
            double orginprice = activityPrice / 100.00;
            if (isPackage) {
                Log.d(TAG, "onReceive: 选择套餐支付");

                if (businessPayDialog != null) {
                    businessPayDialog.setTotalPrice("￥0.00");
                }

            } else {
                Log.d(TAG, "onReceive: 其他支付方式");
                if (TextUtils.isEmpty(packageid)) {
                    if (businessPayDialog != null) {
                        businessPayDialog.setTotalPrice("￥0.00");
                    }
                } else {
                    if (discountRate > 0) {
                        // With activityPrice 5000, discountRate 80 and two employees this gives
                        // 40.00 × 2 = ￥80.00.
                        double discountPrice = activityPrice * (discountRate / 100) / 100.00;
                        df.format(discountPrice);
                        if (businessPayDialog != null) {
                            if (intentflag == 2) {
                                businessPayDialog.setTotalPrice("￥" + df.format(discountPrice * checkboxlist2.size()));
                            } else {
                                if (selectedIds != null) {
                                    businessPayDialog.setTotalPrice("￥" + df.format(discountPrice * selectedIds.size()));
                                }
                            }

                        }
                    } else {
                        df.format(orginprice);
                        if (businessPayDialog != null) {
                            if (intentflag == 2) {
                                businessPayDialog.setTotalPrice("￥" + df.format(orginprice * checkboxlist2.size()));
                            } else {
                                if (selectedIds != null) {
                                    businessPayDialog.setTotalPrice("￥" + df.format(orginprice * selectedIds.size()));
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Flag 1 refreshes the quota and balance, using the variants that tolerate a missing dialog
     * and leave the total unchanged.
     */
    public class BuyPackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive: 购买套餐包成功");
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 1) {
                initSelfpackage2();
                initBalancedata2();
            }
        }
    }

    /**
     * Refreshes the balance after a recharge broadcast, but only while the pay dialog exists,
     * because initBalancedata dereferences it without a check.
     */
    public class MoneyCountReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 获取充值成功的广播=");
            if (businessPayDialog != null) initBalancedata();


        }

    }
}
