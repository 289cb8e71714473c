/*
 * SwipeMenuListView calls this to fill the menu of each newly built row.
 */
package com.iflytek.ringvideo.smallraindrop.swipemenulist;

/**
 * Fills the menu of a new row; menu.getViewType() tells which kind of row it is for.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
