/*
 * Base for dialogs whose layout is inflated in the constructor and whose window is centered and
 * sized to a fraction of the screen width in onCreate. Subclasses may change widthRatio or
 * canceledOnTouchOutside before the dialog is first shown, because both are read there.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    protected View contentView;

    protected Context context;

    protected double widthRatio = 0.76;

    protected boolean canceledOnTouchOutside = true;

    protected abstract int getLayoutId();

    protected abstract void initViews(View v);

    protected BaseDialog(Context context,int themeResId){
        super(context,themeResId);
        this.context = context;
        // getLayoutId and initViews run inside this constructor, before a subclass's own field
        // initializers, so they must not depend on subclass fields.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initViews(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(contentView);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        applyWindowWidth();
    }

    /**
     * 根据width进行设置
     */
    protected void applyWindowWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = per2px(widthRatio);
        getWindow().setAttributes(params);
    }

    /**
     * 百分比转px
     */
    public int per2px(double percent) {
        // Ratios outside 0 to 1 give 0. Otherwise the screen width is scaled and rounded up; for
        // example, 1080 px at 0.76 gives 820.8, which becomes 821.
        if (percent < 0 || percent > 1) {
            return 0;
        }
        return (int) Math.ceil(context.getResources().getDisplayMetrics().widthPixels * percent);
    }
}
