/*
 * Shows a title-less dialog in the WaitDialogStyle theme with a tip text taken from
 * Constant.vrsp_app_add_phone_no_txt, and closes it when the confirm text is tapped. The
 * constructor builds the view before wiring the listener, because the listener needs mSureTv to
 * have been found.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

/**
 * 添加说明
 */
public class AddInnstructionsDialog extends Dialog{
    private TextView mTipTV;
    private TextView mSureTv;
    public AddInnstructionsDialog(@NonNull Context context) {
        super(context,R.style.WaitDialogStyle);
        setCustomView();
        setEventListenr();
    }

    private void setCustomView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_addnum_intruct, null);
        mTipTV = view.findViewById(R.id.tiptv);
        // Concatenating with an empty string turns the constant into a String, whatever its
        // declared type.
        mTipTV.setText(""+ Constant.vrsp_app_add_phone_no_txt);
        mSureTv = view.findViewById(R.id.suretv);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    private void setEventListenr() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
