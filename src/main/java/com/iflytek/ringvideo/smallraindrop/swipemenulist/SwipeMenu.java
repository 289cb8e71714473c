/*
 * Holds one row's menu items in insertion order together with that row's view type.
 * SwipeMenuListView builds one for each newly created row and lays the items out left to right.
 */
package com.iflytek.ringvideo.smallraindrop.swipemenulist;

import java.util.ArrayList;
import java.util.List;

/**
 * The items one row shows when it is swiped open, in order.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private final int mViewType;

    public SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }
}
