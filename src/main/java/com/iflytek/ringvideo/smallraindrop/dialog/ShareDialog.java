/*
 * Dialog whose whole content is a ShareView inflated from share_layout, built with the default or
 * a given theme. setShareListener passes the listener on to that view.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.ShareListner;
import com.iflytek.ringvideo.smallraindrop.view.ShareView;

public class ShareDialog extends Dialog {

    private ShareView mShareView;

    public ShareDialog(Context context) {
        super(context);
        setContent();
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        setContent();
    }

    public void setShareListener (ShareListner mShareLitener){
        // setContent runs in both constructors, so the view is already set when a caller reaches
        // this.
        if(mShareView!=null){
            mShareView.setShareListener(mShareLitener);
        }
    }

    private void setContent(){
        // The title feature has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShareView = (ShareView) LayoutInflater.from(getContext()).inflate(R.layout.share_layout,null);
        super.setContentView(mShareView);
    }
}
