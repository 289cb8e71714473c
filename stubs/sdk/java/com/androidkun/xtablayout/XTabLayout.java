// Replacement for XTabLayout (com.androidkun.xtablayout), which no registry serves: the support
// design library's TabLayout does its work (tabs bound to a ViewPager by setupWithViewPager).
// TabLayout needs an AppCompat theme, which the app's activities don't have, so it gets one here.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.design.R.attr.tabStyle);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, android.support.design.R.style.Theme_Design_Light), attrs, defStyleAttr);
    }
}
