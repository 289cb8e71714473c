/*
 * Base adapter that SwipeMenuListView asks, through getSwipEnableByPosition, before letting a row
 * slide. Every row may swipe unless a subclass overrides it, and the view type count is fixed at
 * three.
 */
package com.iflytek.ringvideo.smallraindrop.swipemenulist;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter for SwipeMenuListView whose subclasses may say, row by row, whether the row
 * can be swiped open.
 */
public abstract class BaseSwipListAdapter<T> extends ArrayAdapter<T> {

    public BaseSwipListAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    /**
     * Rows of a swipe list come in up to three kinds (getItemViewType 0 to 2).
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
