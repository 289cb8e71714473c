/*
 * A title-less prompt with a confirm text, a close image and a message line set through
 * setUnSetText. The close image always dismisses the dialog. Confirm dismisses only while no
 * listener is set; otherwise it goes to the host.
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
 * 提示为未订购的员工订购视频彩铃的弹框. Without a sure listener the button only dismisses.
 */
public class OrderVideoDialog extends Dialog {
    private TextView mUnSetTv;
    /**
     * Null until setOnSureClickListener is called. Setting it moves the dismiss on confirm from
     * this dialog to the listener.
     */
    private OnSureClickListener onSureClickListener;

    public OrderVideoDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_video, null);
        mUnSetTv = (TextView) view.findViewById(R.id.unsettv);
        TextView sure = (TextView) view.findViewById(R.id.suretv);
        ImageView close = (ImageView) view.findViewById(R.id.closeimage);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a listener is set, the dialog no longer dismisses on confirm. For example,
                // a listener that never calls dismiss leaves the dialog showing after every
                // confirm tap.
                if (onSureClickListener != null) {
                    onSureClickListener.onSureClick();
                } else {
                    dismiss();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    public void setUnSetText(String text) {
        mUnSetTv.setText(text);
    }

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    public interface OnSureClickListener {
        void onSureClick();
    }
}
