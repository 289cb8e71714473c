// Replacement for the NewbieGuide library (com.app.hubert.guide), which no registry serves: a
// view left uncovered by a guide page, as a circle or a rounded rectangle, padding pixels wider
// than the view.
package com.app.hubert.guide.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE, ROUND_RECTANGLE
    }

    private final View view;
    private final Shape shape;
    private final int padding;

    HighLight(View view, Shape shape, int padding) {
        this.view = view;
        this.shape = shape;
        this.padding = padding;
    }

    //draws the hole over the view, in the coordinates of the guide layout
    public void draw(Canvas canvas, View guideLayout, Paint paint) {
        if (view == null || view.getWidth() == 0) {
            return;
        }
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        guideLayout.getLocationInWindow(origin);
        RectF rect = new RectF(target[0] - origin[0] - padding, target[1] - origin[1] - padding,
                target[0] - origin[0] + view.getWidth() + padding, target[1] - origin[1] + view.getHeight() + padding);
        if (shape == Shape.CIRCLE) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, paint);
        } else {
            // The corner radius is fixed at 8 dp here; the library's addHighLight takes a round
            // argument for it.
            float corner = 8 * guideLayout.getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }
}
