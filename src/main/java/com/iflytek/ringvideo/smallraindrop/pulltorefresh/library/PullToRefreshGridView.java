/*
 * Gives PullToRefreshBase a plain GridView as its scrolling child; the base class supplies the
 * pulling, header and loading behaviour and calls createRefreshableView once to obtain that child.
 */
package com.iflytek.ringvideo.smallraindrop.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView with pull-down refresh and pull-up loading.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        return new GridView(context);
    }
}
