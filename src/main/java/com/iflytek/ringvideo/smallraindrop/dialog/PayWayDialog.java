/*
 * Abstract base for title-less bottom-sheet pay dialogs built from any layout that carries its
 * ids. The radio group keeps payType in step with the checked way, and a user tap on a way also
 * broadcasts wayAction. A tap on 去支付 asks canPay and then hands payType to the PayListener. The
 * close image dismisses the dialog and calls the listener's cancel.
 */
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;

/**
 * What the order dialogs (PayCheckDialog, BusinessPayDialog) share: a bottom sheet with the way to
 * pay, 1 WeChat, 2 Alipay, 3 balance, 4 package, as the hosts' onPay map it to the server's payType;
 * the total, 去支付 and the close control. Picking a way tells the host, by a broadcast of the
 * dialog's action with the extra "ispackage", so it can redo the total.
 */
public abstract class PayWayDialog extends Dialog {
    private String TAG = "PayWayDialog";
    private String wayAction;
    /**
     * Starts at 3, so a dialog whose way is never changed pays by balance.
     */
    private int payType = 3;
    private PayListener mPaylitener;
    private TextView mRecommendTv, mTotalPriceTv;
    private RadioButton mPackageRtn, mBalanceRtn, mWeixinRtn, mPaybaoRtn;

    /**
     * The layout must hold recommendtv, totalpricetv, the four way buttons, paygroup, paytv and
     * closeimage. A missing one is null, and its first use throws.
     */
    public PayWayDialog(@NonNull Context context, int layout, String wayAction) {
        super(context, R.style.WaitDialogStyle);
        this.wayAction = wayAction;
        View view = LayoutInflater.from(getContext()).inflate(layout, null);
        mRecommendTv = (TextView) view.findViewById(R.id.recommendtv);
        mTotalPriceTv = (TextView) view.findViewById(R.id.totalpricetv);
        mPackageRtn = (RadioButton) view.findViewById(R.id.package_rtn);
        mBalanceRtn = (RadioButton) view.findViewById(R.id.balance_rtn);
        mWeixinRtn = (RadioButton) view.findViewById(R.id.weixin_rtn);
        mPaybaoRtn = (RadioButton) view.findViewById(R.id.paybao_rtn);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        // Set after setContentView. It pins the sheet to the bottom, screen-wide and as tall as
        // its content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs after setContentView because it finds paygroup, paytv and closeimage through the
        // dialog's content.
        initPayWay();
    }

    private void initPayWay() {
        ((RadioGroup) findViewById(R.id.paygroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves payType unchanged.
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
                // A RadioButton click checks the button before its OnClickListener runs, so the
                // group listener has already updated payType here. Tapping the way that is already
                // checked broadcasts again with the same value.
                Intent intent = new Intent(wayAction);
                // True only for type 4.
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
                // canPay is asked first, so a subclass can stop the tap with its own message.
                // Without a listener nothing happens, and paying never dismisses the dialog.
                if (canPay() && mPaylitener != null) {
                    Log.d(TAG, "onClick: payType=" + payType);
                    mPaylitener.onPay(payType);
                }
            }
        });
        findViewById(R.id.closeimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is called first, then the listener's cancel. With no listener, closing
                // only dismisses.
                dismiss();
                if (mPaylitener != null) {
                    mPaylitener.cancel();
                }
            }
        });
    }

    /**
     * Whether 去支付 may go on to the host; a dialog that needs more from the user first says so.
     */
    protected boolean canPay() {
        return true;
    }

    public void setPayListener(PayListener mPaylitener) {
        this.mPaylitener = mPaylitener;
    }

    public void setTotalPrice(String price) {
        mTotalPriceTv.setText(price);
    }

    public String getTotalStr() {
        return mTotalPriceTv.getText().toString();
    }

    public void setBalancePrice(String price) {
        mBalanceRtn.setText("余额支付（" + price + "）");
    }

    public void setPayPackageTv(String name, String num) {
        // The count follows the name in full-width parentheses; for example, setPayPackageTv("P",
        // "2") shows P（2）.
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
        // Types 1 to 4 pick indexes 0 to 3. For example, setPackagePay(2) checks mPaybaoRtn, and
        // the group listener then sets payType to 2. Any other type throws
        // ArrayIndexOutOfBoundsException.
        ways[type - 1].setChecked(true);
    }

    public int getPayType() {
        // Reflects the last checked way, or 3 if the check has never changed.
        return payType;
    }
}
