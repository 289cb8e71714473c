/*
 * A title-less notice whose single confirm text only dismisses it. It takes no listener and
 * reports nothing back to the host.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.ringvideo.smallraindrop.R;

/**
 * 套餐说明的弹框.
 */
public class PackageTipDialog extends Dialog {

    public PackageTipDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        // The layout must hold suretv, or this line throws.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_package_tip, null);
        view.findViewById(R.id.suretv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Requested before setContentView, since window features are refused once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }
}
