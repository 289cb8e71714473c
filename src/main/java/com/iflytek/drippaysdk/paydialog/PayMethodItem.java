/*
 * Builds one horizontal, vertically centred row for the pay-method dialog: an ImageView followed
 * by a TextView. The background turns grey while pressed and is white otherwise. Callers style the
 * two children through the getters.
 */
package com.iflytek.drippaysdk.paydialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.drippaysdk.utils.Logging;

//列表项orientation 是horizontal
public class PayMethodItem extends LinearLayout {
    private final String tag = "PayMethodItem";

    private Context context;

    private ImageView iconView;

    private TextView labelView;

    public PayMethodItem(Context context) {
        super(context);

        // Kept only to be returned by getHostContext.
        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int[] selected = new int[]{android.R.attr.state_pressed};

        int[] unSelected = new int[]{};

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable1.setColor(0xffcccccc);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setColor(0xffffffff);

        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(selected, gradientDrawable1);
        // An empty state set matches any state, so it must be added after the pressed state,
        // because StateListDrawable uses the first matching entry.
        listDrawable.addState(unSelected, gradientDrawable2);

        setBackgroundDrawable(listDrawable);

        iconView = new ImageView(context);
        // The icon is added first, so it sits to the left of the label.
        addView(iconView);

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        addView(labelView);

        Logging.d(tag, "crate a PayMethodItem");
    }

    public Context getHostContext() {
        return context;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    /**
     * Same rounding as PayMethodDialog.dp2px: 16 dp at density 2.75 gives 44.5, truncated to 44.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
