// Replacement for the CoverFlow library (me.crosswall.lib.coverflow), which no registry serves: a
// layout that holds a narrower ViewPager (its child in the layout) and shows the side pages
// around it. Touches beside the pager still scroll it; a tap on a side page makes it the current
// page and is reported to the PageItemClickListener (the current page takes its own taps).
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {

    private ViewPager pager;
    private PageItemClickListener pageItemClickListener;
    private final Point center = new Point();
    private final Point initialTouch = new Point();
    private final int touchSlop;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) getChildAt(i);
                pager.setClipChildren(false);
            }
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setPageItemClickListener(PageItemClickListener pageItemClickListener) {
        this.pageItemClickListener = pageItemClickListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.x = w / 2;
        center.y = h / 2;
    }

    //touches beside the pager: a drag scrolls the pager, a tap picks the side page under it
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pager == null) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            initialTouch.set(x, y);
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                && Math.abs(x - initialTouch.x) < touchSlop && Math.abs(y - initialTouch.y) < touchSlop) {
            onTap(x);
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        ev.offsetLocation(center.x - initialTouch.x, center.y - initialTouch.y);
        return pager.dispatchTouchEvent(ev);
    }

    private void onTap(int x) {
        int position = pager.getCurrentItem();
        if (x < pager.getLeft()) {
            position -= 1 + (pager.getLeft() - x) / Math.max(1, pager.getWidth());
        } else if (x > pager.getRight()) {
            position += 1 + (x - pager.getRight()) / Math.max(1, pager.getWidth());
        }
        if (pager.getAdapter() == null || position < 0 || position >= pager.getAdapter().getCount()) {
            return;
        }
        View page = pageAt(x);
        if (position != pager.getCurrentItem()) {
            pager.setCurrentItem(position, true);
        }
        if (pageItemClickListener != null) {
            pageItemClickListener.onItemClick(page != null ? page : pager, position);
        }
    }

    //the pager's child under x (in this layout's coordinates), if any
    private View pageAt(int x) {
        int pagerX = x - pager.getLeft() + pager.getScrollX();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (pagerX >= child.getLeft() && pagerX < child.getRight()) {
                return child;
            }
        }
        return null;
    }
}
