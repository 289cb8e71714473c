/*
 * Shows the user's remaining video and employee package counts, lists three groups of packages
 * fetched from the server, and buys the selected one either from the account balance or through
 * DripPay for WeChat or Alipay. onCreate starts the profile and count requests, builds the views,
 * and registers a receiver that refreshes the balance after a top-up. Tapping a grid item stores
 * the chosen package's id, name and price in fields that onPay reads later. PackagePayDialog calls
 * onPay through the PayListener interface. For WeChat and Alipay, the server's order id is kept in
 * orderId so the DripPay success callback can query the order status; after that the counts are
 * reloaded and a purchase broadcast goes to the opening screen.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.MyEquityAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.AccountGoodBean;
import com.iflytek.ringvideo.smallraindrop.bean.BuyTemplateBean;
import com.iflytek.ringvideo.smallraindrop.bean.OrderPayResultBean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.bean.SelfBuniessAccountBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.PackagePayDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.PackageTipDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.RechangeDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的权益界面
 */

public class MyEquityActivity extends Activity implements PayListener{

    /**
     * Clicking this image opens the package introduction dialog.
     */
    private ImageView mSahpeImage;
    private TextView mGroupTv;
    private TextView mParentTv;
    private TextView mVideoNumTv;
    private TextView mEmpackageNumTv;
    /**
     * initpackage reassigns mPackageName, packagebackground and mPackageGridView for each of the
     * three inflated package views, so after it runs they refer to the last view.
     */
    private TextView mPackageName;
    private GridView mVideoGridView;
    private GridView mEmplyeeGridView;
    private GridView mGroupGridView;
    private LinearLayout mPackageView;
    private GridView mPackageGridView;

    private String TAG = "MyEquityActivity";

    /**
     * Filled by the initpackage response. Each list backs one grid, and the clicked grid position
     * indexes into it.
     */
    List<AccountGoodBean.ResultBean.CancatBusinessAccountBean> templateBusinessAccounts;
    List<AccountGoodBean.ResultBean.CancatBusinessAccountBean> employeeBusinessAccounts;
    List<AccountGoodBean.ResultBean.CancatBusinessAccountBean> cancatBusinessAccounts;
    /**
     * One adapter per package grid, in the order video, employee, combination. A click in any grid
     * updates the highlighted position of all three.
     */
    private MyEquityAdapter myEquityAdapter;
    private MyEquityAdapter myEquityAdapter2;
    private MyEquityAdapter myEquityAdapter3;

    /**
     * Price of the selected package in yuan, derived from the server's cent value; for example
     * 1990 becomes 19.9 and is shown as ￥19.90.
     */
    private double activityPrice;
    private TextView mTotalPriceTv;
    private TextView mPayTv;

    /**
     * Created lazily by showWaitDialog and reused for every payment attempt.
     */
    private WaitDialog waitDialog;


    private RechangeDialog rechangeDialog;
    private PackageTipDialog tipDialog;
    /**
     * Created once on the first pay click. initBalancedata and getOrderPayResult write into it, so
     * they rely on showPackageDialog having created it.
     */
    private PackagePayDialog packagePayDialog;
    /**
     * Purchase-success broadcast, built in onCreate and sent after a balance purchase or a
     * server-confirmed online order.
     */
    private Intent intent_equity;
    /**
     * Intent extras used for the header until initbuniess replaces them with the server profile.
     */
    private String partner;
    private String name;
    private IWXAPI mWX;
    /**
     * Name and id of the package last tapped in any grid. accountId stays null until a tap, and
     * onPay treats that as nothing selected.
     */
    private String accountname;
    private String accountId;
    /**
     * Order id from the WeChat/Alipay purchase response, read by getOrderPayResult after DripPay
     * reports success.
     */
    private String orderId;
    private MoneyReceiver monycountreceiver;
    private ImageView packagebackground;

    /**
     * Profile returned by the GETPERSONS request in initbuniess.
     */
    PersonsBean.ResultBean personInfo;


