/*
 * Upload overlay with a cancel text, a circular progress view and a hint. The references are bound
 * in onFinishInflate, and every setter forwards straight to one of them, so the setters need
 * inflation to have finished.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

public class UpLoadView extends RelativeLayout{

    private TextView mCancelUpTv;
    private CircleProgressView mCircleProgressView;
    private TextView mHintTv;

    public UpLoadView(Context context) {
        super(context);
    }

    public UpLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCancelUpTv = (TextView)findViewById(R.id.cancelup_tv);
        mCircleProgressView = (CircleProgressView)findViewById(R.id.progress_view);
        mHintTv = (TextView)findViewById(R.id.hint_tv);
    }

    /**
     * The listener goes directly onto the cancel text view, so the whole text is the tap target.
     */
    public void setOnCancelListener(View.OnClickListener listener){
        mCancelUpTv.setOnClickListener(listener);
    }

    public void setCancelText(String text){
        mCancelUpTv.setText(text);
    }

    public void setHintTextVisbility(int visibility){
        mHintTv.setVisibility(visibility);
    }

    /**
     * Passed through unchanged; the accepted range is whatever CircleProgressView.setProgress
     * handles.
     */
    public void setProgress(int progress){
        mCircleProgressView.setProgress(progress);
    }
}
