/*
 * A title-less dialog that plays a frame animation while it is open. Taps on its "see later" text
 * go to an OnSeelaterClick that the host sets.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

/**
 * 预览视频合成中的弹框, with a "see later" button.
 */
public class IsCreateDialog extends Dialog {
    private OnSeelaterClick onSeelaterClick;
    private ImageView mMakingImage;

    public IsCreateDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_is_create, null);
        mMakingImage = (ImageView) view.findViewById(R.id.makingimage);
        TextView seelater = (TextView) view.findViewById(R.id.seelatertv);
        seelater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing, and the dialog never dismisses
                // itself here.
                if (onSeelaterClick != null) {
                    onSeelaterClick.onSelect();
                }
            }
        });
        // This must come before setContentView, since Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    @Override
    public void show() {
        // The animation starts after super.show(), on every show. The makingimage drawable must be
        // an AnimationDrawable, or the cast throws.
        super.show();
        ((AnimationDrawable) mMakingImage.getDrawable()).start();
    }

    public void setOnSeelaterClick(OnSeelaterClick onSeelaterClick) {
        this.onSeelaterClick = onSeelaterClick;
    }

    public interface OnSeelaterClick {
        void onSelect();
    }
}
