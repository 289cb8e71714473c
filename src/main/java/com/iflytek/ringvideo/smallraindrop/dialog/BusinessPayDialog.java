package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;

/**
 * 订购业务视频彩铃的支付弹框: the employees, the chosen employee package with its discount, and
 * the way to pay: 1 WeChat, 2 Alipay, 3 balance, 4 package, as the hosts' onPay map it to the
 * server's payType. Picking a way tells the host by broadcast with the extra "ispackage": flag 1
 * (SetEmpVideoActivity) sends ACTION_ClICK_PACKAGE2, 2 (AuditFragment) ACTION_ClICK_PACKAGE3,
 * 3 (UserVideoDetailActivity) ACTION_ClICK_PACKAGE4.
 */
public class BusinessPayDialog extends Dialog {
    private String TAG = "BusinessPayDialog";
    private int flag;
    private int payType = 3;
    private PayListener mPaylitener;
    private onPackageSelect packageSelect;
    private OnAddPackListener onAddPackListener;
    private TextView mEmpNumTv, mPackageNameTv, mPackagePriceTv;
    private LinearLayout mDiscountView;
    private TextView mDiscountTv, mDispriceTv, mRecommendTv, mTotalPriceTv;
    private RadioButton mPackageRtn, mBalanceRtn, mWeixinRtn, mPaybaoRtn;

    public BusinessPayDialog(@NonNull Context context, int flag) {
        super(context, R.style.WaitDialogStyle);
        this.flag = flag;
        setCustom();
        initEvent();
    }

    private void setCustom() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_business_pay, null);
        mEmpNumTv = (TextView) view.findViewById(R.id.empnumtv);
        mPackageNameTv = (TextView) view.findViewById(R.id.packagenametv);
        mPackagePriceTv = (TextView) view.findViewById(R.id.packagepricetv);
        mDiscountView = (LinearLayout) view.findViewById(R.id.discountview);
        mDiscountTv = (TextView) view.findViewById(R.id.discounttv);
        mDispriceTv = (TextView) view.findViewById(R.id.dispricetv);
        mRecommendTv = (TextView) view.findViewById(R.id.recommendtv);
        mTotalPriceTv = (TextView) view.findViewById(R.id.totalpricetv);
        mPackageRtn = (RadioButton) view.findViewById(R.id.package_rtn);
        mBalanceRtn = (RadioButton) view.findViewById(R.id.balance_rtn);
        mWeixinRtn = (RadioButton) view.findViewById(R.id.weixin_rtn);
        mPaybaoRtn = (RadioButton) view.findViewById(R.id.paybao_rtn);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initEvent() {
        findViewById(R.id.packageselectview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageSelect != null) {
                    packageSelect.onSelectPackage();
                }
            }
        });
        mRecommendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddPackListener != null) {
                    onAddPackListener.setonAddPackageListener();
                }
            }
        });
        ((RadioGroup) findViewById(R.id.paygroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.weixin_rtn) {
                    payType = 1;
                } else if (checkedId == R.id.paybao_rtn) {
                    payType = 2;
                } else if (checkedId == R.id.balance_rtn) {
                    payType = 3;
                } else if (checkedId == R.id.package_rtn) {
                    payType = 4;
                }
            }
        });
        // Only the user's own pick is broadcast; the hosts set the total themselves when they
        // select a way in code.
        View.OnClickListener wayListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = flag == 1 ? Constant.ACTION_ClICK_PACKAGE2
                        : flag == 2 ? Constant.ACTION_ClICK_PACKAGE3 : Constant.ACTION_ClICK_PACKAGE4;
                Intent intent = new Intent(action);
                intent.putExtra("ispackage", payType == 4);
                getContext().sendBroadcast(intent);
            }
        };
        mPackageRtn.setOnClickListener(wayListener);
        mBalanceRtn.setOnClickListener(wayListener);
        mWeixinRtn.setOnClickListener(wayListener);
        mPaybaoRtn.setOnClickListener(wayListener);
        findViewById(R.id.paytv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPaylitener != null) {
                    Log.d(TAG, "onClick: payType=" + payType);
                    mPaylitener.onPay(payType);
                }
            }
        });
        findViewById(R.id.closeimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPaylitener != null) {
                    mPaylitener.cancel();
                }
            }
        });
    }

    public void setPayListener(PayListener mPaylitener) {
        this.mPaylitener = mPaylitener;
    }

    public void setPackageSelect(onPackageSelect packageSelect) {
        this.packageSelect = packageSelect;
    }

    public void setOnAddPackListener(OnAddPackListener onAddPackListener) {
        this.onAddPackListener = onAddPackListener;
    }

    public void isshowEmplyeeNum(boolean show) {
        mEmpNumTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEmpNum(int num) {
        mEmpNumTv.setText("已选员工：" + num + "人");
    }

    public void setPackageName(String name) {
        mPackageNameTv.setText(name);
    }

    /**
     * The chosen package's price per employee, in yuan.
     */
    public void setVideoPackagePrice(String price) {
        mPackagePriceTv.setText("￥" + price);
    }

    /**
     * Back to no package chosen.
     */
    public void setVideoPackagePrice2() {
        mPackagePriceTv.setText("选择套餐 >");
    }

    /**
     * True shows the agent discount line.
     */
    public void setNoDiscount(boolean discount) {
        mDiscountView.setVisibility(discount ? View.VISIBLE : View.GONE);
    }

    public void setDiscountTv(String text) {
        mDiscountTv.setText(text);
    }

    /**
     * The amount the discount saves.
     */
    public void setDisprice(String price) {
        mDispriceTv.setText(price);
    }

    public void setTotalPrice(String price) {
        mTotalPriceTv.setText(price);
    }

    public void setBanlanceprice(String price) {
        mBalanceRtn.setText("余额支付（" + price + "）");
    }

    public void setPayPackageTv(String name, String num) {
        mPackageRtn.setText(name + "（" + num + "）");
    }

    public void setRecommendview(boolean show) {
        mRecommendTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Selects a way of paying, numbered as getPayType().
     */
    public void setPackagePay(int type) {
        RadioButton[] ways = {mWeixinRtn, mPaybaoRtn, mBalanceRtn, mPackageRtn};
        ways[type - 1].setChecked(true);
    }

    public void setBalancecheckes(int type) {
        setPackagePay(type);
    }

    public int getPayType() {
        return payType;
    }

    public interface onPackageSelect {
        void onSelectPackage();
    }

    public interface OnAddPackListener {
        void setonAddPackageListener();
    }
}
