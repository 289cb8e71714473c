/*
 * Draws a one-line divider whose width follows the parent's spec and whose height is fixed.
 */
package com.iflytek.drippaysdk.paydialog;

import android.content.Context;
import android.view.View;

//支付项之间的分割线, 高1dp, 颜色由setBackgroundColor设置
public class DivideLineView extends View {

    public DivideLineView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dp rounded to pixels and never below 1, e.g. density 2.75 gives 3 px and
        // density 0.75 gives 1 px.
        int height = Math.max(1, (int) (getResources().getDisplayMetrics().density + 0.5f));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
