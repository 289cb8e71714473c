/*
 * A RecyclerView holder that stores the Context passed to it in the protected mContext, so
 * subclasses can reach resources or inflate views.
 */
package com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView holder that keeps the context its rows were made with.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }
}
