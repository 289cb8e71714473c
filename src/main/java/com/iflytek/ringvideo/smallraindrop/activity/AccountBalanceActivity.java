/*
 * Shows the user's account balance and a grid of recharge packages, and runs the recharge payment
 * flow. On creation it fetches the balance and the package list into totalgood, which the grid's
 * adapter shares. Tapping a package records its id and name, and the recharge button opens
 * RechargePayDialog, which calls back into onPay because this activity is its PayListener. onPay
 * posts a purchase request, keeps the returned orderId, builds a Charge from the payment data and
 * hands it to DripPayOne. mIPayListener then reacts to the outcome; on success it queries the
 * order result, which reloads the balance, and the balance is also reloaded whenever the activity
 * restarts.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.RechagePackageAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.GetGoodListBean;
import com.iflytek.ringvideo.smallraindrop.bean.OrderPayResultBean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.RechargePayDialog;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：账户余额界面
 */
public class AccountBalanceActivity extends Activity implements PayListener {

    private String TAG = "AccountBalanceActivity";

    private TextView mDetailTv; //明细
    private TextView mAccountTv; //钱数
    private GridView mGridView;
    private TextView mRechageTv; //充值按钮
    /**
     * Position of the last tapped package, passed to the adapter so it can mark that cell as
     * selected.
     */
    private int defaultFlag = 0;

    /**
     * Id of the package to buy; ischeck becomes true only after a grid tap, and until then onPay
     * falls back to the first package in the list.
     */
    private String cardid;
    private boolean ischeck;

    private RechagePackageAdapter packageAdapter; //充值包适配器
    /**
     * Shared with packageAdapter, so appending here and calling notifyDataSetChanged updates the
     * grid; initData only appends to it and never clears it.
     */
    private List<GetGoodListBean.ResultBean> totalgood = new ArrayList<>(); //从列表中获取不同面额的数据

    private RechargePayDialog rechargeDialog; // 充值界面Dialog
    private WaitDialog waitDialog; //充值等待弹框

    private boolean isPaying = false;
    private IWXAPI mWX;

