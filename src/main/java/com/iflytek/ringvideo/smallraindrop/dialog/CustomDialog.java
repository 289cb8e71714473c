/*
 * A two-choice text dialog: the constructor inflates a layout with a title, content text, and left
 * and right text buttons, and the setters fill in their text, backgrounds and click listeners.
 * Nothing here dismisses the dialog on a click; the listeners passed in must do that if needed.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

public class CustomDialog extends Dialog {
    private TextView saveTv, noSaveTv;
    private TextView titleTv, mContentTv;

    public CustomDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null);
        titleTv = (TextView) mView.findViewById(R.id.title);
        saveTv = (TextView) mView.findViewById(R.id.save_tv);
        noSaveTv = (TextView) mView.findViewById(R.id.nosave_tv);
        mContentTv = (TextView) mView.findViewById(R.id.content_tv);
        // Goes through super.setContentView because this class's own setContentView overrides do
        // nothing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(mView);
    }


    public void setContent(String string) {
        mContentTv.setText(string);
    }

    /**
     * Content visibility is decided here from the content text at call time, so setContent must
     * come before setTilte for the content to stay visible.
     */
    public void setTilte(String tilte) {
        if (TextUtils.isEmpty(mContentTv.getText().toString())) {
            mContentTv.setVisibility(View.GONE);
        }
        titleTv.setText(tilte);
    }
    /**
     * All three overrides are empty, so outside calls cannot replace the inflated layout.
     */
    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setContentView(View view) {

    }

    public void setRightText(String rightText) {
        saveTv.setText(rightText);
    }

    /**
     * Styles the right (save) text's background and colour; setLeftTextbac sets only the left
     * background.
     */
    public void setRightTextbac(Drawable drawable, int color) {
        saveTv.setBackground(drawable);
        saveTv.setTextColor(color);
    }
    public void setLeftTextbac(Drawable drawable) {
        noSaveTv.setBackground(drawable);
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
