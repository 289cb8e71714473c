// Replacement for the NewbieGuide library (com.app.hubert.guide), which no registry serves: shows
// the pages over the activity's window, one after the other, and remove() ends the guide. The
// first page is put up on the next frame, so listeners set on the pages right after show() are
// in place when it appears.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {

    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private final ViewGroup decorView;
    private FrameLayout guideLayout;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
        this.decorView = (ViewGroup) builder.activity.getWindow().getDecorView();
    }

    public void show() {
        final SharedPreferences sp = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (builder.pages.isEmpty() || (!builder.alwaysShow && sp.getBoolean(builder.label, false))) {
            return;
        }
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (guideLayout != null || builder.activity.isFinishing()) {
                    return;
                }
                guideLayout = new GuideLayout(builder.activity);
                decorView.addView(guideLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                sp.edit().putBoolean(builder.label, true).apply();
                if (builder.onGuideChangedListener != null) {
                    builder.onGuideChangedListener.onShowed(Controller.this);
                }
                showPage(0);
            }
        });
    }

    private void showPage(int index) {
        current = index;
        final GuidePage page = builder.pages.get(index);
        guideLayout.removeAllViews();
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current < builder.pages.size() - 1) {
                    showPage(current + 1);
                } else {
                    remove();
                }
            }
        };
        if (page.getLayoutRes() != 0) {
            View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), guideLayout, false);
            guideLayout.addView(view);
            for (int id : page.getClickToNextIds()) {
                View clickView = view.findViewById(id);
                if (clickView != null) {
                    clickView.setOnClickListener(next);
                }
            }
            // the caller's own listeners, set on the inflated page, come after the click-to-next ones
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view);
            }
        }
        guideLayout.setOnClickListener(page.isEverywhereCancelable() ? next : null);
        guideLayout.setClickable(true);
        guideLayout.invalidate();
        if (builder.onPageChangedListener != null) {
            builder.onPageChangedListener.onPageChanged(index);
        }
    }

    public void remove() {
        if (guideLayout == null) {
            return;
        }
        decorView.removeView(guideLayout);
        guideLayout = null;
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }

    //dims the window and leaves the current page's highlights clear
    private class GuideLayout extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim colour is fixed here; the library lets each GuidePage set its own with
            // setBackgroundColor.
            canvas.drawColor(0xb3000000);
            if (current >= 0) {
                for (HighLight highLight : builder.pages.get(current).getHighLights()) {
                    highLight.draw(canvas, this, clear);
                }
            }
        }
    }
}
