/*
 * Lets the user pick one of two payment options and then pay. Two radio buttons, each inside its
 * own row, are kept mutually exclusive by hand through both row and button clicks. Their
 * checked-change listeners write the choice into payType, and a tap on the pay text hands payType
 * to the registered PayListener. The layout sets which button starts checked.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;

public class RechargePayDialog extends Dialog {
    private TextView mPayTV;
    private PayListener mPaylitener;
    private RadioButton wxpayRtn;
    private RadioButton paybaoRtn;
    private RelativeLayout paybaoView;
    private RelativeLayout weixinPayView;
    /**
     * 1 stands for the weixin_rtn button and 2 for the paybao_rtn button. It changes only when a
     * button becomes checked, so it holds the most recent selection and stays 1 until paybao_rtn
     * is checked.
     */
    private int payType = 1;

    public RechargePayDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        setCustom();
        initlistener();
    }

    /**
     * 设置弹框的内容
     */
    private void setCustom() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recharge_item, null);
        paybaoView = (RelativeLayout) inflate.findViewById(R.id.paybao_layout);
        weixinPayView = (RelativeLayout) inflate.findViewById(R.id.weixinpay_view);
        wxpayRtn = (RadioButton) inflate.findViewById(R.id.weixin_rtn);
        paybaoRtn = (RadioButton) inflate.findViewById(R.id.paybao_rtn);
        mPayTV = (TextView) inflate.findViewById(R.id.paytv);
        //去掉dialog的标题，需要在setContentView()之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(inflate);
        Window window = getWindow();
        // No text is entered here, so the soft keyboard is kept hidden when the dialog window
        // shows.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    //监听
    private void initlistener() {
        mPayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When AbAppUtil.isFastClick() returns true, the tap is dropped, so a quick double
                // tap does not call onPay twice.
                if (AbAppUtil.isFastClick()) {
                    return;
                }
                // With no listener set, the tap does nothing. This handler never dismisses the
                // dialog, whether or not a listener is set.
                if (mPaylitener != null) {
                    mPaylitener.onPay(payType);
                }


            }
        });
        weixinPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A switch happens only when the other option is checked; tapping the row that is
                // already selected changes nothing. Checking wxpayRtn here fires its checked
                // listener, which sets payType to 1.
                if (paybaoRtn.isChecked()) {
                    wxpayRtn.setChecked(true);
                    paybaoRtn.setChecked(false);
                }
            }
        });
        paybaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the weixin row. Checking paybaoRtn sets payType to 2 through its
                // checked listener.
                if (wxpayRtn.isChecked()) {
                    paybaoRtn.setChecked(true);
                    wxpayRtn.setChecked(false);
                }
            }
        });

        // A click on a radio button has already checked it by the time onClick runs, so in
        // practice this clears the other button. For example, tapping wxpayRtn while paybaoRtn is
        // on leaves wxpayRtn checked and unchecks paybaoRtn.
        wxpayRtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paybaoRtn.isChecked()) {
                    wxpayRtn.setChecked(true);
                    paybaoRtn.setChecked(false);
                }
            }
        });

        paybaoRtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wxpayRtn.isChecked()) {
                    paybaoRtn.setChecked(true);
                    wxpayRtn.setChecked(false);
                }
            }
        });

        // Only the transition to checked is handled. The uncheck that the click handlers cause on
        // the other button is ignored, so payType cannot be overwritten by it.
        wxpayRtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    payType = 1;
                }
            }
        });
        paybaoRtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    payType = 2;

                }


            }
        });
    }

    /**
     *
     * @param mPaylitener 设置点击支付监听
     */
    public void setPayListener(PayListener mPaylitener) {
        // The listener can be set or replaced at any time. The pay click reads this field when it
        // fires, so the latest listener set is the one called.
        this.mPaylitener = mPaylitener;
    }
}
