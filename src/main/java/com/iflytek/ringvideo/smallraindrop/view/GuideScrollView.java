/*
 * A horizontal scroll view that scales the fling speed down before the normal fling runs.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class GuideScrollView extends HorizontalScrollView {
    public GuideScrollView(Context context) {
        super(context);
    }

    public GuideScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer division, so 4500 px/s becomes 4 and any speed below 1000 in magnitude becomes 0.
     */
    @Override
    public void fling(int velocityX) {
        // 大幅降低惯性滑动速度
        super.fling(velocityX / 1000);
    }
}
