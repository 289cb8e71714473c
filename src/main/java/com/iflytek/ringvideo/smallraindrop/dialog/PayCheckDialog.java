/*
 * Adds a cover image, a work-name field and price lines to the bottom-sheet pay dialog. The
 * constructor picks the broadcast action from flag and finds its views in the layout the parent
 * has already set. Taps on the cover and on the set-cover text reach one listener. Before a pay
 * tap goes on, canPay insists on a non-empty name. getDiscountStr reads back whichever price line
 * is showing.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;

/**
 * 作品支付弹框: cover, work name, price with the agent discount, and the way to pay (PayWayDialog).
 * Picking a way is broadcast: flag 1 (the video editor) sends ACTION_ClICK_PACKAGE, flag 2
 * (preview detail) ACTION_ClICK_PACKAGE5.
 */
public class PayCheckDialog extends PayWayDialog {
    private OnViewClickListener onViewClickListener;
    private ImageView mCoverImage;
    private EditText mRenameEt;
    private LinearLayout mDiscountView;
    private TextView mDiscountTv, mDispriceTv, mDiscountpriceTv, mAfterDiscountpriceTv;
    private TextView mNoDiscountPriceTv;

    public PayCheckDialog(@NonNull Context context, int flag) {
        // The parent has set dialog_pay_check as content by the time it returns, which is why the
        // findViewById calls below succeed. Any flag other than 2, not just 1, gives
        // ACTION_ClICK_PACKAGE.
        super(context, R.layout.dialog_pay_check, flag == 2 ? Constant.ACTION_ClICK_PACKAGE5 : Constant.ACTION_ClICK_PACKAGE);
        mCoverImage = (ImageView) findViewById(R.id.coverimage);
        mRenameEt = (EditText) findViewById(R.id.rename);
        // Caps the name at 20 characters. TextView applies input filters to setText as well, so
        // setRename cuts a longer name.
        mRenameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mDiscountView = (LinearLayout) findViewById(R.id.discountview);
        mDiscountTv = (TextView) findViewById(R.id.discounttv);
        mDispriceTv = (TextView) findViewById(R.id.dispricetv);
        mDiscountpriceTv = (TextView) findViewById(R.id.discountpricetv);
        mAfterDiscountpriceTv = (TextView) findViewById(R.id.afterdiscountpricetv);
        mNoDiscountPriceTv = (TextView) findViewById(R.id.nodiscountpricetv);
        // One listener serves both the image and the set-cover text, so either tap reaches the
        // same OnViewClickListener. With none set, the taps do nothing.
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
    }

    @Override
    protected boolean canPay() {
        // Only a zero-length name is refused; a name made of spaces passes. canPay runs on a pay
        // tap, after this constructor has set mRenameEt.
        if (TextUtils.isEmpty(mRenameEt.getText().toString())) {
            Toast.makeText(getContext(), "作品名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void setSetCoverListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * The template's own cover, shown until the user picks one.
     */
    public void setDisCountCoverImage(String url) {
        // The default background shows while the image loads, and stays if the load fails.
        Glide.with(getContext()).load(url).placeholder(R.drawable.defaultbackground).error(R.drawable.defaultbackground).into(mCoverImage);
    }

    public void setCover(Uri uri) {
        // Skips both Glide caches, so a new picture saved under the same uri is read again instead
        // of an older cached copy.
        Glide.with(getContext()).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mCoverImage);
    }

    public void setRename(String name) {
        mRenameEt.setText(name);
    }

    public String getRenameEt() {
        // An empty field gives null, never an empty string.
        return TextUtils.isEmpty(mRenameEt.getText().toString()) ? null : mRenameEt.getText().toString();
    }

    /**
     * True shows the agent discount lines, false the plain price.
     */
    public void setNoDiscount(boolean discount) {
        // The two views are always set opposite each other, so after any call exactly one price
        // display is visible.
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

    /**
     * The price before any discount or package, which the pay result screen strikes through.
     */
    public String getDiscountStr() {
        // Chooses by the discount block's visibility. After setNoDiscount(true) it returns the
        // dispricetv text, and after setNoDiscount(false) the nodiscountpricetv text. Before
        // either call, the result depends on the layout's initial visibility.
        return mDiscountView.getVisibility() == View.VISIBLE ? mDispriceTv.getText().toString() : mNoDiscountPriceTv.getText().toString();
    }
}
