/*
 * Shows a titleless two-button confirmation dialog from a fixed layout. The constructor inflates
 * the layout and caches both buttons, and the setters only change each button's label or click
 * handler. Nothing here dismisses the dialog, so each handler passed in decides what happens after
 * a tap.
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

/**
 * @description: 是否删除员工对话框
 */
public class DeleteEmplyeeDialog extends Dialog {
    private TextView saveTv;
    private TextView noSaveTv;

    public DeleteEmplyeeDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        setCustomDialog();
    }
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_emplyee, null);
        saveTv = mView.findViewById(R.id.save_tv);
        noSaveTv = mView.findViewById(R.id.nosave_tv);

        // The no-title feature is requested before content is attached, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(mView);
    }
    /**
     * The right-hand label and the positive listener share save_tv, and the left-hand label and
     * the negative listener share nosave_tv.
     */
    public void setRightText(String positive){
        this.saveTv.setText(positive);
    }
    public void setLeftText(String positive){
        this.noSaveTv.setText(positive);
    }
    public void setOnPositiveListener(View.OnClickListener onPositiveListener) {
        this.saveTv.setOnClickListener(onPositiveListener);
    }

    public void setOnNegativeListener(View.OnClickListener onNegativeListener) {
        this.noSaveTv.setOnClickListener(onNegativeListener);
    }
}
