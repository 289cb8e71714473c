/*
 * Shows a pay dialog with the number of chosen employees, the chosen package and its price, an
 * optional discount line and the payment choice inherited from PayWayDialog. The constructor maps
 * the caller's flag to the broadcast action that PayWayDialog sends when a way is picked, then
 * binds the views and wires two taps to host callbacks. The setters only change text or
 * visibility, so the host computes every value it passes in.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

/**
 * 订购业务视频彩铃的支付弹框: the employees, the chosen employee package with its discount, and
 * the way to pay (PayWayDialog). Picking a way is broadcast: flag 1 (SetEmpVideoActivity) sends
 * ACTION_ClICK_PACKAGE2, 2 (AuditFragment) ACTION_ClICK_PACKAGE3, 3 (UserVideoDetailActivity)
 * ACTION_ClICK_PACKAGE4.
 */
public class BusinessPayDialog extends PayWayDialog {
    private onPackageSelect packageSelect;
    private OnAddPackListener onAddPackListener;
    private TextView mEmpNumTv, mPackageNameTv, mPackagePriceTv;
    private LinearLayout mDiscountView;
    private TextView mDiscountTv, mDispriceTv;

    public BusinessPayDialog(@NonNull Context context, int flag) {
        // Any flag other than 1 or 2 falls to ACTION_ClICK_PACKAGE4, so a flag of 0 or 5 acts like
        // 3.
        super(context, R.layout.dialog_business_pay, flag == 1 ? Constant.ACTION_ClICK_PACKAGE2
                : flag == 2 ? Constant.ACTION_ClICK_PACKAGE3 : Constant.ACTION_ClICK_PACKAGE4);
        // These lookups come after super(), which is given the layout id; the setters below assume
        // these ids exist in that layout.
        mEmpNumTv = (TextView) findViewById(R.id.empnumtv);
        mPackageNameTv = (TextView) findViewById(R.id.packagenametv);
        mPackagePriceTv = (TextView) findViewById(R.id.packagepricetv);
        mDiscountView = (LinearLayout) findViewById(R.id.discountview);
        mDiscountTv = (TextView) findViewById(R.id.discounttv);
        mDispriceTv = (TextView) findViewById(R.id.dispricetv);
        findViewById(R.id.packageselectview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setPackageSelect has been called.
                if (packageSelect != null) {
                    packageSelect.onSelectPackage();
                }
            }
        });
        findViewById(R.id.recommendtv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise, taps on the recommend text do nothing until setOnAddPackListener is
                // called.
                if (onAddPackListener != null) {
                    onAddPackListener.setonAddPackageListener();
                }
            }
        });
    }

    public void setPackageSelect(onPackageSelect packageSelect) {
        this.packageSelect = packageSelect;
    }

    public void setOnAddPackListener(OnAddPackListener onAddPackListener) {
        this.onAddPackListener = onAddPackListener;
    }

    public void isshowEmplyeeNum(boolean show) {
        // GONE rather than INVISIBLE, so the row gives up its space while hidden.
        mEmpNumTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEmpNum(int num) {
        // For example, 3 shows 已选员工：3人; the number is not range-checked.
        mEmpNumTv.setText("已选员工：" + num + "人");
    }

    public void setPackageName(String name) {
        mPackageNameTv.setText(name);
    }

    /**
     * The chosen package's price per employee, in yuan.
     */
    public void setVideoPackagePrice(String price) {
        // The string is shown after the ￥ sign as given, so "9.9" shows ￥9.9; no formatting
        // happens here.
        mPackagePriceTv.setText("￥" + price);
    }

    /**
     * Back to no package chosen.
     */
    public void setVideoPackagePrice2() {
        // Replaces the price with the choose-package prompt, so the same view shows either state.
        mPackagePriceTv.setText("选择套餐 >");
    }

    /**
     * True shows the agent discount line.
     */
    public void setNoDiscount(boolean discount) {
        // It is hidden with GONE, so the layout closes the gap.
        mDiscountView.setVisibility(discount ? View.VISIBLE : View.GONE);
    }

    public void setDiscountTv(String text) {
        mDiscountTv.setText(text);
    }

    /**
     * The amount the discount saves.
     */
    public void setDisprice(String price) {
        // The text is shown as passed; the host formats the saved amount.
        mDispriceTv.setText(price);
    }

    public void setBanlanceprice(String price) {
        // Forwards the price unchanged to the inherited setBalancePrice.
        setBalancePrice(price);
    }

    public void setBalancecheckes(int type) {
        // Forwards the type unchanged to the inherited setPackagePay.
        setPackagePay(type);
    }

    /**
     * Callback for taps on the package row.
     */
    public interface onPackageSelect {
        void onSelectPackage();
    }

    /**
     * Callback for taps on the recommend text.
     */
    public interface OnAddPackListener {
        void setonAddPackageListener();
    }
}
