/*
 * Makes itself the click listener of five child views once inflation finishes. Each click is
 * mapped by view id to one ShareListner call. Clicks that come before setShareListener, or after
 * it is given null, are ignored.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Share;
import com.iflytek.ringvideo.smallraindrop.listener.ShareListner;

/**
 * 分享面板
 * The share sheet (root of share_layout): QQ friend, QQ zone, WeChat and WeChat moments report
 * their Share id through ShareListner.onShare; the cancel text reports cancel().
 */
public class ShareView extends LinearLayout implements View.OnClickListener {
    private ShareListner mShareListener;

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only once the layout is inflated, so the listeners are attached here
        // rather than in the constructors. The view must therefore come from a layout that
        // contains all five ids.
        super.onFinishInflate();
        findViewById(R.id.share_qqfriend).setOnClickListener(this);
        findViewById(R.id.share_qqzone).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_friendcircle).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    public void setShareListener(ShareListner listener) {
        mShareListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is read on each click, so a listener set later applies from the next click
        // on.
        if (mShareListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.share_qqfriend:
                mShareListener.onShare(Share.QQFRIEND);
                break;
            case R.id.share_qqzone:
                mShareListener.onShare(Share.QQZONE);
                break;
            case R.id.share_weixin:
                mShareListener.onShare(Share.WEIXIN);
                break;
            case R.id.share_friendcircle:
                mShareListener.onShare(Share.FRIENDCIRCLE);
                break;
            case R.id.share_cancel:
                // Cancel reports through its own callback and carries no Share id.
                mShareListener.cancel();
                break;
            default:
                break;
        }
    }
}