    /**
     * Set from the purchase response in onPay and read by getOrderPayResult, which does nothing
     * while it is still null.
     */
    String orderId;
    String goodsName;
    Intent successIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        // In the code shown, mWX is used only by onPay, to check whether the WeChat client is
        // installed before a type 1 payment.
        mWX = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        mWX.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        // Broadcast by mIPayListener.onSuccess to announce a completed recharge.
        successIntent = new Intent("com.iflytek.vrsp.video.ACTION_MONEYCOUNT_SUCESS");

    }

    private void initView() {
        mDetailTv = (TextView) findViewById(R.id.detailtv);
        mDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountBalanceActivity.this, AccountDetailActivity.class);
                startActivity(intent);
            }
        });

        mAccountTv = (TextView) findViewById(R.id.accounttv);
        mGridView = (GridView) findViewById(R.id.gridview);
        mRechageTv = (TextView) findViewById(R.id.rechagetv);
        // Both requests are asynchronous, so the balance and the package list can arrive in either
        // order; initData must run after packageAdapter exists because its callback notifies that
        // adapter.
        initBalancedata();
        packageAdapter = new RechagePackageAdapter(this, R.layout.layout_recharge_item, totalgood);
        mGridView.setAdapter(packageAdapter);
        initData();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped package so onPay uses it instead of the first-item default.
                ischeck = true;
                defaultFlag = position;
                packageAdapter.setDefSelect(defaultFlag);
                cardid = totalgood.get(position).getId();
                goodsName = totalgood.get(position).getName();
                Log.d(TAG, "onItemClick: cardid=" + cardid);
            }
        });

        mRechageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 确认充值cardid=" + cardid);
                showRechargeDialog();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initBalancedata();
    }

    private void initData() {
        // Requests the package list with type=1 and appleIapStatus=0; a failed request is ignored
        // and the grid stays empty.
        String url = Constant.GETGOODLIST + "type=1&appleIapStatus=0";
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                if (s != null) {
                    Log.d(TAG, "onResponse:充值包s=" + s);
                    GetGoodListBean goodListBean = JsonUtil.fromJson(s, GetGoodListBean.class);
                    String code = goodListBean.getCode();
                    // Only the response code "0000" is handled; any other code leaves the list
                    // unchanged.
                    if ("0000".equals(code)) {
                        List<GetGoodListBean.ResultBean> result = goodListBean.getResult();
                        if (result != null) {
                            totalgood.addAll(result);
                            packageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示充值对话框
     */
    private void showRechargeDialog() {
        // The dialog is created once and reused, so its pay listener is attached only on the first
        // call.
        if (rechargeDialog == null) {
            rechargeDialog = new RechargePayDialog(this);
            rechargeDialog.setPayListener(this);
        }
        // Pins the dialog to the bottom of the screen at full width, with its height fitted to the
        // content.
        Window window = rechargeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        rechargeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //> 设置宽高
        window.setAttributes(lp);
        rechargeDialog.show();
    }

    /**
     * 显示等待对话框
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
            // The wait dialog can be dismissed with back, but not by touching outside it.
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }

    /**
     * 隐藏等待对话框
     */
    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }


    @Override
    public void onPay(int type) {
        showWaitDialog();
        Log.d(TAG, "onPay: 支付" + type);
        if (AbAppUtil.isNetworkAvailable(this)) {
            String url = Constant.BUYRECHARGE;
            Map<String, String> map = new HashMap<>();
            // Maps the dialog's type to the server's payType: 1 becomes "2" and every other value
            // becomes "1".
            if (type == 1) {
                map.put("payType", "2");
            } else {
                map.put("payType", "1");
            }
            map.put("payClient", "1");
            map.put("clientIp", Constant.CLIENT_IP);

            // With no tapped package, the first one is used; for example, with packages loaded and
            // no tap, cardId becomes totalgood.get(0)'s id.
            if (!ischeck && totalgood != null && totalgood.size() != 0) {
                cardid = totalgood.get(0).getId();
                goodsName = totalgood.get(0).getName();
            }
            map.put("cardId", cardid);

            String json = JsonUtil.toJson(map);
            Log.d(TAG, "onPay: map=" + map.toString());
            // Checked before any request is sent; the wait dialog is hidden here because no
            // network callback will do it.
            if (type == 1 && !mWX.isWXAppInstalled()) {
                hideWaitDialog();
                Toast.makeText(AccountBalanceActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }


            OKHttpManager.getInstance(this).doPost(url, json, new StringCallback() {


                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: 充值", e);
                    hideWaitDialog();
                    Toast.makeText(AccountBalanceActivity.this, "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call call, String s) {
                    Log.d(TAG, "onResponse: 充值s=" + s);
                    try {
                        // The payload is nested: "result" is a JSON string that is parsed again,
                        // and so are "orderInfo" and "payResult" inside it. A missing key makes
                        // getString throw a JSONException, which the catch below only prints.
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            Charge charge = new Charge();
                            Map<String, String> payResult = null;
                            String message = jsonObject.getString("result");
                            if (!TextUtils.isEmpty(message)) {
                                JSONObject result = new JSONObject(message);
                                //解析订单信息
                                String orderInfo = result.getString("orderInfo");
                                if (!TextUtils.isEmpty(orderInfo)) {
                                    JSONObject orderinfo = new JSONObject(orderInfo);
                                    // orderId is read from the JSON as an Integer and kept as a
                                    // string for getOrderPayResult.
                                    Integer order = (Integer) orderinfo.get("orderId");
                                    orderId = String.valueOf(order);
                                    Log.d(TAG, "onResponse: orderId=" + orderId);
                                }

                                String payResultString = result.getString("payResult");
                                if (!TextUtils.isEmpty(payResultString)) {
                                    JSONObject payRe = new JSONObject(payResultString);
                                    charge.setAppId(payRe.optString("appid"));
                                    charge.setChannel(PayWay.parser(payRe.getString("channel")));
                                    charge.setNonceStr(payRe.optString("nonce_str"));
                                    charge.setSign(payRe.optString("sign"));
                                    // Every key of channel_result is copied into a String map
                                    // through getString, so a numeric value such as 5 is stored as
                                    // "5".
                                    String channelResult = payRe.getString("channel_result");
                                    JSONObject jo = new JSONObject(channelResult);
                                    payResult = new HashMap<>();
                                    JSONArray arr = jo.names();
                                    if (arr != null) {
                                        Log.d(TAG, "onResponse: array.lenth=" + arr.length());
                                        for (int i = 0; i < arr.length(); i++) {
                                            String key = arr.getString(i);
                                            payResult.put(key, jo.getString(key));
                                        }
                                    }
                                    charge.setChannelResult(payResult);
                                    // The payment is launched only when checkParams accepts the
                                    // Charge; its outcome arrives through mIPayListener.
                                    if (charge.checkParams()) {
                                        hideWaitDialog();
                                        Log.d(TAG, "onResponse:charge.checkParams ");
                                        DripPayOne.createPayment(AccountBalanceActivity.this, charge, mIPayListener);
                                    } else {
                                        Log.d(TAG, "onResponse: ");
                                    }
                                }
                            }
                        } else {
                            // Shown for any response code other than "0000".
                            Toast.makeText(AccountBalanceActivity.this, "接口异常", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (DripPayException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(AccountBalanceActivity.this, "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Loads the balance from GETPERSONS and shows it. It is called from initView, onRestart and
     * getOrderPayResult, and a failed request leaves the text unchanged.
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
                Log.d(TAG, "onResponse: 余额s=" + s);
                if (s != null) {
                    PersonsBean personsBean = JsonUtil.fromJson(s, PersonsBean.class);
                    String code = personsBean.getCode();
                    if ("0000".equals(code)) {
                        PersonsBean.ResultBean resultBean = personsBean.getResult();
                        if (resultBean != null) {
                            // The balance is an integer scaled by 100: a value of 0 shows as
                            // "0.00", and 1234 becomes 12.34 before DisplayUtils.NumberFormat3
                            // formats it.
                            int balance = resultBean.getBalance();
                            String pricestr = "";
                            if (balance == 0) {
                                mAccountTv.setText(balance + ".00");
                            } else {
                                double a = balance / 100.0;
                                pricestr = DisplayUtils.NumberFormat3(a);
                                mAccountTv.setText("" + pricestr);
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * 格式化double类型保留两位小数
     *
     * @param v double型数字
     * @return 一个保留两位小数的String数字
     */
    public static String NumberFormat3(double v) {
        // The "#0.00" pattern always keeps two decimals and at least one integer digit, so 0.5
        // formats as "0.50".
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(v);
    }


    //查询订单支付结果
    public void getOrderPayResult() {
        // Requires orderId from a purchase response in onPay. When the order query returns "0000",
        // the balance is reloaded.
        Log.d(TAG, "getOrderPayResult: orderoid=" + orderId);
        if (orderId != null) {
            String url = Constant.GETORDERPAYRESULT + orderId;
            OKHttpManager.getInstance(AccountBalanceActivity.this).doGet(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: ");
                }

                @Override
                public void onResponse(Call call, String s) {
                    Log.d(TAG, "onResponse: 获取订单状态s=" + s);
                    OrderPayResultBean bean = JsonUtil.fromJson(s, OrderPayResultBean.class);
                    if (bean != null) {
                        String code = bean.getCode();
                        if ("0000".equals(code)) {
                            initBalancedata();
                        }
                    }
                }

            });
        } else {
            Log.d(TAG, "getOrderPayResult: order is null");
        }
    }

    /**
     * Receives the result of DripPayOne.createPayment. On success it confirms the order,
     * broadcasts successIntent, closes the recharge dialog and reports an "Account_Recharge"
     * event.
     */
    private IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(Charge charge) {
            Log.d(TAG, "onSuccess: charge=" + charge);
            Toast.makeText(AccountBalanceActivity.this, "充值成功~", Toast.LENGTH_SHORT).show();
            getOrderPayResult();
            sendBroadcast(successIntent);
            rechargeDialog.dismiss();
            // Event properties: the bought package's id and name plus OS version, device model,
            // screen metrics and operator type from SystemUtil.
            Properties properties = new Properties();
            properties.setProperty("goodsId", cardid);
            properties.setProperty("goodsName", goodsName);
            properties.setProperty("OS", SystemUtil.getSystemVersion());
            properties.setProperty("model", SystemUtil.getSystemModel());
            properties.setProperty("screen", SystemUtil.getMetrics(AccountBalanceActivity.this));
            properties.setProperty("operator", SystemUtil.getOperatorType(AccountBalanceActivity.this) + "");
            if ("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")) {
                properties.setProperty("isTest", "0");
            } else {
                properties.setProperty("isTest", "1");
            }
            StatService.trackCustomKVEvent(AccountBalanceActivity.this, "Account_Recharge", properties);
        }

        @Override
        public void onError(Charge charge, String s) {
            Log.d(TAG, "onError: s=" + s);
            hideWaitDialog();
            Toast.makeText(AccountBalanceActivity.this, "充值失败~", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Charge charge) {
            Log.d(TAG, "onCancel: charge=" + charge);
            hideWaitDialog();
        }
    };

}
