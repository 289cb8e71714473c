/*
 * A title-less confirm dialog. Cancel always dismisses it. Confirm only forwards to the
 * OnViewClickListener given through setViewClick, so closing is left to whatever that listener
 * does.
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
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;

/**
 * 确认是否设为彩铃的弹框: confirm calls the listener, which dismisses; cancel dismisses.
 */
public class IsSetVideoDialog extends Dialog {
    /**
     * Null until setViewClick is called. It may be replaced at any time, and the latest listener
     * set gets the next confirm tap.
     */
    private OnViewClickListener onViewClickListener;

    public IsSetVideoDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_is_set_video, null);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a confirm tap does nothing and the dialog stays open.
                if (onViewClickListener != null) {
                    onViewClickListener.onClick();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Placed before setContentView because window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    public void setViewClick(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}
