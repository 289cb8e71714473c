/*
 * Shows a titleless failure dialog with a reason text, a close icon that dismisses it and a retry
 * button that calls the registered onRestListener. The constructor inflates the layout and
 * attaches the retry handler in setCustom, then attaches the close handler in setEventListener.
 * setFailReason only updates the text. The retry handler reads the listener field at tap time, so
 * the listener may be registered after construction, and the dialog stays open unless that
 * listener dismisses it.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

public class FailReasonDialog extends Dialog {
    private ImageView mCancelImage;
    private TextView mFailReasonTv;
    private TextView mReteySetTv;

    public FailReasonDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        setCustom();
        setEventListener();
    }

    private void setCustom() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_failreson, null);
        mCancelImage = view.findViewById(R.id.cancelimage);
        mFailReasonTv =  view.findViewById(R.id.failresontv);
        mReteySetTv =  view.findViewById(R.id.retrysettv);

        // The no-title feature is requested before content is attached, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        // Asks the window to resize rather than pan when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mReteySetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes a retry tap do nothing.
                if(onRestListener!=null){
                    onRestListener.onRest();
                }
            }
        });
    }
    public void setFailReason(String failReason){
        mFailReasonTv.setText(failReason);
    }

    private void setEventListener() {
        mCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }
    public interface onRestListener{
        void onRest();
    }
    /**
     * This field has the same name as the interface. Inside expressions the name resolves to the
     * field, so the setter spells out the parameter type as FailReasonDialog.onRestListener.
     */
    public onRestListener onRestListener;

    public void setOnRestListener(FailReasonDialog.onRestListener onRestListener) {
        this.onRestListener = onRestListener;
    }
}
