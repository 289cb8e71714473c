package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;

/**
 * 作品支付弹框: cover, work name, price with the agent discount, and the way to pay. The way is
 * 1 WeChat, 2 Alipay, 3 balance, 4 package, as the hosts' onPay map it to the server's payType.
 * Picking a way tells the host, by broadcast with the extra "ispackage", so it can redo the total:
 * flag 1 (the video editor) sends ACTION_ClICK_PACKAGE, flag 2 (preview detail) ACTION_ClICK_PACKAGE5.
 */
public class PayCheckDialog extends Dialog {
    private String TAG = "PayCheckDialog";
    private int flag;
    private int payType = 3;
    private PayListener mPaylitener;
    private OnViewClickListener onViewClickListener;
    private ImageView mCoverImage;
    private EditText mRenameEt;
    private LinearLayout mDiscountView;
    private TextView mDiscountTv, mDispriceTv, mDiscountpriceTv, mAfterDiscountpriceTv;
    private TextView mNoDiscountPriceTv, mRecommendTv, mTotalPriceTv;
    private RadioButton mPackageRtn, mBalanceRtn, mWeixinRtn, mPaybaoRtn;

    public PayCheckDialog(@NonNull Context context, int flag) {
        super(context, R.style.WaitDialogStyle);
        this.flag = flag;
        setCustom();
        initEvent();
    }

    private void setCustom() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_check, null);
        mCoverImage = (ImageView) view.findViewById(R.id.coverimage);
        mRenameEt = (EditText) view.findViewById(R.id.rename);
        mRenameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mDiscountView = (LinearLayout) view.findViewById(R.id.discountview);
        mDiscountTv = (TextView) view.findViewById(R.id.discounttv);
        mDispriceTv = (TextView) view.findViewById(R.id.dispricetv);
        mDiscountpriceTv = (TextView) view.findViewById(R.id.discountpricetv);
        mAfterDiscountpriceTv = (TextView) view.findViewById(R.id.afterdiscountpricetv);
        mNoDiscountPriceTv = (TextView) view.findViewById(R.id.nodiscountpricetv);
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
        View.OnClickListener coverListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onClick();
                }
            }
        };
        mCoverImage.setOnClickListener(coverListener);
        findViewById(R.id.setcovertv).setOnClickListener(coverListener);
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
                Intent intent = new Intent(flag == 2 ? Constant.ACTION_ClICK_PACKAGE5 : Constant.ACTION_ClICK_PACKAGE);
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
                if (TextUtils.isEmpty(mRenameEt.getText().toString())) {
                    Toast.makeText(getContext(), "作品名不能为空", Toast.LENGTH_SHORT).show();
                } else if (mPaylitener != null) {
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

    public void setSetCoverListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * The template's own cover, shown until the user picks one.
     */
    public void setDisCountCoverImage(String url) {
        Glide.with(getContext()).load(url).placeholder(R.drawable.defaultbackground).error(R.drawable.defaultbackground).into(mCoverImage);
    }

    public void setCover(Uri uri) {
        Glide.with(getContext()).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mCoverImage);
    }

    public void setRename(String name) {
        mRenameEt.setText(name);
    }

    public String getRenameEt() {
        return TextUtils.isEmpty(mRenameEt.getText().toString()) ? null : mRenameEt.getText().toString();
    }

    /**
     * True shows the agent discount lines, false the plain price.
     */
    public void setNoDiscount(boolean discount) {
        mDiscountView.setVisibility(discount ? View.VISIBLE : View.GONE);
        mNoDiscountPriceTv.setVisibility(discount ? View.GONE : View.VISIBLE);
    }

    public void setDiscountTv(String text) {
        mDiscountTv.setText(text);
    }

    /**
     * The price before the discount.
     */
    public void setDisprice(String price) {
        mDispriceTv.setText(price);
    }

    /**
     * The amount the discount saves.
     */
    public void setDiscountprice(String price) {
        mDiscountpriceTv.setText(price);
    }

    public void setAfterDiscountprice(String price) {
        mAfterDiscountpriceTv.setText(price);
    }

    public void setNoDiscountPrice(String price) {
        mNoDiscountPriceTv.setText(price);
    }

    public void setTotalPrice(String price) {
        mTotalPriceTv.setText(price);
    }

    public String getTotalStr() {
        return mTotalPriceTv.getText().toString();
    }

    /**
     * The price before any discount or package, which the pay result screen strikes through.
     */
    public String getDiscountStr() {
        return mDiscountView.getVisibility() == View.VISIBLE ? mDispriceTv.getText().toString() : mNoDiscountPriceTv.getText().toString();
    }

    public void setBalancePrice(String price) {
        mBalanceRtn.setText("余额支付（" + price + "）");
    }

    public void setPayPackageTv(String name, String num) {
        mPackageRtn.setText(name + "（" + num + "）");
    }

    /**
     * Selects a way of paying, numbered as getPayType().
     */
    public void setPackagePay(int type) {
        RadioButton[] ways = {mWeixinRtn, mPaybaoRtn, mBalanceRtn, mPackageRtn};
        ways[type - 1].setChecked(true);
    }

    public void setRecommendview(boolean show) {
        mRecommendTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public int getPayType() {
        return payType;
    }
}
