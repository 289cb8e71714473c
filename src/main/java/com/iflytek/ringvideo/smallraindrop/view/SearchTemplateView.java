/*
 * Inflates the search bar layout into itself and wires two click handlers. Each handler starts an
 * activity with a bare Intent from the view's context, passing no extras. setWebImageVisibity only
 * hides or shows the icon and leaves its handler attached.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.HomeSearchActivity;
import com.iflytek.ringvideo.smallraindrop.activity.WebTipActivity;

/**
 * 首页、分类页顶部的搜索栏
 * A tap on the search box opens the template search; the icon beside it (webviewtip) opens the
 * knowledge page, which loads the app's index URL when given no link.
 */
public class SearchTemplateView extends LinearLayout {
    private ImageView mWebTip;

    public SearchTemplateView(Context context) {
        this(context, null);
    }

    public SearchTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_search_template, this, true);
        EditText searchEt = (EditText) findViewById(R.id.homesearch_et);
        mWebTip = (ImageView) findViewById(R.id.webviewtip);
        searchEt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(HomeSearchActivity.class);
            }
        });
        mWebTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(WebTipActivity.class);
            }
        });
    }

    private void open(Class<?> activity) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, which this Intent does not set. The view therefore depends on
        // being inflated with an Activity context.
        getContext().startActivity(new Intent(getContext(), activity));
    }

    public void setWebImageVisibity(boolean visible) {
        // GONE takes the icon out of the layout instead of leaving a blank gap.
        mWebTip.setVisibility(visible ? VISIBLE : GONE);
    }
}
