/*
 * Draws 27 labels stacked in equal bands of the padded height and maps a touch's y to one of those
 * bands. onTouchEvent keeps the chosen band in mChoose and calls invalidate. onDraw then reads
 * mChoose to colour and bold that one label.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录字母索引条
 * A vertical bar of the letters A to Z and "#"; touching or sliding along it reports each letter
 * the finger reaches.
 */
public class BelberiaLetterListView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    /**
     * Index of the highlighted label; -1 means none, so no i in onDraw matches it while the bar is
     * untouched.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public BelberiaLetterListView(Context context) {
        this(context, null);
    }

    public BelberiaLetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BelberiaLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each label gets an equal share of the height: with 540 px between the paddings,
        // singleHeight is 540 / 27 = 20.
        float singleHeight = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            // The baseline sits where the glyph box, from ascent (negative) to descent, is centred
            // in its band rather than resting on the band's top.
            float y = getPaddingTop() + singleHeight * i + (singleHeight - mPaint.ascent() - mPaint.descent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // This finds the band under the finger. With 540 px of height, a y 100 px below the top
        // padding gives (100 / 540) * 27 = 5, which is F. A zero height gives -1, so nothing is
        // picked. Out-of-range values are dropped by the check below.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Only a change of band fires the listener, so sliding within one label reports it
                // once.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true claims the gesture, so the later MOVE and UP events come to this
                // view.
                return true;
            // Any other action, such as UP or CANCEL, clears the highlight and the tinted
            // background.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                mChoose = -1;
                invalidate();
                return true;
        }
    }
}
