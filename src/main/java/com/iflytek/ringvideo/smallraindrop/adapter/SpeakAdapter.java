/*
 * Shows voice anchors in RecyclerView rows built from the fixed anchor_item layout, each with a
 * name, an avatar and a selection marker. The marker shows an animated GIF while an entry's show
 * flag is on. Once setComplete(true) has been called, the row at selectedIndex gets a static check
 * image instead. Taps on a row go to the optional item-click callback with the holder's position
 * at tap time.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.SpeakBean;

import java.util.List;

public class SpeakAdapter extends RecyclerView.Adapter<SpeakAdapter.MyViewHolder> {

    private List<SpeakBean.ResultBean> list;
    private Context context;
    /**
     * Row that receives the static check image; it starts at 0 and matters only while isComplete
     * is true.
     */
    private int selectedIndex;
    private boolean isComplete;
    private AnimationDrawable animationDrawable;
    private static final String TAG = SpeakAdapter.class.getSimpleName();

    /**
     * Neither setter refreshes the adapter; the caller must notify it before visible rows change.
     */
    public void setI(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public SpeakAdapter(Context context, List<SpeakBean.ResultBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.anchor_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String name = list.get(position).getName();
        holder.anchor_name.setText(name);
        String avatarUrl = list.get(position).getAvatarUrl();
        // A null avatar URL starts no load and leaves the image view as the row last had it.
        if (avatarUrl != null) {
            Glide.with(context).load(avatarUrl).dontAnimate().placeholder(R.drawable.default_anchor).error(R.drawable.default_anchor).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.anchor_img);
        }
        // The show flag sets the marker first; the completion check below can then override it on
        // this row.
        if (list.get(position).getShowGou()) {//显示gif图
            Glide.with(context).load(R.drawable.downloadanchor).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.anchorselected);
            holder.anchorselected.setVisibility(View.VISIBLE);
        } else {
            holder.anchorselected.setVisibility(View.GONE);
        }
        //第一次判断是否完成人气文件下载，回升保存的角标位置
        if (isComplete && position == selectedIndex) {
            //停止播放动画
            holder.anchorselected.setImageResource(R.drawable.anchor_check);
            holder.anchorselected.setVisibility(View.VISIBLE);
        }
        // The null check runs at bind time, so a callback set later reaches rows only after they
        // are bound again.
        if (mOnItemClickListener != null) {
            holder.anchoritem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position at tap time, so inserts or
                    // removals since binding do not produce a stale index.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());

                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not tied to a particular anchor.
        return position;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the four child views found once per inflated anchor_item row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView anchor_img;//人气图标
        private RelativeLayout anchoritem;//布局
        private ImageView anchorselected;//是否选中
        private TextView anchor_name;//人气名字

        public MyViewHolder(View itemView) {
            super(itemView);
            anchoritem = (RelativeLayout) itemView.findViewById(R.id.anchoritem);
            anchor_img = (ImageView) itemView.findViewById(R.id.anchor_img);
            anchorselected = (ImageView) itemView.findViewById(R.id.anchorselected);
            anchor_name = (TextView) itemView.findViewById(R.id.anchor_name);
        }
    }

    /*******************OnRecyclerItemClickListener接口*********************/
    private OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
