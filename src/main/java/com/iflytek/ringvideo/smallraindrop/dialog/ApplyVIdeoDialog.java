/*
 * Shows a title-less dialog inflated from dialog_apply_order in the WaitDialogStyle theme; its
 * only wired control is a close image that dismisses it.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iflytek.ringvideo.smallraindrop.R;

/**
 * 申请
 */
public class ApplyVIdeoDialog extends Dialog{
    private ImageView mCancel ;
    public ApplyVIdeoDialog(@NonNull Context context) {
        super(context,R.style.WaitDialogStyle);
        setCustom();
    }

    private void setCustom() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_apply_order, null);
        mCancel=view.findViewById(R.id.closeimage);
        // The no-title request has to come before setContentView, and the listener is attached
        // after the close image has been found in the inflated view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
