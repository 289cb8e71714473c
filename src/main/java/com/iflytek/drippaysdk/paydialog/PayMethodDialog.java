/*
 * Shows a bottom-anchored dialog listing the given pay channels and reports the one tapped. The
 * constructor stores the channels and goods info and makes sure a static DialogConfig exists.
 * onCreate builds one PayMethodItem row per channel, with dividers, styled from that config, and
 * show pins the window to the bottom at full screen width. A tap maps the row id back to a PayWay,
 * dismisses the dialog and calls the chosen listener. handleCharge is a static helper that starts
 * payment for a Charge through DripPayOne.
 */
package com.iflytek.drippaysdk.paydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.constant.PayWayLabels;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.entities.GoodInfo;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.drippaysdk.utils.Logging;

import java.util.Vector;

public class PayMethodDialog extends Dialog {
    private String TAG = "PayMethodDialog";

    private Vector<PayWay> myWays;
    GoodInfo goodInfo;
    PayWay payWayChosen;
    IPayMethodChosenListener mListener;

    private Context mContext;
    private LinearLayout payMethods;

    //对话框个性化配置
    private static DialogConfig payMethodDialogConfig;

    //构造方法
    public PayMethodDialog(Context context, Vector<PayWay> payways, GoodInfo goodInfo) {
        super(context);

        //读取配置项
        if (null == payMethodDialogConfig) {
            // The config is static and shared by every dialog. A default is built only while none
            // is set, and setPayMethodDialogConfig can replace it at any time, which affects any
            // dialog laid out or shown afterwards.
            DialogConfig.Builder builder = new DialogConfig.Builder();
            payMethodDialogConfig = builder.build();
        }

        //拿到参与渲染的Context
        mContext = context;
        myWays = payways;
        this.goodInfo = goodInfo;

        Logging.d(TAG, "PayMethodDialog created :" + payways.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must exist before setContentView receives it.
        initializeDialog();
        setContentView(payMethods);
    }

    @Override
    public void show() {
        super.show();
        //对话框置于底部，宽度铺满屏幕
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.y = 0;
        getWindow().setAttributes(params);
        //动画
        if (payMethodDialogConfig.getAnimid() != 0)
            getWindow().setWindowAnimations(payMethodDialogConfig.getAnimid());

        Logging.d(TAG, "PayMethodDialog show()");
    }

    public void initializeDialog() {
        payMethods = new LinearLayout(mContext);
        payMethods.setOrientation(LinearLayout.VERTICAL);
        payMethods.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        //填充Methods
        for (int i = 0; i < myWays.size(); i++) {
            //创建ItemView
            final PayMethodItem payMethod = new PayMethodItem(mContext);
            payMethod.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp2px(mContext, payMethodDialogConfig.getLineSpacing())));
            payMethod.setGravity(Gravity.CENTER);

            //填充TextView标签
            TextView labelView = payMethod.getLabelView();
            labelView.setText(PayWayLabels.PAY_WAY_LABELS.get(myWays.get(i)));//文字标签的键值对
            labelView.setTextSize(payMethodDialogConfig.getTextSize());//读取文字大小配置
            labelView.setTextColor(payMethodDialogConfig.getTextColor());//读取文字颜色配置

            LinearLayout.LayoutParams textlayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(mContext, 50));
            textlayoutParams.setMargins(
                    dp2px(mContext, payMethodDialogConfig.getTextToIconDp()), 0, 0, 0);
            labelView.setLayoutParams(textlayoutParams);

            //填充ImageView
            ImageView iconView = payMethod.getIconView();
            Integer resId = payMethodDialogConfig.getPayWayToSourceId().get(myWays.get(i));
            // Without a configured icon, the ImageView stays empty but still takes up iconSizeDp
            // of space.
            if (null != resId) {
                iconView.setImageResource(resId);
            }

            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                    dp2px(mContext, payMethodDialogConfig.getIconSizeDp()),
                    dp2px(mContext, payMethodDialogConfig.getIconSizeDp()));
            iconView.setLayoutParams(iconLayoutParams);

            //设置点击事件
            payMethod.setId(myWays.get(i).ordinal());
            payMethod.setOnClickListener(mClickListener);

            payMethods.addView(payMethod);

            //自定义分割线
            if (i != myWays.size() - 1) {
                DivideLineView mLine = new DivideLineView(mContext);
                mLine.setBackgroundColor(payMethodDialogConfig.getDivideLineColor());
                payMethods.addView(mLine);
            }
        }

        Logging.d(TAG, "initializeDialog ： create dialog LinearLayout");
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on setId above: id 2 maps back to PayWay.values()[2].
            payWayChosen = PayWay.values()[v.getId()];
            dismiss();
            // mListener must have been set through setChosenListener before the tap.
            mListener.onChosen(payWayChosen, goodInfo);
        }
    };

    public PayWay getPayWayChosen() {
        // Null until a row has been tapped.
        return payWayChosen;
    }

    public void setChosenListener(IPayMethodChosenListener mListener) {
        this.mListener = mListener;
    }

    //对话框回调接口
    public interface IPayMethodChosenListener {
        void onChosen(PayWay payway, GoodInfo goodInfo);
    }

    //处理Charge
    public static void handleCharge(Activity activity, Charge charge, IPayListener listener) {
        // A DripPayException is passed on to the listener as an error.
        try {
            DripPayOne.createPayment(activity, charge, listener);
        } catch (DripPayException e) {
            e.printStackTrace();
            // With a null listener, the failure is only printed.
            if (listener != null) {
                listener.onError(charge, e.getMessage());
            }
        }
    }

    public GoodInfo getGoodInfo() {
        return goodInfo;
    }

    //设置配置项
    public static void setPayMethodDialogConfig(DialogConfig payMethodDialogConfig) {
        PayMethodDialog.payMethodDialogConfig = payMethodDialogConfig;
    }

    //Utils
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round to the nearest pixel: 55 dp at density 1.5 is 82.5,
        // plus 0.5 gives 83.
        return (int) (dpValue * scale + 0.5f);
    }

}
