/*
 * Prompts the user to go and recharge. The constructor inflates dialog_rechage into an untitled
 * window, then wires its two buttons. Confirm opens AccountBalanceActivity and closes the dialog;
 * cancel only closes it. setCutom must run before initEvent, because initEvent uses the views that
 * setCutom looks up.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.AccountBalanceActivity;

/**
 * 去充值弹框
 */

public class RechangeDialog extends Dialog {
    private String TAG = "RechangeDialog";
    private ImageView mRechageImage;
    private TextView mConfirm;
    private TextView mCancel;


    public RechangeDialog(@NonNull Context context) {
        // WaitDialogStyle supplies the window look; the content itself comes from the layout
        // inflated below.
        super(context, R.style.WaitDialogStyle);
        setCutom();
        initEvent();
    }

    private void setCutom() {

        // The layout is inflated with no parent and then attached by super.setContentView, which
        // makes it the dialog's whole content.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rechage, null);
        mRechageImage = (ImageView) inflate.findViewById(R.id.rechageimage);
        mConfirm = (TextView) inflate.findViewById(R.id.confirm);
        mCancel = (TextView) inflate.findViewById(R.id.cancel);

        //去掉dialog的标题，需要在setContentView()之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(inflate);
        //设置 当软键盘出现时，主动推动视图以方便用户输入
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initEvent() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick:去充值界面 ");
                // The activity is started from the dialog's own context before the dialog is
                // dismissed, so one tap both opens the balance screen and closes this prompt.
                Intent intet = new Intent(getContext(), AccountBalanceActivity.class);
                getContext().startActivity(intet);
                RechangeDialog.this.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick:取消 ");
                // Cancel only closes the dialog; nothing else is started or reported.
                RechangeDialog.this.dismiss();
            }
        });

    }


}
