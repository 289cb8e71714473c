/*
 * Shows a list of tag names, one text item per tag. The list is typed as any subtype of
 * SpeakBean's TagsBean, so BgmLableAdapter can pass its own tag type unchanged. Each bind only
 * sets the tag's name, and a null list shows no items.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.SpeakBean;

import java.util.List;

/**
 * The tags of one speaker (or background music) row, in a horizontal list.
 */
public class SpeakLableAdapter extends RecyclerView.Adapter<SpeakLableAdapter.MyViewHolder> {
    private Context context;
    /**
     * The wildcard makes the list read-only here; the adapter never changes it, and the caller
     * must notify after changing it.
     */
    private List<? extends SpeakBean.ResultBean.TagsBean> list;

    public SpeakLableAdapter(Context context, List<? extends SpeakBean.ResultBean.TagsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item's layout params from XML
        // apply.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tagtv.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list shows no tags.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tagtv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tagtv = (TextView) itemView.findViewById(R.id.tag_tv);
        }
    }
}
