/*
 * Builds a popup from a layout id through the Builder, then shows it either dropped below an
 * anchor view or centred above it. Each show dims the host activity's window to the Builder's
 * alpha, and a dismiss listener restores full opacity. The usual order is to build once, show,
 * then dismiss; dimming only takes effect when the context is an Activity.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 自定义的PopupWindow: the caller's layout in a popup shown below or above a view. The window
 * behind is dimmed to the Builder's alpha while the popup shows.
 */
public class CustomPopupWindow {
    private PopupWindow mPopupWindow;
    private View contentview;
    private Context mContext;
    private float mAlpha;

    /**
     * The constructor is private, so only Builder.build() creates instances, and by then every
     * Builder value has been set.
     */
    private CustomPopupWindow(Builder builder) {
        mContext = builder.context;
        mAlpha = builder.alpha;
        // The layout is inflated with a null parent, so the root's own layout params are dropped
        // and the size comes from the Builder.
        contentview = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        // Not focusable, so the text field the popup drops from keeps the keyboard; a touch
        // outside closes it.
        mPopupWindow = new PopupWindow(contentview, builder.width, builder.height, false);
        // A background is set so that outside touches are delivered and close the popup on older
        // platform versions; colour 0 is fully transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // The listener is registered once here, so the alpha reset runs on every close, whether it
        // comes from dismiss() or from an outside touch.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * 根据id获取popupwindow中的view
     */
    public View getItemView(int viewId) {
        // The lookup searches the inflated content only and returns null for ids outside it.
        return contentview.findViewById(viewId);
    }

    public CustomPopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        // The window is dimmed after showing; with the Builder's default of 1f nothing visibly
        // changes.
        setWindowAlpha(mAlpha);
        return this;
    }

    /**
     * Shows the popup centred above the anchor.
     */
    public CustomPopupWindow showUp(View anchor) {
        // UNSPECIFIED is passed as the whole spec, so the content measures at the size it wants;
        // that measured size places the popup even when the Builder gave a different width.
        contentview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup is centred on the anchor: an anchor at x=100 that is 200 wide, with content
        // 120 wide, gives x = 100 + (200-120)/2 = 140.
        int x = location[0] + (anchor.getWidth() - contentview.getMeasuredWidth()) / 2;
        // The popup's bottom meets the anchor's top: an anchor top of 800 with content 150 high
        // gives y = 650; an anchor near the screen top can make y negative.
        int y = location[1] - contentview.getMeasuredHeight();
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        setWindowAlpha(mAlpha);
        return this;
    }

    public void dismiss() {
        // Does nothing if the popup is not showing, so a second call has no effect.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        // Non-Activity contexts skip dimming, because only an Activity offers a window to change
        // here.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    public static class Builder {
        private Context context;
        /**
         * The layout id must be set before build(), because the constructor inflates it at once.
         */
        private int contentViewId;
        /**
         * Width and height default to 0; pass a size or a LayoutParams constant such as
         * WRAP_CONTENT, or the popup may show nothing.
         */
        private int width;
        private int height;
        /**
         * Defaults to 1f, which means no dimming unless setBackgroundAlpha is called.
         */
        private float alpha = 1f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}
