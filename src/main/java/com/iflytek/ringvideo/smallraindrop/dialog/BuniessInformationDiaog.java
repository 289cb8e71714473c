/*
 * Shows a title-less dialog from dialog_busniess_info in the WaitDialogStyle theme, with a close
 * image that dismisses it and a text for completing business information. The constructor inflates
 * and finds the views before setListener runs, because the listeners are attached to those found
 * views.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

/**
 * 完善商务信息dailog
 */
public class BuniessInformationDiaog extends Dialog{
   private TextView mComBunInfoTV;
   private ImageView mCloseIma;
    public BuniessInformationDiaog(@NonNull Context context) {
        super(context,R.style.WaitDialogStyle);
        setCustom();
        setListener();
    }

    private void setCustom() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_busniess_info, null);
        mComBunInfoTV=view.findViewById(R.id.completebuniessinfotv);
        mCloseIma=view.findViewById(R.id.closeimage);
        // This is requested before setContentView, because window features cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }
    private void setListener() {
        mCloseIma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mComBunInfoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
