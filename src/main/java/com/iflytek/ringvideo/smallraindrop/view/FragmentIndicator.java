/*
 * A bottom tab bar with three tabs, each a layout holding an icon and a label, that tracks and
 * shows which tab is selected. After inflation it looks up its child views and becomes the click
 * handler of the three tab layouts. A tap or a call to setCurrentFragmentIndex runs the same
 * steps. The previous tab gets its normal drawable and black label back, and the new tab gets its
 * selected drawable and blue label. The new tab is then recorded as the last one, and the
 * listener, if set, receives the new index.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.FragmentIndicatorChangeListener;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener{
    private String TAG = "FragmentIndicator";

    /**
     * These indices are passed to the listener and accepted by setCurrentFragmentIndex; only 0, 1
     * and 2 map to a tab.
     */
    private static final int DRAFTBOX_INDEX = 0;
    private static final int MS_INDEX = 1;
    private static final int CENTER_INDEX = 2;
    /**
     * Tab to restore to its unselected look on the next change; -1 matches no case, so the first
     * change restores nothing.
     */
    private int mLastIndex = -1;
    private int mCurIndex = 0;

    private LinearLayout mMsView;
    private LinearLayout mDraftBoxView;
    private LinearLayout mCenterView;

    private ImageView mMsImage;
    private ImageView mDraftBoxImage;
    private ImageView mCenterImage;

    private TextView mCenterTv;
    private TextView mMsTv;
    private TextView mDragTv;

    private FragmentIndicatorChangeListener mChangelistener;

    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentIndicator(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups need the inflated children, so they run here rather than in the
        // constructors; the inflated layout must contain all nine ids.
        mMsView = (LinearLayout) findViewById(R.id.ms_layout);
        mDraftBoxView = (LinearLayout) findViewById(R.id.draftbox_layout);
        mCenterView = (LinearLayout) findViewById(R.id.center_layout);

        mMsImage = (ImageView) findViewById(R.id.ms_image);
        mDraftBoxImage = (ImageView) findViewById(R.id.draftbox_image);
        mCenterImage = (ImageView) findViewById(R.id.center_image);

        mCenterTv = (TextView) findViewById(R.id.centertv);
        mMsTv = (TextView) findViewById(R.id.mstv);
        mDragTv = (TextView) findViewById(R.id.dragtv);
        // Only the three tab layouts route their clicks here, so onClick sees only their ids.
        initListener();
    }

    public void initListener() {
        mMsView.setOnClickListener(this);
        mDraftBoxView.setOnClickListener(this);
        mCenterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clears the old selection first; tapping the tab that is already selected resets it, the
        // second switch selects it again, and the listener still fires.
        switch (mLastIndex) {
            case DRAFTBOX_INDEX:
                mDraftBoxImage.setBackgroundResource(R.drawable.bigmaker);
                mDragTv.setTextColor(getResources().getColor(R.color.bottomblack));
                break;
            case MS_INDEX:
                mMsImage.setBackgroundResource(R.drawable.zbsq);
                mMsTv.setTextColor(getResources().getColor(R.color.bottomblack));
                break;
            case CENTER_INDEX:
                mCenterImage.setBackgroundResource(R.drawable.mycenter);
                mCenterTv.setTextColor(getResources().getColor(R.color.bottomblack));
                break;
            default:
                break;
        }
        // Maps the tapped layout to its index; for example, tapping center_layout while mLastIndex
        // is 1 resets the MS icon to zbsq and turns the center icon to mycenterselected.
        switch (v.getId()) {
            case R.id.draftbox_layout:
                mCurIndex = DRAFTBOX_INDEX;
                mDraftBoxImage.setBackgroundResource(R.drawable.bigmakerselected);
                mDragTv.setTextColor(getResources().getColor(R.color.bottomblue));
                break;
            case R.id.ms_layout:
                mCurIndex = MS_INDEX;
                mMsImage.setBackgroundResource(R.drawable.zbsqselected);
                mMsTv.setTextColor(getResources().getColor(R.color.bottomblue));
                break;
            case R.id.center_layout:
                mCurIndex = CENTER_INDEX;
                mCenterImage.setBackgroundResource(R.drawable.mycenterselected);
                mCenterTv.setTextColor(getResources().getColor(R.color.bottomblue));
                break;
            default:
                break;
        }
        // Has to follow the highlight so the next change knows which tab to clear.
        mLastIndex = mCurIndex;
        if (mChangelistener != null) {
            mChangelistener.onIndicatorChange(mCurIndex);
        }
    }

    /**
     * Selects a tab from code with the same effect as a tap, listener call included; an index
     * outside 0 to 2 clears the old tab, highlights none and is kept as mLastIndex.
     */
    public void setCurrentFragmentIndex(int index){
        this.mCurIndex = index;

        switch (mLastIndex) {
            case DRAFTBOX_INDEX:
                mDraftBoxImage.setBackgroundResource(R.drawable.bigmaker);
                mDragTv.setTextColor(getResources().getColor(R.color.bottomblack));
                break;
            case MS_INDEX:
                mMsImage.setBackgroundResource(R.drawable.zbsq);
                mMsTv.setTextColor(getResources().getColor(R.color.bottomblack));
                break;
            case CENTER_INDEX:
                mCenterImage.setBackgroundResource(R.drawable.mycenter);
                mCenterTv.setTextColor(getResources().getColor(R.color.bottomblack));
                break;
            default:
                break;
        }
        switch (mCurIndex) {
            case DRAFTBOX_INDEX:
                mDraftBoxImage.setBackgroundResource(R.drawable.bigmakerselected);
                mDragTv.setTextColor(getResources().getColor(R.color.bottomblue));
                break;
            case MS_INDEX:
                mMsImage.setBackgroundResource(R.drawable.zbsqselected);
                mMsTv.setTextColor(getResources().getColor(R.color.bottomblue));
                break;
            case CENTER_INDEX:
                mCenterImage.setBackgroundResource(R.drawable.mycenterselected);
                mCenterTv.setTextColor(getResources().getColor(R.color.bottomblue));
                break;
            default:
                break;
        }
        mLastIndex = mCurIndex;
        if (mChangelistener != null) {
            mChangelistener.onIndicatorChange(mCurIndex);
        }
    }

    /**
     * Only changes which tab the next change will clear; no view is updated here.
     */
    public void setLastFragmentIndex(int lastFragmentIndex) {
        this.mLastIndex = lastFragmentIndex;
    }

    /**
     * Holds a single listener, so a new one replaces the old one, and null stops notifications.
     */
    public void setIndicatorChangerListener(FragmentIndicatorChangeListener listener) {
        this.mChangelistener = listener;
    }
}
