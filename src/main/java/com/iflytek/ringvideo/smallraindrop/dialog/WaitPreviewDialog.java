/*
 * Dialog that wraps a RoundProgressView and keeps no progress state of its own. Every setter
 * forwards straight to the view: the max count, the current count and two colours. The view is
 * found once during construction, so the setters work before show.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.view.RoundProgressView;

public class WaitPreviewDialog extends Dialog{

    private RoundProgressView mProgressView;

    public WaitPreviewDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        setCustom();
    }

    private void setCustom() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wait_preview, null);
        mProgressView = (RoundProgressView) view.findViewById(R.id.progress_view);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.setContentView(view);
    }

    public void setMaxProgress(float maxProgress){
        mProgressView.setMaxCount(maxProgress);
    }

    public void setCurrentProgress(float currentProgress){
        mProgressView.setCurrentCount(currentProgress);
    }
    /**
     * Calls the View background setter on the progress view, while setProgressColor uses
     * RoundProgressView's own setter.
     */
    public void setBackGroundColor(int color){
        mProgressView.setBackgroundColor(color);
    }

    public void setProgressColor(int color){
        mProgressView.setProgressColor(color);
    }

}
