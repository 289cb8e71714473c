/*
 * Entry point for starting a payment: a static config set once by initialize, an instance that
 * checks its inputs and then, by mode, shows a pay-method dialog or charges directly, and static
 * dispatch methods that deliver results. createPayment checks the charge and channel settings,
 * gets an IPay from PayFactory, initializes it, and records a Payment under the pay session it
 * reports before launching it. dispatchSuccess, dispatchCancel and dispatchError later look that
 * session up, remove it and tell its listener. initialize must run before preparePay, setPayWays
 * with qpay, or contractWeixin, because they read the static config.
 */
package com.iflytek.drippaysdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.drippaysdk.constant.ContractApi;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.entities.ContractSubmit;
import com.iflytek.drippaysdk.entities.GetOsspResponse;
import com.iflytek.drippaysdk.entities.GoodInfo;
import com.iflytek.drippaysdk.entities.Payment;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.invoker.QQApiInvoker;
import com.iflytek.drippaysdk.invoker.WXApiInvoker;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.drippaysdk.pay.abs.IPay;
import com.iflytek.drippaysdk.pay.impl.PayFactory;
import com.iflytek.drippaysdk.paydialog.PayMethodDialog;
import com.iflytek.drippaysdk.utils.Logging;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DripPayOne {

    public final static String TAG = "DripPayOne";
    private static DripPayConfig config;
    /**
     * Shared by all instances and the dispatch methods; maps a pay session to the payment launched
     * under it until a dispatch call removes it.
     */
    private static Map<String, Payment> paymentMap = new ConcurrentHashMap<>();
    //所有支持的支付方式以及用户理自己选取的支付方式
    private Vector<PayWay> payWays;
    /**
     * Package-visible, like mActivity, so OssChosenListener can read them when the user picks a
     * pay way.
     */
    IPayListener iPayListener;
    private GoodInfo goodInfo;
    //支付选择框选中支付方式的监听器
    private PayMethodDialog.IPayMethodChosenListener iPayMethodChosenListener;
    // mode 0: 弹出支付方式选择框并完成支付,需使用OSSP,需调用setPayWays(PayWay...),setIPayListener
    // 此模式会在选择监听器中生成charge并发起支付

    //mode 1: 只选取付款方式,选择结果交给iPayMethodChosenListener

    //mode 2: 不选支付方式,调用setCharge(Charge)直接支付

    //mode 3: 不弹出选择框,使用payWays中的第一种支付方式通过OSSP支付
    private int dripPayOneMode;
    private PayMethodDialog payMethodDialog;
    Activity mActivity;
    private Charge charge;

    /**
     * The mode is checked only in preparePay; any value other than 0 to 3 throws there.
     */
    public DripPayOne(Activity activity, GoodInfo goodInfo, int dripPayOneMode) {
        this.mActivity = activity;
        this.goodInfo = goodInfo;
        this.dripPayOneMode = dripPayOneMode;
    }

    /**
     * Replaces any earlier list and keeps only the ways isSupport accepts on this device, in the
     * given order, so mode 3 pays with the first supported one. An empty argument throws; an
     * argument with no supported ways leaves an empty list that checkPayParams rejects except in
     * mode 2. Passing qpay throws IllegalStateException when no config or no qqAppId is set.
     */
    public DripPayOne setPayWays(PayWay... payWays) throws DripPayException {
        if (payWays.length == 0) {
            Logging.d(TAG, "DripPayOne() Vector<PayWay> is null or empty");
            throw new DripPayException("Vector<PayWay> is null or empty");
        }
        if (this.payWays == null) {
            this.payWays = new Vector<>();
        } else {
            this.payWays.clear();
        }
        for (PayWay payWay : payWays) {
            if (isSupport(payWay, mActivity)) {
                this.payWays.add(payWay);
            }
        }
        return this;
    }

    public DripPayOne setCharge(Charge charge) {
        this.charge = charge;
        return this;
    }

    public DripPayOne setIPayMethodChosenListener(PayMethodDialog.IPayMethodChosenListener iPayMethodChosenListener) {
        this.iPayMethodChosenListener = iPayMethodChosenListener;
        return this;
    }

    public DripPayOne setIPayListener(IPayListener iPayListener) {
        this.iPayListener = iPayListener;
        return this;
    }

    /**
     * Validation runs first, so nothing is shown or charged on bad input. In mode 0 any chosen
     * listener set by the caller is replaced by an OssChosenListener that starts the payment
     * itself, while mode 1 passes the caller's listener to the same dialog. Mode 3 builds its OSSP
     * charge from payWays.get(0).
     */
    public void preparePay() throws DripPayException {
        checkPayParams();
        if (dripPayOneMode == 0) {
            iPayMethodChosenListener = new OssChosenListener(this);
        }
        if (dripPayOneMode == 0 || 1 == dripPayOneMode) {
            payMethodDialog = new PayMethodDialog(mActivity, payWays, goodInfo);
            payMethodDialog.setChosenListener(iPayMethodChosenListener);
            payMethodDialog.show();
        }
        if (2 == dripPayOneMode) {
            createPayment(mActivity, charge, iPayListener);
        }
        if (3 == dripPayOneMode) {
            Charge osspChare = Charge.getOsspChare(goodInfo, payWays.get(0));
            createPayment(mActivity, osspChare, iPayListener);
        }

    }

    /**
     * Rules by mode: payWays non-empty except in mode 2; iPayListener set except in mode 1; the
     * chosen listener set in mode 1; the OSSP app id set in every mode, plus the sign in modes 0
     * and 3; goodInfo present with an amount above zero except in mode 2; charge set in mode 2.
     * Each failure logs and throws DripPayException.
     */
    private void checkPayParams() throws DripPayException {
        if (dripPayOneMode != 0 && 1 != dripPayOneMode && 2 != dripPayOneMode && 3 != dripPayOneMode) {
            Logging.d(TAG, "checkPayParams() mode" + dripPayOneMode + ":   mode number is not right");
            throw new DripPayException("checkPayParams() mode" + dripPayOneMode + ":  mode number is not right");
        }
        if (payWays == null || payWays.isEmpty()) {
            if (2 != dripPayOneMode) {
                Logging.d(TAG, "checkPayParams() mode" + dripPayOneMode + ":   payWays is empty or have no supported ways");
                throw new DripPayException("checkPayParams() mode" + dripPayOneMode + ":  payWays is empty or have no supported ways");
            }
        }

        if (iPayListener == null) {
            if (1 != dripPayOneMode) {
                Logging.d(TAG, "checkPayParams() mode" + dripPayOneMode + ":  iPayListener is null");
                throw new DripPayException("checkPayParams() mode" + dripPayOneMode + ":  iPayListener is null");
            }
        }

        if (iPayMethodChosenListener == null && 1 == dripPayOneMode) {
            Logging.d(TAG, "checkPayParams() mode" + "1:" + " iPayMethodChosenListener is null");
            throw new DripPayException("checkPayParams() mode" + "1:" + " iPayMethodChosenListener is null");
        }

        // Example: mode 2 with an app id and an empty sign passes, while mode 3 with the same
        // config throws. The static config is read here, so initialize must have run.
        if (TextUtils.isEmpty(config.getOsspAppid()) || (TextUtils.isEmpty(config.getSign()) && (dripPayOneMode == 0 || 3 == dripPayOneMode))) {
            Logging.d(TAG, "checkPayParams() mode" + dripPayOneMode + ":" + "  appidOSSP is null");
            throw new DripPayException("checkPayParams() mode" + dripPayOneMode + ":" + "  appidOSSP is null");
        }

        // An amount of zero or below is rejected, e.g. 0 fails and 1 passes.
        if (goodInfo == null || goodInfo.getAmount() <= 0) {
            if (2 != dripPayOneMode) {
                Logging.d(TAG, "checkPayParams() mode" + dripPayOneMode + ":" + "  goodInfo is null or amount is not right");
                throw new DripPayException("checkPayParams() mode" + dripPayOneMode + ":" + "  goodInfo is null or amount is not right");
            }
        }

        if (charge == null) {
            if (2 == dripPayOneMode) {
                Logging.d(TAG, "checkPayParams() mode 2 :charge is null");
                throw new DripPayException("checkPayParams() mode 2 :charge is null");
            }
        }

    }


    /**
     * Checks run in this order: activity, charge, charge.checkParams(), then channel settings and
     * device support. Only the qpay and wxpay channels get the extra checks; other channels go
     * straight to PayFactory.
     */
    public static void createPayment(Activity activity, Charge charge, IPayListener payListener)
            throws DripPayException {
        Logging.d(TAG, "createPayment() activity = " + activity
                + ", charge = " + charge + ", payListener = " + payListener);

        if (activity == null) {
            Logging.d(TAG, "createPayment() activity can't be null");
            throw new DripPayException("activity can't be null");
        }
        if (charge == null) {
            Logging.d(TAG, "createPayment() charge can't be null");
            throw new DripPayException("charge can't be null");
        }
        if (!charge.checkParams()) {
            Logging.d(TAG, "createPayment() charge is invalid");
            throw new DripPayException("charge is invalid");
        }
        // Without initialize an empty built config is used, so a qpay or wxpay charge then fails
        // on its missing app id, while other channels continue.
        DripPayConfig config = getConfig();
        if (config == null) {
            config = new DripPayConfig.Builder().build();
        }
        if (PayWay.qpay == charge.getChannel()) {
            if (TextUtils.isEmpty(config.getQqAppId())) {
                Logging.d(TAG, "createPayment() qqAppId is not set to DripPayOne");
                throw new DripPayException("createPayment() qqAppId is not set to DripPayOne");
            }
            if (TextUtils.isEmpty(config.getQqBargainerId())) {
                Logging.d(TAG, "createPayment() qqBargainerId is not set to DripPayOne");
                throw new DripPayException("createPayment() qqBargainerId is not set to DripPayOne");
            }
            if (TextUtils.isEmpty(config.getQqCallbackScheme())) {
                Logging.d(TAG, "createPayment() qqCallbackScheme is not set to DripPayOne");
                throw new DripPayException("createPayment() qqCallbackScheme is not set to DripPayOne");
            }
            if (!isSupportQQPay(activity)) {
                Logging.d(TAG, "createPayment() device has no qq pay ability, please upgrade or install qq");
                throw new DripPayException("device has no qq pay ability, please upgrade or install qq");
            }
        } else if (PayWay.wxpay == charge.getChannel()) {
            if (TextUtils.isEmpty(config.getWxAppId())) {
                Logging.d(TAG, "createPayment() wxAppId is not set to DripPayOne");
                throw new DripPayException("createPayment() wxAppId is not set to DripPayOne");
            }
            if (TextUtils.isEmpty(config.getWxPartnerId())) {
                Logging.d(TAG, "createPayment() wxPartnerId is not set to DripPayOne");
                throw new DripPayException("createPayment() wxPartnerId is not set to DripPayOne");
            }
            if (!isSupportWXPay(activity)) {
                Logging.d(TAG, "createPayment() device has no wechat pay ability, please upgrade or install wechat");
                throw new DripPayException("device has no wechat pay ability, please upgrade or install wechat");
            }
        }

        // A null result means PayFactory has no IPay for this charge's channel.
        IPay pay = PayFactory.createPay(charge);
        if (pay == null) {
            Logging.d(TAG, "createPayment() pay channel '" + charge.getChannel() + "'"
                    + " is not supported, you may need to upgrade DripPayOne SDK");
            throw new DripPayException("pay channel '" + charge.getChannel() + "'"
                    + " is not supported, you may need to upgrade DripPayOne SDK");
        }

        Logging.d(TAG, "createPayment() pay is created, pay = " + pay);

        // The session key is read after init, and the Payment is stored before pay(), so a result
        // dispatched once the payment is launched finds its entry.
        pay.init(activity, charge);

        String paySession = pay.getPaySession();

        Logging.d(TAG, "createPayment() pay is initialized, paySession = " + paySession);

        // A charge whose pay session is already in the map is ignored: no new entry, no launch and
        // no callback to its listener.
        if (paymentMap.get(paySession) == null) {
            Payment payment = new Payment();
            payment.setCharge(charge);
            payment.setPayListener(payListener);
            paymentMap.put(paySession, payment);
            pay.pay();
            Logging.d(TAG, "createPayment() launch pay");
        } else {
            Logging.d(TAG, "createPayment() pay with same paySession is running, ignore this pay");
        }
    }

    /**
     * Asks GetOsspResponse for a contract web address using a wxpay contract submission with a
     * random nonce, then has the WeChat SDK open that address in a web view under the configured
     * WeChat app id. A null response only logs, and nothing is opened.
     */
    public static void contractWeixin(Context context) {
        ContractSubmit contractSubmit = null;
        String url = null;
        ContractSubmit.Builder builder = new ContractSubmit.Builder();
        builder.setChannel(PayWay.wxpay);
        // nextInt covers the full int range, so the nonce can be a negative decimal string such as
        // -42.
        builder.setNonce_str(Integer.toString(new SecureRandom().nextInt()));
        try {
            contractSubmit = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String submit = contractSubmit.toJson();
        String response = GetOsspResponse.getResponse(submit, ContractApi.contract_submit);
        if (response == null) {
            Logging.d("DripPayOne", "Weixin Contract failed, cannot get Contract web URL");
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When parsing fails or the key is absent, url stays null and the request below is
            // still sent.
            if (jsonObject!=null){
                try {
                    url = jsonObject.getString("contract_web_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            OpenWebview.Req intent = new OpenWebview.Req();
            intent.url = url;
            IWXAPI api = WXAPIFactory.createWXAPI(context, DripPayOne.getConfig().getWxAppId(), true);
            api.sendReq(intent);

        }
    }

    /**
     * Accepts a config exactly once: a second call throws even with the same config, and nothing
     * resets it. The logging debug mode is set before the config is stored.
     */
    public static void initialize(DripPayConfig config) throws DripPayException {
        if (DripPayOne.config != null) {
            Logging.d(TAG, "initialize() DripPayOne has initialized");
            throw new DripPayException("DripPayOne has initialized");
        }
        if (config == null) {
            Logging.d(TAG, "initialize() config can't be null");
            throw new DripPayException("config can't be null");
        }
        Logging.setDebugMode(config.isDebugMode());
        DripPayOne.config = config;
    }

    /**
     * The session is removed before the listener is called, so a later success, cancel or error
     * for the same session finds nothing and only logs. Unknown sessions and null listeners are
     * logged and otherwise ignored.
     */
    public static void dispatchSuccess(String paySession) {
        Logging.d(TAG, "dispatchSuccess() paySession = " + paySession);

        Payment payment = paymentMap.get(paySession);
        if (payment != null) {
            paymentMap.remove(paySession);
            IPayListener payListener = payment.getPayListener();
            if (payListener != null) {
                payListener.onSuccess(payment.getCharge());
                Logging.d(TAG, "dispatchSuccess() dispatched");
            } else {
                Logging.d(TAG, "dispatchSuccess() listener is null, ignore");
            }
        } else {
            Logging.d(TAG, "dispatchSuccess() payment not exist");
        }
    }

    /**
     * Same lookup, remove and notify order as dispatchSuccess, reporting onCancel instead.
     */
    public static void dispatchCancel(String paySession) {
        Logging.d(TAG, "dispatchCancel() paySession = " + paySession);

        Payment payment = paymentMap.get(paySession);
        if (payment != null) {
            paymentMap.remove(paySession);
            IPayListener payListener = payment.getPayListener();
            if (payListener != null) {
                payListener.onCancel(payment.getCharge());
                Logging.d(TAG, "dispatchCancel() dispatched");
            } else {
                Logging.d(TAG, "dispatchCancel() listener is null, ignore");
            }
        } else {
            Logging.d(TAG, "dispatchCancel() payment not exist");
        }
    }

    /**
     * Same as dispatchSuccess but reports onError with the given message.
     */
    public static void dispatchError(String paySession, String err_msg) {
        Logging.d(TAG, "dispatchError() paySession = " + paySession + ", errMsg = " + err_msg);

        Payment payment = paymentMap.get(paySession);
        if (payment != null) {
            paymentMap.remove(paySession);
            IPayListener payListener = payment.getPayListener();
            if (payListener != null) {
                payListener.onError(payment.getCharge(), err_msg);
                Logging.d(TAG, "dispatchError() dispatched");
            } else {
                Logging.d(TAG, "dispatchError() listener is null, ignore");
            }
        } else {
            Logging.d(TAG, "dispatchError() payment not exist");
        }
    }

    /**
     * Returns false for any PayWay not listed; alipay and unionpay report true without checking
     * the device.
     */
    public static boolean isSupport(PayWay payWay, Context context) {
        boolean isSupport = false;
        switch (payWay) {
            case wxpay:
                isSupport = isSupportWXPay(context);
                break;
            case qpay:
                isSupport = isSupportQQPay(context);
                break;
            case alipay:
                isSupport = isSupportAlipay(context);
                break;
            case unionpay:
                isSupport = isSuportUnionPay(context);
                break;
        }
        return isSupport;
    }

    /**
     * Throws instead of returning false when the context is null or no qqAppId is configured, so
     * callers such as setPayWays get an exception. Support needs both the app installed and its
     * pay API reported as available through QQApiInvoker.
     */
    private static boolean isSupportQQPay(Context context) {
        if (context == null) {
            Logging.d(TAG, "isSupportQQPay() context can't be null");
            throw new IllegalArgumentException("context can't be null");
        }
        if (getConfig() == null || TextUtils.isEmpty(getConfig().getQqAppId())) {
            Logging.d(TAG, "isSupportQQPay() qqAppId is not set to DripPayOne");
            throw new IllegalStateException("qqAppId is not set to DripPayOne");
        }

        context = context.getApplicationContext();
        return QQApiInvoker.getQQApi(context).isMobileQQInstalled()
                && QQApiInvoker.getQQApi(context).isMobileQQSupportApi("pay");
    }

    /**
     * Supported only when the WeChat app is installed and its reported API level is at least the
     * SDK's PAY_SUPPORTED_SDK_INT. Unlike the qpay check, this one reads no config.
     */
    private static boolean isSupportWXPay(Context context) {
        if (context == null) {
            Logging.d(TAG, "isSupportWXPay() context can't be null");
            throw new IllegalArgumentException("context can't be null");
        }
        context = context.getApplicationContext();
        return WXApiInvoker.getWXApi(context).isWXAppInstalled()
                && WXApiInvoker.getWXApi(context).getWXAppSupportAPI()
                >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    private static boolean isSupportAlipay(Context context) {
        return true;
    }

    private static boolean isSuportUnionPay(Context context) {
        return true;
    }

    /**
     * Null until initialize has succeeded.
     */
    public static DripPayConfig getConfig() {
        return config;
    }
}
