/*
 * Builds a titleless version-update dialog from one fixed layout and exposes setters for its
 * title, body text, two button labels and two click handlers. The constructor inflates the layout
 * once and caches the four text views, and each setter writes straight to one of them, so the
 * setters work any time after construction. The public setContentView overloads are emptied, so
 * the inflated layout stays the dialog's only content.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

/**
 * @description: 版本更新对话框
 */
public class CustomVersionDialog extends Dialog {
    private TextView titleTv;
    private TextView saveTv;
    private TextView noSaveTv;
    private TextView mContentTv;

    public CustomVersionDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_version, null);
        titleTv = mView.findViewById(R.id.title);
        saveTv = mView.findViewById(R.id.save_tv);
        noSaveTv = mView.findViewById(R.id.nosave_tv);
        mContentTv = mView.findViewById(R.id.content_tv);
        // The no-title feature must be requested before any content is attached to the window, so
        // this call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the superclass directly, because this class's own setContentView overloads do
        // nothing.
        super.setContentView(mView);
    }
    public void setContent(String content) {
        this.mContentTv.setText(content);
    }
    public void setTilte(String title) {
        titleTv.setText(title);
        // Fake bold makes the paint draw the title heavier without changing its typeface.
        titleTv.getPaint().setFakeBoldText(true);
    }
    // 内容视图固定，外部设置被忽略
    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }
    /**
     * The right-hand label and setOnPositiveListener both act on save_tv, and the left-hand label
     * and setOnNegativeListener both act on nosave_tv.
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
