/*
 * Makes ListView rows slide sideways to show a per-row menu of buttons. setAdapter wraps the
 * caller's adapter in MenuAdapter, which puts each row view inside a SwipeRow holding the content
 * and a menu filled by the SwipeMenuCreator. onInterceptTouchEvent and onTouchEvent share the
 * gesture state: a down picks the row, or closes an open row and swallows the gesture. A sideways
 * move past the touch slop takes the gesture from the list and slides the row, and release opens
 * it past half the menu width or snaps it back. mOpenRow is the single open row and is cleared
 * when it closes or is reused.
 */
package com.iflytek.ringvideo.smallraindrop.swipemenulist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 侧滑菜单列表
 * A ListView whose rows slide sideways to uncover a menu made by the SwipeMenuCreator. A tap on a
 * menu item reports the row's adapter position (header views not counted) and the item's index.
 * One row is open at a time; touching elsewhere closes it.
 */
public class SwipeMenuListView extends ListView {
    /**
     * The row slides to the left and the menu comes in from the right edge.
     */
    public static final int DIRECTION_LEFT = 1;
    /**
     * The row slides right and the menu sits off the left edge; setOffset then allows offsets from
     * 0 up to the menu width.
     */
    public static final int DIRECTION_RIGHT = -1;

    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private MenuAdapter mMenuAdapter;

    /**
     * Movement below this distance counts as neither a swipe nor a scroll.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset when the gesture began, so dragging an already open row continues from its
     * open position.
     */
    private int mStartOffset;
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;
    private boolean mSwiping;
    private boolean mScrolling;
    /**
     * Set when a down only closed an open row; the rest of that gesture is consumed until UP or
     * CANCEL.
     */
    private boolean mSwallowGesture;

    public interface OnMenuItemClickListener {
        /**
         * @return true keeps the row open, false closes it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        // Passing listViewStyle keeps the theme's list styling when no style is given.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Existing rows belong to the previous adapter, so any open row is forgotten.
        mOpenRow = null;
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    private SwipeRow rowAt(float x, float y) {
        // pointToPosition gives a list position; subtracting the first visible position turns it
        // into a child index. Header and footer rows are not SwipeRows, so they give null and
        // cannot swipe.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private boolean canSwipe(SwipeRow row) {
        if (row == null || row.getMenuWidth() == 0) {
            return false;
        }
        // row.position is the wrapped adapter's position, set in MenuAdapter.getView, and that is
        // what a BaseSwipListAdapter is asked about.
        if (mMenuAdapter.inner instanceof BaseSwipListAdapter) {
            return ((BaseSwipListAdapter) mMenuAdapter.inner).getSwipEnableByPosition(row.position);
        }
        return true;
    }

    /**
     * Closes the open row; returns whether one was open.
     */
    private boolean closeOpenRow() {
        if (mOpenRow == null) {
            return false;
        }
        // setOffset(0) snaps the row closed at once, with no animation.
        mOpenRow.setOffset(0);
        mOpenRow = null;
        return true;
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mScrolling = false;
        mSwallowGesture = false;
        SwipeRow row = rowAt(mDownX, mDownY);
        // A touch on the open row's menu passes through so its buttons get the click. A touch on
        // that row's content or anywhere else falls into this branch.
        if (mOpenRow != null && (row != mOpenRow || !mOpenRow.isOnMenu(mDownX))) {
            // A touch beside the open menu only closes it.
            closeOpenRow();
            mSwallowGesture = true;
            mTouchRow = null;
            return;
        }
        // A row that cannot swipe leaves mTouchRow null, so later moves never start a swipe and
        // the list scrolls as usual.
        mTouchRow = canSwipe(row) ? row : null;
        mStartOffset = mTouchRow == null ? 0 : mTouchRow.offset;
    }

