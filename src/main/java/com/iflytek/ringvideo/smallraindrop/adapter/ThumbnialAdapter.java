/*
 * Shows a strip of thumbnails from a list of Uris, loading each one with Glide as a bitmap. The
 * entry at currentpos is marked by showing its blue overlay view. Taps on a thumbnail go to the
 * listener set through setOnItemClickListener.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;

import java.util.List;

public class ThumbnialAdapter extends RecyclerView.Adapter<ThumbnialAdapter.MyViewHolder> {

    private List<Uri> list;
    private Context context;
    private int resouse;
    private OnRecyclerItemClickListener mOnItemClickListener;
    private String TAG ="ThumbnialAdapter";
    /**
     * Index of the highlighted thumbnail; it starts at 0, so the first entry is marked until
     * setCurrentpos is called.
     */
    private int currentpos;



    public ThumbnialAdapter(Context context, List<Uri> list, int resouse) {
        this.context = context;
        this.list = list;
        this.resouse = resouse;
    }

    /**
     * Only stores the index; rows already on screen change when they are next bound, for example
     * after the caller notifies the adapter.
     */
    public void setCurrentpos(int currentpos){
        this.currentpos =currentpos;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resouse, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

           Glide.with(context).load(list.get(position)).asBitmap()
                   .into(holder.thumimage);
            Log.d(TAG, "onBindViewHolder:设置封面 list.get(pos)="+list.get(position));

        // Both branches are set, so a recycled row drops the overlay when it no longer sits at
        // currentpos.
        if (currentpos==position){
            holder.blueview.setVisibility(View.VISIBLE);
        }else {
            holder.blueview.setVisibility(View.GONE);
        }
        // Attached only if a listener existed at bind time. The position is read from the holder
        // when tapped, so it reflects where the row sits at that moment.
        if (mOnItemClickListener != null) {
            holder.thumimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumimage;
        private View blueview;

        public MyViewHolder(View view) {
            super(view);

            thumimage = view.findViewById(R.id.thumimage);
            blueview = view.findViewById(R.id.blueview);
        }
    }
}
