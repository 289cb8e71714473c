/*
 * Turns a RecyclerView into a list with pull-down refresh and end-of-list loading. setAdapter
 * wraps the caller's adapter in WrapAdapter, which adds the refresh header, the added header views
 * and the footer as extra rows and shifts the caller's change notices by their count. onTouchEvent
 * grows the header while the list sits at its top and, on release past mRefreshLimitHeight, calls
 * onRefresh; onScrolled calls onLoadMore when a downward scroll shows the last content row.
 * isRefreshing and isLoadingMore block repeat callbacks until setRefreshComplete or
 * setLoadMoreComplete clears them, and a running refresh also keeps load-more from starting.
 */
package com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.LoadingLayout;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback.PullToRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载的RecyclerView
 * The adapter given to setAdapter is wrapped: row 0 is the refresh header (0 high until pulled),
 * then the views of addHeaderView, then the adapter's own rows (which keep their own positions),
 * then the load-more footer while loading more is enabled.
 */
public class PullToRefreshRecyclerView extends RecyclerView {
    private static final String TAG = "PullToRefreshRecyclerView";

    /**
     * View types for the wrapper's own rows. Added header i gets TYPE_HEADER_BASE - i, so the
     * types run TYPE_HEADER_BASE, TYPE_HEADER_BASE - 1, and so on; onCreateViewHolder maps a type
     * back to its index with the same subtraction.
     */
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int TYPE_HEADER_BASE = -20000;
    /**
     * Only half of the finger's travel goes into the header, so a pull feels heavy.
     */
    private static final float DRAG_RATE = 2f;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * -1 means no touch position is recorded. onTouchEvent then takes the current raw Y before
     * computing a delta, so the first MOVE after a reset gives a delta of zero.
     */
    private float mLastY = -1;
    /**
     * Set to 50 dp in the constructor. A pull must reach this header height to trigger onRefresh,
     * and a running refresh holds the header at least this high.
     */
    private int mRefreshLimitHeight;

