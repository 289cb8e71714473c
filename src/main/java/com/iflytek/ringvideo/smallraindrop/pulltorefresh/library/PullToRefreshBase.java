/*
 * Stacks the view from createRefreshableView between a header and a footer, both at zero height.
 * Touch handling waits for a vertical drag at the list's top or end, takes the gesture over, and
 * grows the header or footer by half the drag. A release past the row's natural height locks the
 * row open, sets mRefreshing and calls the listener. Until onRefreshComplete clears mRefreshing
 * and collapses both rows, this view ignores every touch.
 */
package com.iflytek.ringvideo.smallraindrop.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器
 * Holds a scrolling view (getRefreshableView). Pulling it down at its top, or up at its end, as the
 * Mode permits, shows a header or footer; released far enough, it stays shown and the
 * OnRefreshListener2 is told once, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final String TAG = "PullToRefreshBase";
    /**
     * Only half of the finger's travel goes into the header or footer.
     */
    private static final float FRICTION = 2f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private float mDownX;
    private float mDownY;
    private boolean mIsBeingDragged;
    /**
     * Which row the current drag drives; it is fixed when the drag starts.
     */
    private boolean mPullingFromStart;
    /**
     * True from a successful release until onRefreshComplete. While it is set, both touch methods
     * return false at once, so children get every touch.
     */
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * createRefreshableView runs inside this constructor, before a subclass's own field
     * initializers, so it cannot rely on the subclass's fields.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context);
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", Gravity.BOTTOM);
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", Gravity.TOP);
        // The refreshable view already exists here, which an override that inserts the header into
        // it needs.
        addHeaderLayout(mHeaderLayout);
        // Height 0 with weight 1 gives the refreshable view all the space the header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * Puts the pull-down header above the refreshable view; a list puts it in as its own header.
     */
    protected void addHeaderLayout(LoadingLayout header) {
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Must be called after every refresh. Otherwise mRefreshing stays true and the view keeps
     * ignoring touches.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        reset();
    }

    private void reset() {
        mHeaderLayout.setText("下拉刷新");
        mHeaderLayout.showProgress(false);
        mHeaderLayout.setVisibleHeight(0);
        mFooterLayout.setText("上拉加载更多");
        mFooterLayout.showProgress(false);
        mFooterLayout.setVisibleHeight(0);
    }

    /**
     * The list shows its first row from its top edge (or has no rows).
     */
    protected boolean isReadyForPullStart() {
        // A view that is not an AbsListView never starts a pull from the top unless a subclass
        // overrides this.
        if (!(mRefreshableView instanceof AbsListView)) {
            return false;
        }
        AbsListView list = (AbsListView) mRefreshableView;
        Adapter adapter = list.getAdapter();
        // An empty or unlaid list counts as at its top, so the header can still be pulled on an
        // empty list.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // The first row must sit at or below the top padding edge; scrolled up by even one pixel,
        // the list does not qualify.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /**
     * The list shows its last row down to its bottom edge.
     */
    protected boolean isReadyForPullEnd() {
        if (!(mRefreshableView instanceof AbsListView)) {
            return false;
        }
        AbsListView list = (AbsListView) mRefreshableView;
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            // Unlike the top check, an empty list never allows a pull from the end.
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Requires the adapter's last item to be the last visible row, with its bottom at or above
        // the bottom padding edge.
        return list.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts undecided; the header or footer takes over only once
                // checkDragStart agrees.
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkDragStart(ev);
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        // True only once a drag has begun; from then on this view takes the rest of the gesture
        // from its child.
        return mIsBeingDragged;
    }

    private void checkDragStart(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        // The move must pass the touch slop and be more vertical than horizontal. With a slop of
        // 16, dy 20 and dx 5 go on, while dy 20 and dx 25 stop here.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mIsBeingDragged = true;
            mPullingFromStart = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mIsBeingDragged = true;
            mPullingFromStart = false;
        }
        if (mIsBeingDragged) {
            // Moving the start point here makes the row grow from 0 instead of jumping by the slop
            // already travelled.
            mDownY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsBeingDragged = false;
                // Claims the gesture when no child took the down event, so later moves arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkDragStart(ev);
                }
                if (mIsBeingDragged) {
                    // Half the finger's travel since the drag start. For example, 200 pixels down
                    // gives a header 100 high, and 150 up gives -75, which the next line turns
                    // into a footer 75 high.
                    int distance = (int) ((ev.getY() - mDownY) / FRICTION);
                    LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
                    // Moving back past the start point clamps the height at 0.
                    int height = Math.max(0, mPullingFromStart ? distance : -distance);
                    layout.setVisibleHeight(height);
                    // The pull is far enough once the row is as tall as its content's natural
                    // height; the label flips back if the finger returns.
                    boolean past = height >= layout.contentHeight();
                    if (mPullingFromStart) {
                        layout.setText(past ? "松开刷新" : "下拉刷新");
                    } else {
                        layout.setText(past ? "松开加载" : "上拉加载更多");
                    }
                    return true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only ACTION_UP can start a refresh; a cancelled gesture always collapses
                    // both rows.
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void release(boolean byUp) {
        LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
        // If the pull was too short, was cancelled, or has no listener, both rows return to their
        // idle labels at height 0.
        if (!byUp || layout.getVisibleHeight() < layout.contentHeight() || mOnRefreshListener == null) {
            reset();
            return;
        }
        // Set before the callback, so a listener that calls onRefreshComplete at once still ends
        // with mRefreshing false.
        mRefreshing = true;
        layout.setText(mPullingFromStart ? "正在刷新..." : "正在加载...");
        layout.showProgress(true);
        // The row snaps to the content's natural height, showing the whole spinner and label while
        // the refresh runs.
        layout.setVisibleHeight(layout.contentHeight());
        if (mPullingFromStart) {
            Log.d(TAG, "onPullDownToRefresh");
            mOnRefreshListener.onPullDownToRefresh(this);
        } else {
            Log.d(TAG, "onPullUpToRefresh");
            mOnRefreshListener.onPullUpToRefresh(this);
        }
    }
}
