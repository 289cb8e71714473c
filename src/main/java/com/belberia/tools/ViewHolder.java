/*
 * Caches a list row's inflated layout and its child views so adapter code can reuse them.
 * getHolder either inflates a new layout with a fresh holder, or recovers the holder from a
 * recycled view's tag and updates its position. getView finds each child id once, then serves
 * repeat lookups from the sparse array.
 */
package com.belberia.tools;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    // 当前条目的布局
    private View convertView;
    // 当前控件在ListView中所属的位置
    private int mPosition;

    private SparseArray<View> mViews = new SparseArray<>();

    private ViewHolder(Context context, int position, int layoutId) {
        mPosition = position;
        convertView = View.inflate(context, layoutId, null);
        convertView.setTag(this);
    }

    public static ViewHolder getHolder(Context context, View convertView, int position, int layoutId) {
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder(context, position, layoutId);
        } else {
            // A non-null convertView must come from this class, since any other tag type throws
            // ClassCastException here.
            holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
        }

        return holder;
    }

    public <T extends View> T getView(int id) {
        View viewById = mViews.get(id);
        if(viewById == null) {
            viewById = convertView.findViewById(id);
            mViews.put(id, viewById);
        }

        return (T) viewById;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getmPosition() {
        return mPosition;
    }

    public ViewHolder setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);

        return this;
    }
}
