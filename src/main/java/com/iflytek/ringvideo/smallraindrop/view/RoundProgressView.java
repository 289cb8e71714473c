/*
 * Holds a count, a maximum and two colours; each setter calls invalidate, so onDraw repaints from
 * these fields. onDraw fits a square ring into the view and strokes the full track first. It then
 * strokes the progress arc starting at twelve o'clock and writes the truncated percentage in the
 * centre.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度
 * A ring filled clockwise from the top by currentCount / maxCount, with the percentage in the
 * middle. The unfilled ring is drawn faint in the background colour.
 */
public class RoundProgressView extends View {
    private float maxCount = 100;
    private float currentCount;
    private int progressColor = Color.parseColor("#ffb400");
    private int backGroundColor = Color.parseColor("#ffb400");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Ring thickness: 4 dp, turned into pixels once in the constructor.
     */
    private final float mStrokeWidth;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        // Clamped to 0..maxCount at call time. A later setMaxCount does not re-clamp it, so the
        // order of the two setters matters.
        this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Insetting by half the stroke keeps the centred stroke inside the square. A 100 x 60 view
        // with an 8 px stroke gives size 60 and the oval (24, 4, 76, 56).
        float half = mStrokeWidth / 2;
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - mStrokeWidth, top + size - mStrokeWidth);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(backGroundColor);
        // Alpha is set after the colour because setColor replaces it; the next setColor brings
        // back the progress colour's own alpha.
        mPaint.setAlpha(60);
        canvas.drawArc(mOval, 0, 360, false, mPaint);

        // A maximum of zero or less draws no arc and shows 0%.
        float fraction = maxCount > 0 ? currentCount / maxCount : 0;
        mPaint.setColor(progressColor);
        canvas.drawArc(mOval, -90, 360 * fraction, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 5);
        // The cast truncates, so 2 of 3 shows 66%. Subtracting the mean of ascent and descent
        // centres the digits vertically.
        canvas.drawText((int) (fraction * 100) + "%", getWidth() / 2f,
                getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