    /**
     * Both rows are created once and reused for the life of the view. FixedHolder makes their
     * holders non-recyclable, which keeps these single instances out of RecyclerView's pool.
     */
    private final LoadingLayout mRefreshHeader;
    private final LoadingLayout mFooter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private PullToRefreshListener mListener;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshLimitHeight = dp(50);
        mRefreshHeader = new LoadingLayout(context, "下拉刷新", Gravity.BOTTOM);
        // The header starts with zero height, so its row takes no space until setVisibleHeight
        // gives it some.
        mRefreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFooter = new LoadingLayout(context, "正在加载...", Gravity.CENTER);
        mFooter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer's content stays hidden until onScrolled starts a load. setLoadMoreComplete
        // hides it again, and so does disabling loading.
        mFooter.showProgress(true);
        mFooter.showContent(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        // Returning early on an unchanged value avoids a needless full rebind.
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        // Disabling drops any load in progress, so after re-enabling, onLoadMore can fire again
        // without a call to setLoadMoreComplete.
        if (!enabled) {
            isLoadingMore = false;
            mFooter.showContent(false);
        }
        // The footer row comes and goes with this flag (see getItemCount), so the wrapper must be
        // told to recount its rows.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The header height (in px) a pull must reach to start a refresh.
     */
    public void setRefreshLimitHeight(int height) {
        mRefreshLimitHeight = height;
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Headers are appended after earlier ones. The new header becomes the last header row, and
        // every content row moves down one position.
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the refresh lock set by releaseHeader and collapses the header. Until this runs,
     * pulls are ignored and onScrolled will not start a load.
     */
    public void setRefreshComplete() {
        isRefreshing = false;
        mRefreshHeader.setText("下拉刷新");
        mRefreshHeader.showProgress(false);
        mRefreshHeader.setVisibleHeight(0);
    }

    public void setLoadMoreComplete() {
        isLoadingMore = false;
        mFooter.showContent(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter also clears the wrapper. That turns off the load-more check in onScrolled
        // and makes WholeRowLookup give every position a full row.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // Also called from setLayoutManager, so the lookup is installed whichever of the two is
        // set last.
        spanWholeRows(getLayoutManager());
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spanWholeRows(layout);
    }

    /**
     * In a grid the refresh header, the added headers and the footer each take a whole row; the
     * adapter's rows keep the span sizes the grid already had for them.
     */
    private void spanWholeRows(LayoutManager layout) {
        // Only a GridLayoutManager has span sizes; linear layouts already give each row the full
        // width.
        if (!(layout instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layout;
        final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
        // Installing only once avoids wrapping this lookup again on every setAdapter or
        // setLayoutManager call, which would subtract the start count twice.
        if (old instanceof WholeRowLookup) {
            return;
        }
        grid.setSpanSizeLookup(new WholeRowLookup(grid, old));
    }

    private class WholeRowLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup inner;

        WholeRowLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        @Override
        public int getSpanSize(int position) {
            // Example with span count 3, one added header and a four-row adapter: positions 0, 1
            // and 6 (refresh header, header, footer) get 3. Position 2 is content row 0 and gets
            // inner.getSpanSize(0).
            if (mWrapAdapter == null || !mWrapAdapter.isContentRow(position)) {
                return grid.getSpanCount();
            }
            return inner.getSpanSize(position - mWrapAdapter.getStartCount());
        }
    }

    private boolean isOnTop() {
        // The refresh header is row 0, so it has a parent only while the list is near its start. A
        // top at or below 0 means nothing above it is scrolled off, so the list is fully at its
        // top.
        return mRefreshHeader.getParent() != null && mRefreshHeader.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger travel since the last event; positive when moving down.
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (pullRefreshEnabled && !isRefreshing && mListener != null && isOnTop()) {
                    int height = mRefreshHeader.getVisibleHeight();
                    // A downward move grows the header, and an upward move shrinks it while it
                    // still shows. An upward move with the header closed falls through to normal
                    // scrolling.
                    if (deltaY > 0 || height > 0) {
                        // Example with DRAG_RATE 2: a 40 px header and a 30 px downward move give
                        // 40 + 15 = 55. A 100 px upward move gives max(0, 40 - 50) = 0.
                        int newHeight = Math.max(0, (int) (height + deltaY / DRAG_RATE));
                        mRefreshHeader.setVisibleHeight(newHeight);
                        mRefreshHeader.setText(newHeight >= mRefreshLimitHeight ? "松开刷新" : "下拉刷新");
                        // While the header shows, the move is consumed so the list does not also
                        // scroll. Once the header is back to 0, the event goes to RecyclerView and
                        // normal scrolling resumes.
                        if (newHeight > 0) {
                            return true;
                        }
                    }
                }
                break;
            // UP, CANCEL and every other action end the drag. The next event starts a fresh delta,
            // and a visible header is either committed to a refresh or collapsed.
            default:
                mLastY = -1;
                // mListener is not checked here; releaseHeader collapses the header when there is
                // none.
                if (pullRefreshEnabled && !isRefreshing && mRefreshHeader.getVisibleHeight() > 0) {
                    releaseHeader();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void releaseHeader() {
        // Example with a 100 px limit: releasing at 120 px starts a refresh, while releasing at 80
        // px collapses the header to 0.
        if (mRefreshHeader.getVisibleHeight() >= mRefreshLimitHeight && mListener != null) {
            isRefreshing = true;
            mRefreshHeader.setText("正在刷新...");
            mRefreshHeader.showProgress(true);
            // The header stays open at the larger of the limit and the content height
            // LoadingLayout reports, so the refresh text and progress stay in view.
            mRefreshHeader.setVisibleHeight(Math.max(mRefreshLimitHeight, mRefreshHeader.contentHeight()));
            Log.d(TAG, "onRefresh");
            // Called after isRefreshing is set, so a setRefreshComplete made inside the callback
            // is not undone.
            mListener.onRefresh();
        } else {
            mRefreshHeader.setVisibleHeight(0);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // A load can start only on a downward scroll, with a listener set, loading enabled and
        // neither a load nor a refresh running. Without a wrapper there is no footer to reach.
        if (dy <= 0 || mListener == null || !loadingMoreEnabled || isLoadingMore || isRefreshing || mWrapAdapter == null) {
            return;
        }
        LayoutManager layout = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids are covered too; any other
        // layout manager never triggers load-more.
        if (!(layout instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        // The footer row is the last one; the last content row being visible means the end.
        if (lastVisible >= mWrapAdapter.getItemCount() - 2) {
            // Example: start count 1, ten content rows and the footer make 12 rows. Seeing
            // position 10, the last content row, meets 12 - 2 and starts a load; the lock is set
            // before the callback for the same reason as in releaseHeader.
            isLoadingMore = true;
            mFooter.showContent(true);
            Log.d(TAG, "onLoadMore");
            mListener.onLoadMore();
        }
    }

    /**
     * Holder for the wrapper's own rows. It is kept out of recycling so each single view instance
     * is never rebound as another row, and the instanceof checks in WrapAdapter use it to keep
     * these holders away from the caller's adapter.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    /**
     * Puts the refresh header, the added headers and the footer around the caller's adapter and
     * passes the caller's rows, positions and change notices through.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Relays the caller's change notices, shifting each position by getStartCount so it
            // lands on the right wrapper row. Example: with two added headers, an insert at caller
            // position 0 becomes an insert at 3.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + getStartCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + getStartCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + getStartCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + getStartCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are not translated; the whole list is refreshed instead.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Rows before the caller's first row: the refresh header plus each added header.
         */
        int getStartCount() {
            return 1 + mHeaderViews.size();
        }

        boolean isContentRow(int position) {
            return position >= getStartCount() && position < getStartCount() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Example: two headers, five caller rows and loading enabled give 3 + 5 + 1 = 9 rows.
            // The footer row is absent when loading is disabled.
            return getStartCount() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // With two headers, position 0 is TYPE_REFRESH_HEADER, 1 is TYPE_HEADER_BASE, 2 is
            // TYPE_HEADER_BASE - 1, 3 onward use the caller's types, and the last row is
            // TYPE_FOOTER. Caller types pass through unchanged, so they must differ from these.
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getStartCount()) {
                return TYPE_HEADER_BASE - (position - 1);
            }
            if (isContentRow(position)) {
                return inner.getItemViewType(position - getStartCount());
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(mFooter);
            }
            // Inverts getItemViewType: type TYPE_HEADER_BASE - i gives index i. Any type outside
            // the header range goes to the caller's adapter.
            int headerIndex = TYPE_HEADER_BASE - viewType;
            if (headerIndex >= 0 && headerIndex < mHeaderViews.size()) {
                return new FixedHolder(mHeaderViews.get(headerIndex));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The wrapper's own rows need no binding; content rows are shifted back to the
            // caller's positions.
            if (isContentRow(position)) {
                inner.onBindViewHolder(holder, position - getStartCount());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isContentRow(position)) {
                inner.onBindViewHolder(holder, position - getStartCount(), payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Lifecycle callbacks for the wrapper's own holders are kept from the caller's
            // adapter, which did not create them.
            if (!(holder instanceof FixedHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }
    }
}