    /**
     * Registers the WeChat API, reads the header extras and starts the profile request before
     * initview runs; that request's response writes into the header text views that initview
     * assigns. The receiver registered here is removed in onDestroy. The purchase broadcast is
     * prepared after the views and requests are set up, because only later callbacks send it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_equity);

        mWX = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", false);
        mWX.registerApp("YOUR_WX_APP_ID");   //注册微信
        Intent intent = getIntent();
        partner = intent.getStringExtra("partner");
        name = intent.getStringExtra("name");
        initbuniess();
        monycountreceiver = new MoneyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.vrsp.video.ACTION_MONEYCOUNT_SUCESS");   //充值成功后，刷新余额
        registerReceiver(monycountreceiver,intentFilter);
        initview();
        initSelfpackage();
        initpackage();
        intent_equity = new Intent("com.iflytek.vrsp.video.ACTION_BUYPACKAGE_SUCESS"); // 购买套餐成功后发送的广播
        // The opener's "myequity" (1 employee video setting, 2 works list) goes back as "flag", so
        // only the screen that sent the user here refreshes.
        intent_equity.putExtra("flag", intent.getIntExtra("myequity", -1));

    }

    /**
     * Unregisters the top-up receiver that onCreate registered, so it does not keep receiving
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (monycountreceiver != null){
            unregisterReceiver(monycountreceiver);
        }
    }

    /**
     * 个人的我的权益，剩余数
     */
    private void initSelfpackage() {
        String url = Constant.GETSELFBUSINESSACCOUNT;
        Log.d(TAG, "initSelfpackage: url="+ url);
        // Asynchronous GET of the user's remaining counts. Each result entry carries a pay type
        // key and a balance. template_num goes to the video count; any other key goes to the
        // employee package count, so with several other keys the last one in the list is what
        // stays shown.
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 个人权益账户=" + s);
                if (s != null) {
                    final SelfBuniessAccountBean accountbean = JsonUtil.fromJson(s, SelfBuniessAccountBean.class);
                    // Only code 0000 counts as success; any other code, or a body that does not
                    // parse, leaves the counts unchanged.
                    if(accountbean != null && "0000".equals(accountbean.getCode())){
                        List<SelfBuniessAccountBean.ResultBean> resultBeen = accountbean.getResult();
                        if (resultBeen != null) {
                            for(int i=0;i<resultBeen.size();i++){
                                String payTypeKey = resultBeen.get(i).getPayTypeKey();
                                int balanceAmount = resultBeen.get(i).getBalanceAmount();
                                Log.d(TAG, "onResponse: balanceAmount="+ balanceAmount);
                                Log.d(TAG, "onResponse: payTypeKey="+payTypeKey);
                                if("template_num".equals(payTypeKey)){
                                    String totalnum = "剩余 " + balanceAmount + " 个";
                                    DisplayUtils.setBigPrice3("剩余 " + balanceAmount + " 个",mVideoNumTv);
                                    // Worked example: a balance of 12 gives "剩余 12 个" of length 7.
                                    // The span below then runs from index 3 (just after "剩余 ") to
                                    // 6, enlarging "12 " and leaving the final 个 at normal size.
                                    int totalLength = totalnum.length() - 1;//最后的“个”字不放大


                                    SpannableString spannableString = new SpannableString(totalnum);
                                    spannableString.setSpan(new RelativeSizeSpan(2.1f),3,totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//把数字部分放大为2.1倍
                                    // This spannable text is set last, so it is what the video
                                    // count view finally shows.
                                    mVideoNumTv.setText(spannableString);

                                }else{
                                    // Same text layout and enlargement as the template branch,
                                    // written to the employee package count view instead.
                                    String totalnum = "剩余 " + balanceAmount + " 个";
                                    int totalLength = totalnum.length() - 1;//最后的“个”字不放大

                                    SpannableString spannableString = new SpannableString(totalnum);
                                    spannableString.setSpan(new RelativeSizeSpan(2.1f),3,totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//把数字部分放大为2.1倍
                                    mEmpackageNumTv.setText(spannableString);

                                }


                            }

                        }

                    }


                }
            }

        });

    }

    /**
     * 初始化界面
     */
    private void initview(){
        // These views are used by the network callbacks started in onCreate, which write counts,
        // prices and package sections into them.
        mSahpeImage = (ImageView) findViewById(R.id.shape);
        mGroupTv = (TextView) findViewById(R.id.groupname);
        mParentTv = (TextView)findViewById(R.id.parentname);
        mVideoNumTv = (TextView) findViewById(R.id.leftvideonum);
        mEmpackageNumTv = (TextView)findViewById(R.id.leftemppackagenum);
        mPackageView = (LinearLayout)findViewById(R.id.packageview);
        mVideoGridView = (GridView)findViewById(R.id.videogridview);
        mEmplyeeGridView = (GridView)findViewById(R.id.emplyeepackagegridview);
        mGroupGridView = (GridView)findViewById(R.id.groupgridview);
        mTotalPriceTv = (TextView)findViewById(R.id.totalpricetv);
        mPayTv = (TextView)findViewById(R.id.paytv);

        // Concatenating with "" turns a null name extra into the text "null" rather than throwing.
        mGroupTv.setText("" + name);
        // With no partner, the service provider line is blanked instead of showing a bare label.
        if (TextUtils.isEmpty(partner)){
            mParentTv.setText("");
        }else{
            mParentTv.setText("服务商：" + partner);
        }

        mSahpeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPackageTipDialog();
            }
        });

        // The pay button only opens the payment dialog; the purchase itself starts when the dialog
        // calls onPay.
        mPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPackageDialog();
            }
        });

    }

    /**
     * 初始化权益包
     */
    private void initpackage() {
        String url = Constant.GETBUSINESSACCOUNTGOODSLIST;
        Log.d(TAG, "initpackage: url=" + url);
        // Asynchronous GET of the three purchasable package lists. On code 0000 it inflates three
        // package sections in the fixed order video, employee, combination and appends each to
        // mPackageView.
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: error" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 权益列表s=" + s);
                if (s != null) {
                    final AccountGoodBean accountgood = JsonUtil.fromJson(s, AccountGoodBean.class);
                    if(accountgood != null && "0000".equals(accountgood.getCode())){
                        AccountGoodBean.ResultBean resultbean = accountgood.getResult();
                        if (resultbean != null) {
                            templateBusinessAccounts = resultbean.getTemplate_business_account();   //视频彩铃的业务账户
                            employeeBusinessAccounts = resultbean.getEmployee_business_account();   //员工套餐的业务账户
                            cancatBusinessAccounts = resultbean.getCancat_business_account();       //组合套餐的业务账户

                            // Always three iterations, one per list. When a list is null its
                            // section is still added, but without a title, background or adapter.
                            for (int i=0;i<3;i++){
                                final View packageview = LayoutInflater.from(MyEquityActivity.this).inflate(R.layout.package_layout,null);
                                mPackageName = (TextView) packageview.findViewById(R.id.packagename);
                                packagebackground = (ImageView)packageview.findViewById(R.id.packagebackground);
                                mPackageGridView = (GridView) packageview.findViewById(R.id.packagegridview);
                                if(i==0){  // 视频彩铃套餐包
                                    if (templateBusinessAccounts != null) {
                                        mPackageName.setText("视频彩铃套餐包");
                                        mPackageName.setTextColor(getResources().getColor(R.color.equityyellow));
                                        packagebackground.setImageResource(R.drawable.videopackagebac);
                                        myEquityAdapter = new MyEquityAdapter(MyEquityActivity.this, templateBusinessAccounts, R.layout.layout_equity_item, i);
                                        mPackageGridView.setAdapter(myEquityAdapter);

                                    }
                                }else if(i == 1) {    //员工套餐包
                                    if (employeeBusinessAccounts != null) {
                                        mPackageName.setText("员工套餐包");
                                        mPackageName.setTextColor(getResources().getColor(R.color.equitycoffee));
                                        packagebackground.setImageResource(R.drawable.emppackagebac);
                                        myEquityAdapter2 = new MyEquityAdapter(MyEquityActivity.this, employeeBusinessAccounts, R.layout.layout_equity_item, i);
                                        mPackageGridView.setAdapter(myEquityAdapter2);
                                    }
                                }else if(i == 2){      //组合套餐包
                                    if (cancatBusinessAccounts != null){
                                        mPackageName.setText("组合套餐包");
                                        mPackageName.setTextColor(getResources().getColor(R.color.equityye));
                                        packagebackground.setImageResource(R.drawable.grouppackagebac);
                                        myEquityAdapter3 = new MyEquityAdapter(MyEquityActivity.this, cancatBusinessAccounts, R.layout.layout_equity_item, i);
                                        mPackageGridView.setAdapter(myEquityAdapter3);
                                    }
                                }
                                mPackageView.addView(packageview);

                                // finalI records which section this grid belongs to, so the click
                                // handler knows which list pos indexes.
                                final int finalI = i;
                                // The listener goes on this iteration's grid, read from the field
                                // before the next iteration reassigns it.
                                mPackageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                            Log.d(TAG, "onItemClick: pos="+ pos);
                                            Log.d(TAG, "onItemClick:finalI= "+ finalI);
                                            // Selecting in one grid highlights that item and
                                            // resets the other two adapters to -1, so at most one
                                            // package across all sections appears chosen.
                                            if (finalI == 0){
                                                myEquityAdapter.setClickpos(pos);
                                                myEquityAdapter.notifyDataSetChanged();
                                                myEquityAdapter2.setClickpos(-1);
                                                myEquityAdapter2.notifyDataSetChanged();
                                                myEquityAdapter3.setClickpos(-1);
                                                myEquityAdapter3.notifyDataSetChanged();

                                                // The chosen package's id, name and price replace
                                                // any earlier selection; onPay reads them later.
                                                accountId = templateBusinessAccounts.get(pos).getId();
                                                accountname = templateBusinessAccounts.get(pos).getName();
                                                // getActivityPrice is in cents; dividing by 100.0
                                                // gives yuan as a double.
                                                activityPrice = templateBusinessAccounts.get(pos).getActivityPrice() / 100.0;

                                            }else if (finalI == 1){
                                                myEquityAdapter2.setClickpos(pos);
                                                myEquityAdapter2.notifyDataSetChanged();
                                                myEquityAdapter.setClickpos(-1);
                                                myEquityAdapter.notifyDataSetChanged();
                                                myEquityAdapter3.setClickpos(-1);
                                                myEquityAdapter3.notifyDataSetChanged();

                                                accountId = employeeBusinessAccounts.get(pos).getId();
                                                accountname = employeeBusinessAccounts.get(pos).getName();
                                                activityPrice = employeeBusinessAccounts.get(pos).getActivityPrice() / 100.0;

                                            }else if(finalI ==2){
                                                myEquityAdapter3.setClickpos(pos);
                                                myEquityAdapter3.notifyDataSetChanged();
                                                myEquityAdapter.setClickpos(-1);
                                                myEquityAdapter.notifyDataSetChanged();
                                                myEquityAdapter2.setClickpos(-1);
                                                myEquityAdapter2.notifyDataSetChanged();

                                                accountId = cancatBusinessAccounts.get(pos).getId();
                                                accountname = cancatBusinessAccounts.get(pos).getName();
                                                activityPrice = cancatBusinessAccounts.get(pos).getActivityPrice() / 100.0;

                                            }

                                        // Always two decimals: 19.9 becomes "19.90" and 20 becomes
                                        // "20.00".
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        String price = df.format(activityPrice);
                                        mTotalPriceTv.setText("￥" + price);

                                    }


                                });
                            }


                        }
                    }



                }
            }

        });

    }


    /**
     * 套餐tip介绍的Dialog
     */
    private void showPackageTipDialog() {
        // The tip dialog is created on first use and reused afterwards.
        if(tipDialog == null){
            tipDialog = new PackageTipDialog(MyEquityActivity.this);
        }

        tipDialog.show();
    }

    /**
     * 显示套餐支付的Dialog
     */
    private void showPackageDialog() {
        // The pay dialog is created once and given this activity as its PayListener, which is how
        // the user's choices reach onPay and cancel.
        if(packagePayDialog == null){
            packagePayDialog = new PackagePayDialog(MyEquityActivity.this);
            packagePayDialog.setPayListener(this);

        }
        // Anchors the dialog to the bottom of the screen at full width and content height.
        Window window = packagePayDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        packagePayDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAttributes(params);
        // Starts an asynchronous balance fetch whose response fills in the dialog's balance text,
        // possibly after the dialog is already visible.
        initBalancedata();    //初始化余额数据

        packagePayDialog.show();
        packagePayDialog.setBalancecheckes();
    }

    /**
     * 支付接口
     * @param type 支付方式：1 微信，2 支付宝，其他为余额
     */
    @Override
    public void onPay(int type) {
        // The wait dialog is shown first. Each early exit below (no network, no package selected,
        // WeChat not installed) hides it again.
        showWaitDialog();
        Log.d(TAG, "onPay: 支付"+ type);
        if (!AbAppUtil.isNetworkAvailable(this)){
            hideWaitDialog();
            Toast.makeText(MyEquityActivity.this,"网络有问题，请检查后重试",Toast.LENGTH_SHORT).show();
        }else{
            Log.d(TAG, "onPay: type="+ type);
            // Only a grid tap sets accountId, so an empty value means no package was chosen.
            if(TextUtils.isEmpty(accountId)){
                hideWaitDialog();
                Toast.makeText(MyEquityActivity.this, "请先选择套餐再来支付哦~", Toast.LENGTH_SHORT).show();
            }else{
                String url = Constant.BUYBUSINESSACCOUNT;
                Map<String,String> m = new HashMap<String,String>();
                m.put("accountId",accountId + "");
                m.put("payClient","1");
                m.put("clientIp", Constant.CLIENT_IP);
                // Maps the dialog's type to the server's payType: type 1 (WeChat) sends 2, type 2
                // (Alipay) sends 1, and any other type sends 4 for balance.
                if(type == 1){  // 微信支付
                    m.put("payType","2");
                }else if(type == 2){ //支付宝支付
                    m.put("payType","1");
                }else{   //余额支付
                    m.put("payType","4");
                }
                String s = JsonUtil.toJson(m);
                // The WeChat check comes after the request body is built. If the WeChat app is
                // missing, the method stops before any request is sent.
                if(type == 1 && !mWX.isWXAppInstalled()){   //微信支付的时候 判断是否安装微信
                    hideWaitDialog();
                    Toast.makeText(MyEquityActivity.this,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
                }else if(type == 3){   //余额支付
                    OKHttpManager.getInstance(this).doPost(url, s, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.d(TAG, "onError: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            Log.d(TAG, "onResponse: s=" + s);
                            if (s != null) {
                                BuyTemplateBean buytemplatebean = JsonUtil.fromJson(s, BuyTemplateBean.class);
                                if (buytemplatebean != null) {
                                    // On 0000 the purchase is complete: the dialog closes, the
                                    // counts reload, the opening screen is notified, and a custom
                                    // statistics event records the package and device details.
                                    if ("0000".equals(buytemplatebean.getCode())) {
                                        hideWaitDialog();
                                        Toast.makeText(MyEquityActivity.this, "购买套餐成功~", Toast.LENGTH_SHORT).show();
                                        packagePayDialog.dismiss();
                                        initSelfpackage();
                                        sendBroadcast(intent_equity);

                                        /*
                                         *  用户统计
                                         */
                                        Properties properties = new Properties();
                                        properties.setProperty("rightId", accountId);
                                        properties.setProperty("name", accountname);
                                        properties.setProperty("OS", SystemUtil.getSystemVersion());// 操作系统
                                        properties.setProperty("model", SystemUtil.getSystemModel());// 机型
                                        properties.setProperty("screen", SystemUtil.getMetrics(MyEquityActivity.this));// 分辨率
                                        properties.setProperty("operator", SystemUtil.getOperatorType(MyEquityActivity.this)+"");
                                        //是否测试环境
                                        if ("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")) {
                                            properties.setProperty("isTest", "0");
                                        } else {
                                            properties.setProperty("isTest", "1");
                                        }
                                        StatService.trackCustomKVEvent(MyEquityActivity.this, "Right_Buy_Count", properties);//统计权益购买次数
                                    } else if("0054".equals(buytemplatebean.getCode())) {
                                        hideWaitDialog();
                                        showRechargeDialog();     //提示余额不够

                                    }else{

                                        hideWaitDialog();
                                        Toast.makeText(MyEquityActivity.this, "支付失败~", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                }else{ //微信和支付宝支付
                    // WeChat/Alipay: the server creates an order and returns payment parameters.
                    // These are turned into a DripPay Charge and handed to DripPayOne, which opens
                    // the payment app.
                    OKHttpManager.getInstance(this).doPost(url, s, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.d(TAG, "onError: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            Log.d(TAG, "onResponse: s=" + s);
                            if (s != null) {
                                try {
                                    final JSONObject jsoninfo = new JSONObject(s);
                                    // Expected body: code, then result as a JSON string that holds
                                    // orderInfo (with orderId) and payResult (the channel
                                    // parameters).
                                    if ("0000".equals(jsoninfo.getString("code"))) {
                                        String result = jsoninfo.getString("result");
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            //获取订单信息
                                            String orderinfo = jsonObject.getString("orderInfo");
                                            if (!TextUtils.isEmpty(orderinfo)) {
                                                JSONObject jsonord = new JSONObject(orderinfo);
                                                // The orderId value is read as an Integer and kept
                                                // as its decimal string for getOrderPayResult; for
                                                // example 1024 becomes "1024".
                                                Integer ordid = (Integer) jsonord.get("orderId");
                                                orderId = ordid+"";
                                                Log.d(TAG, "onResponse: orderId="+ orderId);
                                            }
                                            String payresult = jsonObject.getString("payResult");
                                            if (!TextUtils.isEmpty(payresult)) {
                                                Charge charge1 = new Charge();
                                                JSONObject jsonObjectpayresult = new JSONObject(payresult);
                                                charge1.setAppId(jsonObjectpayresult.optString("appid"));
                                                // PayWay.parser converts the channel name into the
                                                // SDK's channel value. Because getString is used, a
                                                // missing channel raises JSONException, unlike the
                                                // optString fields around it.
                                                charge1.setChannel(PayWay.parser(jsonObjectpayresult.getString("channel")));
                                                charge1.setNonceStr(jsonObjectpayresult.optString("nonce_str"));
                                                charge1.setSign(jsonObjectpayresult.optString("sign"));
                                                String channel_result = jsonObjectpayresult.getString("channel_result");
                                                JSONObject jsonObjectresult = new JSONObject(channel_result);
                                                // Every key of channel_result is copied as a string
                                                // into the map that the Charge carries to the
                                                // payment SDK.
                                                final Map<String, String> resultMap = new HashMap<>();
                                                JSONArray jsonArray = jsonObjectresult.names();
                                                if (jsonArray != null) {
                                                    Log.d(TAG, "onResponse: array.lenth=" + jsonArray.length());
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String data = jsonArray.getString(i);
                                                        resultMap.put(data, jsonObjectresult.getString(data));
                                                    }
                                                }

                                                charge1.setChannelResult(resultMap);
                                                // A Charge is sent to DripPay only if its parameters
                                                // pass checkParams; the wait dialog is hidden just
                                                // before the handoff.
                                                if (charge1.checkParams()) {
                                                    hideWaitDialog();
                                                    Log.d(TAG, "onResponse:charge.checkParams ");
                                                    DripPayOne.createPayment(MyEquityActivity.this, charge1, mIPayListener);
                                                } else {
                                                    Log.d(TAG, "onResponse: ");
                                                }
                                            }
                                        }

                                    } else {
                                        Toast.makeText(MyEquityActivity.this, "接口异常", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (DripPayException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }

            }


        }

    }

    /**
     * DripPay 支付结果回调接口
     */
    private IPayListener mIPayListener = new IPayListener() {
        // On client-side success, starts a server order status check through orderId, then records
        // the same purchase statistics event as the balance path.
        @Override
        public void onSuccess(Charge charge) {
            Log.d(TAG, "onSuccess: charge="+charge);
            //支付成功  通过orderid去获取后台订单状态
            Toast.makeText(MyEquityActivity.this, "购买套餐成功~", Toast.LENGTH_SHORT).show();
            // The dialog close, count refresh and purchase broadcast happen in getOrderPayResult,
            // and only once the server confirms the order.
            getOrderPayResult();

            /*
             *  用户统计
             */
            Properties properties = new Properties();
            properties.setProperty("rightId", accountId);
            properties.setProperty("name", accountname);
            properties.setProperty("OS", SystemUtil.getSystemVersion());// 操作系统
            properties.setProperty("model", SystemUtil.getSystemModel());// 机型
            properties.setProperty("screen", SystemUtil.getMetrics(MyEquityActivity.this));// 分辨率
            properties.setProperty("operator", SystemUtil.getOperatorType(MyEquityActivity.this)+"");
            //是否测试环境
            if ("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")) {
                properties.setProperty("isTest", "0");
            } else {
                properties.setProperty("isTest", "1");
            }

            StatService.trackCustomKVEvent(MyEquityActivity.this, "Right_Buy_Count", properties);//统计权益购买次数
        }

        // Cancelling only removes the wait dialog; the selection and the pay dialog stay as they
        // are.
        @Override
        public void onCancel(Charge charge) {
            Log.d(TAG, "onCancel: charge="+charge);
            hideWaitDialog();
        }

        @Override
        public void onError(Charge charge, String s) {
            Log.d(TAG, "onError: s="+s);
            hideWaitDialog();
            Toast.makeText(MyEquityActivity.this, "支付失败~", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 查询订单状态
     */
    public void getOrderPayResult(){
        // Queries the order status by appending orderId to the status URL. On code 0000 it reloads
        // the counts, closes the pay dialog and broadcasts the purchase. orderId is null if the
        // purchase response had no orderInfo, and then nothing is queried.
        Log.d(TAG, "getOrderPayResult: orderoid="+orderId);
            if(orderId != null){
                String url = Constant.GETORDERPAYRESULT+ orderId;
                OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "onError: ");
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        Log.d(TAG, "onResponse: 获取订单状态s=" + s);
                        OrderPayResultBean orderPayResultBean = JsonUtil.fromJson(s, OrderPayResultBean.class);
                        if(orderPayResultBean != null && "0000".equals(orderPayResultBean.getCode())){
                            initSelfpackage();
                            packagePayDialog.dismiss();
                            sendBroadcast(intent_equity);

                        }
                    }
                });
            }else{
                Log.d(TAG, "getOrderPayResult: order is null");
            }
    }

    /**
     * PayListener callback from the pay dialog; the activity does nothing here.
     */
    @Override
    public void cancel() {
        //取消购买套餐
    }


    /**
     * 充值成功后的广播
     */
    public class MoneyReceiver extends BroadcastReceiver {
        /**
         * Runs on the top-up success broadcast registered in onCreate and re-fetches the balance
         * so the pay dialog shows the new amount.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 充值成功=");
            initBalancedata();

        }
    }
    /**
     * 初始化余额
     */
    private void initBalancedata() {
        // Uses the same profile endpoint as initbuniess but reads only the balance, which the
        // server gives in cents.
        String url = Constant.GETPERSONS;

        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);
                if (s != null) {
                    final PersonsBean personsbean = JsonUtil.fromJson(s, PersonsBean.class);
                    if ("0000".equals(personsbean.getCode())) {
                        PersonsBean.ResultBean resultBean = personsbean.getResult();
                        if (resultBean != null) {
                            int balance = resultBean.getBalance();
                            // Zero is written directly. Otherwise cents are converted to yuan
                            // before formatting; for example 2550 is passed to NumberFormat3 as
                            // 25.5.
                            if(balance == 0){
                                packagePayDialog.setBalancePrice("￥0.00");
                            }else{
                                String balanceprice = DisplayUtils.NumberFormat3(balance / 100.0);
                                packagePayDialog.setBalancePrice("￥" + balanceprice);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the profile and overwrites the header's group and partner text that initview set
     * from the intent extras, keeping the full result in personInfo. As in initview, an empty
     * partner blanks the provider line.
     */
    public void initbuniess(){
        String url = Constant.GETPERSONS;
        Log.d(TAG, "initdata:我的中心界面 url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                if (s != null) {
                    final PersonsBean personsbean = JsonUtil.fromJson(s, PersonsBean.class);
                    if ("0000".equals(personsbean.getCode())) {

                        personInfo = personsbean.getResult();
                        if(personInfo != null){

                            String name = personInfo.getName();
                            String partner = personInfo.getPartner();
                            mGroupTv.setText(""+name);
                            if (TextUtils.isEmpty(partner)){
                                mParentTv.setText("");
                            }else{
                                mParentTv.setText("服务商：" + partner);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * 余额不足的提示，然后跳转到充值界面
     */
    public void showRechargeDialog() {
        // A new recharge dialog is created on every call rather than reused.
        rechangeDialog = new RechangeDialog(MyEquityActivity.this);
        rechangeDialog.show();
    }

    /**
     * 显示支付提醒的界面
     */
    private void showWaitDialog() {
        // Built once: the back key can cancel it, but touching outside it cannot.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(MyEquityActivity.this);
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        // The animation starts after show, and hideWaitDialog stops it before dismissing.
        waitDialog.startAnimation();
    }

    /**
     * 隐藏支付提醒的界面
     */
    private void hideWaitDialog(){
        // Does nothing if the dialog was never created or is already hidden, so every exit path in
        // onPay can call it without checks.
        if(waitDialog != null && waitDialog.isShowing()){
            waitDialog.stopAnimation();
            waitDialog.dismiss();

        }

    }


}
