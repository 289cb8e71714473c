/*
 * Loading dialog whose image spins around its own centre without end. Every constructor calls
 * init, which creates the animation and starts it. startAnimation and stopAnimation restart or
 * cancel that same Animation object. The dialog closes with back but not with a touch outside it.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

public class WaitDialog extends Dialog {
    private ImageView imageView;
    private Animation animation;
    private TextView wait_tv;

    public WaitDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        init();
    }

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public WaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wait, null);
        imageView = (ImageView) view.findViewById(R.id.waiting_img);

        // Both pivots are 0.5 relative to the image itself, so it turns in place. Each 0 to 360
        // degree turn takes 500 ms and repeats indefinitely.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(-1);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void startAnimation() {
        // Restarts the stored animation from 0 degrees. It can be called again after
        // stopAnimation.
        imageView.startAnimation(animation);
    }

    public void stopAnimation() {
        // Cancelling stops the running rotation, but the Animation object is kept for a later
        // startAnimation.
        animation.cancel();
    }

}
