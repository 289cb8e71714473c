/*
 * Wraps one listener of the nested OnPageChangeListener type in a support ViewPager listener that
 * forwards all three callbacks unchanged. No offscreen page limit is set here.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that keeps the fewest pages beside the shown one (the support pager's minimum, one
 * each side) and reports page changes through its own listener type.
 */
public class NoPreloadViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Clearing first makes this a setter: each call replaces every listener added before,
        // including ones added directly with addOnPageChangeListener. A null listener leaves none
        // at all.
        clearOnPageChangeListeners();
        if (listener == null) {
            return;
        }
        // The adapter passes the pager's own arguments straight through, with no filtering or
        // reordering of the callbacks.
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
