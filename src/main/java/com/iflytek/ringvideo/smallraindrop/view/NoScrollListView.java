/*
 * Swaps the height spec for a large AT_MOST one on every measure. The list then sizes itself to
 * all its rows and leaves scrolling to the enclosing ScrollView, while the width spec passes
 * through unchanged.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as high as all its rows, for use inside a ScrollView.
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size a MeasureSpec can carry lets the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting by two keeps the size within the 30 bits a MeasureSpec holds beside its two
        // mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
