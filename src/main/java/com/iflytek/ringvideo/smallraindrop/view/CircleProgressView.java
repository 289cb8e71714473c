/*
 * Sets the maximum to 100 before every value because setCurrentCount clamps to the current
 * maximum; setProgress(45) then fills 45 per cent.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RoundProgressView counted in percent (0 to 100).
 */
public class CircleProgressView extends RoundProgressView {

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setMaxCount(100);
        setCurrentCount(progress);
    }
}
