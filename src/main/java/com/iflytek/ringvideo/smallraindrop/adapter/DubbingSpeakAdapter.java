/*
 * Shows a list of speaker entries, each row with a name, an avatar, a preview icon, a confirm
 * label and a nested horizontal list of tags. The caller passes the row layout id and the list in
 * the constructor, then sets the two click listeners and the isbgm flag, and onBindViewHolder
 * reads all of them on each bind. A row's getShowGou flag decides whether the confirm label shows
 * and whether the preview icon animates, so a change to that flag appears only after the row is
 * rebound.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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

public class DubbingSpeakAdapter extends RecyclerView.Adapter<DubbingSpeakAdapter.MyViewHolder> {

    private List<SpeakBean.ResultBean> list;
    private OnRecyclerItemClickListener mOnItemClickListener;
    private OnSureItemClickListener onSureItemClickListener;
    private String TAG = "Dubbing";
    private Context context;
    /**
     * Layout id inflated for every row; it must contain all the view ids looked up in
     * MyViewHolder.
     */
    private int resourse;

    public DubbingSpeakAdapter(Context context, int resourse, List<SpeakBean.ResultBean> list) {
        this.context = context;
        this.resourse = resourse;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resourse, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * When true, avatars are hidden; it is read only during binding, so rows already on screen
     * change only after they are rebound.
     */
    private boolean isbgm;

    public void setIsbgm(boolean isbgm) {
        this.isbgm = isbgm;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SpeakBean.ResultBean resultBean = list.get(position);
        holder.speak_name.setText(resultBean.getName());
        if (isbgm) {
            holder.anchor_img.setVisibility(View.GONE);
        } else {
            holder.anchor_img.setVisibility(View.VISIBLE);
        }
        // The default anchor drawable shows while the avatar loads and when loading fails;
        // DiskCacheStrategy.SOURCE keeps the downloaded source data in the disk cache.
        Glide.with(context).load(resultBean.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_anchor).error(R.drawable.default_anchor).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.anchor_img);
        // Chosen row: the confirm label is shown and the playing GIF animates; every other row
        // hides the label and gets the static play icon.
        if (resultBean.getShowGou()) {
            holder.surespeak.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.playing).asGif().into(holder.testspeak);
        } else {
            holder.surespeak.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.playspeak).into(holder.testspeak);
        }
        // Both click handlers report the position captured at bind time, not the row's position at
        // the moment of the click.
        holder.anchoritem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.surespeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureItemClickListener != null) {
                    onSureItemClickListener.onSure(v, position);
                }
            }
        });
        holder.surespeak.setText("使用该主播声音");
        List<SpeakBean.ResultBean.TagsBean> tags = resultBean.getTags();
        // A new tag adapter and a new horizontal layout manager are built on every bind; the two
        // fields keep only those of the row bound last.
        speakLableAdapter = new SpeakLableAdapter(context, tags);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.speak_lable_listview.setLayoutManager(layoutManager);
        holder.speak_lable_listview.setAdapter(speakLableAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    public void setOnSureItemClickListener(OnSureItemClickListener onSureItemClickListener) {
        this.onSureItemClickListener = onSureItemClickListener;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView speak_name;
        private ImageView anchor_img;
        private TextView surespeak;
        private ImageView testspeak;
        private RelativeLayout anchoritem;
        private RecyclerView speak_lable_listview;

        public MyViewHolder(View itemView) {
            super(itemView);

            anchoritem = (RelativeLayout) itemView.findViewById(R.id.anchoritem);
            anchor_img = (ImageView) itemView.findViewById(R.id.anchor_img);
            testspeak = (ImageView) itemView.findViewById(R.id.testspeak);
            speak_name = (TextView) itemView.findViewById(R.id.speak_name);
            surespeak = (TextView) itemView.findViewById(R.id.surespeak);
            // The nested tag list is found under the speak_lable_gridview id.
            speak_lable_listview = (RecyclerView) itemView.findViewById(R.id.speak_lable_gridview);
        }
    }

    public interface OnRecyclerItemClickListener {
        /**
         * Receives the tapped anchoritem view and the bind-time position.
         */
        void onItemClick(View view, int position);
    }

    public interface OnSureItemClickListener {
        void onSure(View view, int position);
    }
    LinearLayoutManager layoutManager;
    SpeakLableAdapter speakLableAdapter;
}
