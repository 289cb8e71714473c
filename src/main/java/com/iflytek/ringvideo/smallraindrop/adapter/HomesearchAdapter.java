/*
 * ListView adapter for saved search records: it shows up to ten of the list's strings and forwards
 * a tap on a row's delete icon to the callback given in the constructor. Views are recycled
 * through a ViewHolder kept in each row view's tag.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewDeleteIntemClick;

import java.util.ArrayList;

public class HomesearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    private LayoutInflater mInflater ;
    private OnViewDeleteIntemClick onItemdeleteclick;

    public HomesearchAdapter(Context context, ArrayList<String> list, OnViewDeleteIntemClick onItemdeleteclick) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.onItemdeleteclick = onItemdeleteclick;
    }

    // shows at most 10 records
    public int getCount() {
        // Example: 15 records give a count of 10, 4 give 4, and null gives 0, so only the first
        // ten entries are ever shown.
        return (list == null) ? 0 : list.size() < 10 ? list.size() : 10;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new convertView is inflated and its child views are cached in its tag; a recycled view
        // returns its holder, which avoids repeated findViewById calls.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.searchrecord_item, parent, false);
            holder.delete_record = (ImageView) convertView.findViewById(R.id.delete_record);
            holder.record_tv = (TextView) convertView.findViewById(R.id.record_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebuilt on every call so the captured position matches the row shown now; the
        // constructor's callback must not be null when delete is tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.delete_record:
                        // The callback receives the clicked view's id and the row position.
                        onItemdeleteclick.onClick(v.getId(), position);
                        break;
                }
            }
        };

        String s = list.get(position);
        holder.record_tv.setText(s);
        holder.delete_record.setOnClickListener(listener);

        return convertView;
    }

    static class ViewHolder {
        public ImageView delete_record;
        public TextView record_tv;
    }

}
