/*
 * A title-less dialog with a title and two text buttons; the host sets their labels and click
 * listeners. It wires no clicks itself, so a button closes the dialog only if the host's listener
 * calls dismiss.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

/**
 * Two-button confirm dialog with a title; the buttons do not dismiss by themselves.
 */
public class LoginoutDialog extends Dialog {
    /**
     * saveTv is both the right-hand text and the positive button, and noSaveTv is the left-hand
     * text and the negative one. So setRightText and setOnPositiveListener act on the same view.
     */
    private TextView saveTv, noSaveTv;
    private TextView titleTv;

    public LoginoutDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loginout, null);
        titleTv = (TextView) mView.findViewById(R.id.title);
        saveTv = (TextView) mView.findViewById(R.id.save_tv);
        noSaveTv = (TextView) mView.findViewById(R.id.nosave_tv);
        // Requested before setContentView, the only order Android accepts.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(mView);
    }

    public void setTilte(String tilte) {
        titleTv.setText(tilte);
    }

    public void setRightText(String rightText) {
        saveTv.setText(rightText);
    }

    public void setLeftText(String leftText) {
        noSaveTv.setText(leftText);
    }

    public void setOnPositiveListener(View.OnClickListener pclickListener) {
        saveTv.setOnClickListener(pclickListener);
    }

    public void setOnNegativeListener(View.OnClickListener nclickListener) {
        noSaveTv.setOnClickListener(nclickListener);
    }
}