    /**
     * Returns true once the finger has moved sideways far enough to slide the row.
     */
    private boolean checkSwipeStart(MotionEvent ev) {
        // Once the gesture is classed as swipe or scroll, that answer stays fixed; with no
        // swipeable row it is always false.
        if (mTouchRow == null || mSwiping || mScrolling) {
            return mSwiping;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Example with a slop of 16: dx 20 and dy 5 start a swipe. dx 5 and dy 20 mark a scroll,
        // after which no sideways move can swipe. dx 10 with a small dy leaves the gesture
        // undecided.
        if (dy > mTouchSlop && dy > dx) {
            mScrolling = true;
        } else if (dx > mTouchSlop && dx > dy) {
            mSwiping = true;
            if (getParent() != null) {
                // Asks ancestors not to intercept the rest of this gesture once the row is
                // sliding.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mSwiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Returning true on DOWN sends the whole gesture to this view's onTouchEvent,
                // where it is consumed.
                if (mSwallowGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipeStart(ev)) {
                    // Intercepting sends later moves here instead of to the row's child views, and
                    // the child under the finger receives a CANCEL.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The DOWN was already seen in onInterceptTouchEvent, which a ViewGroup always asks.
        int action = ev.getActionMasked();
        // A swallowed gesture never reaches ListView, so the touch that closed a row produces no
        // click or scroll.
        if (mSwallowGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwallowGesture = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A swipe can first be detected here, not in onInterceptTouchEvent, when no child
                // took the DOWN and the list itself has been handling the gesture.
                boolean wasSwiping = mSwiping;
                if (checkSwipeStart(ev)) {
                    if (!wasSwiping) {
                        // The list lets go of its press and click for this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Example with DIRECTION_LEFT and a 200 px menu: dragging a closed row 150 px
                    // left gives -150. Dragging an open row (-200) 50 px right also gives -150.
                    // setOffset clamps the result to -200..0.
                    mTouchRow.setOffset(mStartOffset + (int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    SwipeRow row = mTouchRow;
                    mTouchRow = null;
                    // Only an UP with the row more than half the menu width out opens it. With a
                    // 200 px menu an offset of 120 opens and 80 snaps back; CANCEL always snaps
                    // back.
                    if (action == MotionEvent.ACTION_UP && Math.abs(row.offset) > row.getMenuWidth() / 2) {
                        row.open();
                        mOpenRow = row;
                    } else {
                        row.setOffset(0);
                        // Dragging the open row shut means it no longer counts as open.
                        if (mOpenRow == row) {
                            mOpenRow = null;
                        }
                    }
                    return true;
                }
                // A gesture that never became a swipe just forgets the row and leaves the tap or
                // scroll to ListView.
                mTouchRow = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * One row: the adapter's view on top, the menu beside it, both shifted by the swipe offset.
     */
    private class SwipeRow extends ViewGroup {
        /**
         * Replaced on reuse through setContent and kept at child index 0, so the menu, added
         * first, is drawn above it.
         */
        private View content;
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        /**
         * Adapter position of the current content, updated by MenuAdapter.getView on every bind.
         * It is what the click listener and getSwipEnableByPosition receive.
         */
        int position;
        /**
         * Current slide in px: negative for DIRECTION_LEFT, positive for DIRECTION_RIGHT, 0 when
         * closed.
         */
        int offset;

        SwipeRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // The menu's items become views only once. ListView reuses a row only for items of the
            // same view type, and the menu was made for that type.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(createItemView(context, menu.getMenuItems().get(i), i));
            }
            addView(menuView);
            setContent(content);
        }

        private View createItemView(Context context, SwipeMenuItem item, final int index) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            tv.setTextColor(item.getTitleColor());
            tv.setBackground(item.getBackground());
            tv.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is read at tap time, so it is the row's current binding. With no
                    // listener set, the row always closes.
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    // The row closes only if it is the open one; a tap on a row that is only
                    // partly dragged changes nothing.
                    if (!keepOpen && mOpenRow == SwipeRow.this) {
                        closeOpenRow();
                    }
                }
            });
            return tv;
        }

        View getContent() {
            return content;
        }

        void setContent(View view) {
            // Reuse often hands back the same view, so re-adding it is skipped.
            if (content == view) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }

        /**
         * Summed from the items' widths on every call, so it follows later width changes. Example:
         * items of 90 and 110 px give 200.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        boolean isOnMenu(float listX) {
            // listX is in list coordinates. Subtracting the row's left and adding the menu's
            // translation tests against where the menu is actually drawn.
            float x = listX - getLeft();
            float left = menuView.getLeft() + menuView.getTranslationX();
            return x >= left && x < left + menuView.getWidth();
        }

        void open() {
            // -mDirection gives -width for DIRECTION_LEFT and +width for DIRECTION_RIGHT, matching
            // the clamp in setOffset.
            setOffset(-mDirection * getMenuWidth());
        }

        void setOffset(int value) {
            int max = getMenuWidth();
            // Example with a 200 px menu: DIRECTION_LEFT clamps -250 to -200 and 30 to 0, while
            // DIRECTION_RIGHT clamps to 0..200.
            offset = mDirection == DIRECTION_LEFT ? Math.max(-max, Math.min(0, value)) : Math.max(0, Math.min(max, value));
            // Translation moves both views without a new layout, so the menu, laid out just past
            // the edge, slides in as the content slides out.
            content.setTranslationX(offset);
            menuView.setTranslationX(offset);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A content view with a fixed height is measured at exactly that height; otherwise it
            // picks its own. Either way that height then sets the row and the menu heights.
            int childHeightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            int menuWidth = menuView.getMeasuredWidth();
            if (mDirection == DIRECTION_LEFT) {
                // The menu is placed just past the right edge, or the left edge for
                // DIRECTION_RIGHT, and stays out of view until translated.
                menuView.layout(width, 0, width + menuWidth, height);
            } else {
                menuView.layout(-menuWidth, 0, 0, height);
            }
        }
    }

    /**
     * Hands the caller's rows to the list, each inside a SwipeRow with its menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // Only rows made by this adapter are reused; any other convertView is ignored and a
            // new row is built.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                row.setContent(inner.getView(position, row.getContent(), parent));
                // The reused row now shows another item, so it is closed and no longer counts as
                // the open row.
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
                row.setOffset(0);
            } else {
                // A new menu is made only for a freshly built row, tagged with that row's view
                // type.
                SwipeMenu menu = new SwipeMenu(inner.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), inner.getView(position, null, parent), menu);
            }
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the caller's adapter, so its change notices reach the list.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type and type count pass through, so ListView reuses SwipeRows only among
            // rows of the same kind, whose menus match.
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
