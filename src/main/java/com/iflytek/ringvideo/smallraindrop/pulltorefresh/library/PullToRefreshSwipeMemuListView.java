/*
 * Plugs a SwipeMenuListView into PullToRefreshBase, so row swipe menus and pull-to-refresh share
 * one list. The base class calls createRefreshableView to get the child and addHeaderLayout to
 * place its pull header.
 */
package com.iflytek.ringvideo.smallraindrop.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.iflytek.ringvideo.smallraindrop.swipemenulist.SwipeMenuListView;

/**
 * A SwipeMenuListView with pull-down refresh and pull-up loading. The pull-down header is the
 * list's own header view, so item clicks count it as position 0.
 */
public class PullToRefreshSwipeMemuListView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshSwipeMemuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMemuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context) {
        return new SwipeMenuListView(context);
    }

    @Override
    protected void addHeaderLayout(LoadingLayout header) {
        // Zero height keeps the header row taking no space until its height is changed.
        // AbsListView params are used because the header is a row inside the list.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The false flag makes the header row not selectable, so tapping it gives no item click.
        getRefreshableView().addHeaderView(header, null, false);
    }
}
