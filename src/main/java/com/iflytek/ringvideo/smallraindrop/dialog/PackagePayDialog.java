/*
 * A title-less pay dialog with three radio choices, a pay text and a close image. The radio group
 * keeps payType in step with the checked button, and a tap on pay hands that number to the
 * PayListener. Neither the pay tap nor a check change dismisses the dialog.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;

/**
 * 购买套餐包的支付弹框: balance, WeChat or Alipay. Pay calls onPay with 1 WeChat, 2 Alipay,
 * 3 balance.
 */
public class PackagePayDialog extends Dialog {
    private PayListener mPaylitener;
    private RadioButton mBalanceRtn;
    /**
     * Starts at 3, so a pay tap before any check change reports balance, whichever button the
     * layout checks at first.
     */
    private int payType = 3;

    public PackagePayDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_package_pay, null);
        mBalanceRtn = (RadioButton) view.findViewById(R.id.balance_rtn);
        RadioGroup payGroup = (RadioGroup) view.findViewById(R.id.paygroup);
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves payType at its last value.
                if (checkedId == R.id.weixin_rtn) {
                    payType = 1;
                } else if (checkedId == R.id.paybao_rtn) {
                    payType = 2;
                } else if (checkedId == R.id.balance_rtn) {
                    payType = 3;
                }
            }
        });
        view.findViewById(R.id.paytv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPaylitener != null) {
                    mPaylitener.onPay(payType);
                }
            }
        });
        // Closing only dismisses the dialog; the PayListener is not told.
        view.findViewById(R.id.closeimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    public void setPayListener(PayListener mPaylitener) {
        this.mPaylitener = mPaylitener;
    }

    /**
     * Selects balance payment.
     */
    public void setBalancecheckes() {
        // Checking the balance button fires the group listener, which sets payType to 3. If it is
        // already checked, nothing changes.
        mBalanceRtn.setChecked(true);
    }

    public void setBalancePrice(String price) {
        // The price sits between full-width parentheses; for example, "9.9" gives 余额支付（9.9）.
        mBalanceRtn.setText("余额支付（" + price + "）");
    }
}
