/*
 * A frame holding a row with a hidden small spinner and a grey text, aligned by the given gravity.
 * The owner drives it through its LayoutParams height. setVisibleHeight changes that height, and
 * onMeasure forces the frame to it while the row keeps its natural height. contentHeight gives the
 * height at which a pull counts as far enough.
 */
package com.iflytek.ringvideo.smallraindrop.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header or footer of a pull-to-refresh list: a spinner and a text in a row whose height is
 * set from outside, so it can grow with the finger. Its owner gives it its LayoutParams.
 */
public class LoadingLayout extends FrameLayout {
    private final LinearLayout content;
    private final TextView textView;
    private final ProgressBar progressBar;

    /**
     * @param gravity where the content sits while the row is lower than it (BOTTOM for a header
     *                that is pulled down, TOP for a footer pulled up)
     */
    public LoadingLayout(Context context, String text, int gravity) {
        super(context);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        // 12dp in pixels, truncated: density 2.0 gives 24 and density 1.5 gives 18. It pads above
        // and below the row, and before the text.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        content.addView(progressBar);
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xff999999);
        textView.setPadding(pad, 0, 0, 0);
        content.addView(textView);
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    /**
     * The content keeps its own height and is cut to the height the owner set, which a list
     * would otherwise ignore when it is 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A negative height is MATCH_PARENT or WRAP_CONTENT, so the frame is measured the normal
        // way.
        if (lp == null || lp.height < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Take a row 72 high with lp.height 30: the frame is 30 high, and BOTTOM gravity places
        // the row's top at -42, so its lower 30 pixels show.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), lp.height);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A hidden content leaves a wrap-content row 0 high (a RecyclerView still measures GONE rows).
     */
    public void showContent(boolean show) {
        content.setVisibility(show ? VISIBLE : GONE);
    }

    public int contentHeight() {
        // Measures the row on its own only while it has no measured height yet, as before the
        // first layout. Otherwise the last measured value is reused.
        if (content.getMeasuredHeight() == 0) {
            content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return content.getMeasuredHeight();
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // LayoutParams must be set. With a wrap or match height, it reports the laid-out height
        // instead.
        return lp.height < 0 ? getHeight() : lp.height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // setLayoutParams requests a new layout, so the change shows on the next pass.
        lp.height = height;
        setLayoutParams(lp);
    }
}
