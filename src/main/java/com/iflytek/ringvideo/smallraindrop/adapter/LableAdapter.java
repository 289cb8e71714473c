/*
 * Shows tag names in a list capped at eight rows and reports taps on a row's layout to an optional
 * listener. The listener must be set before binding, because a handler is attached only when one
 * is present.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.TagsBean;

import java.util.List;

public class LableAdapter extends RecyclerView.Adapter<LableAdapter.MyViewHoler> {
    private List<TagsBean.ResultBean> list;
    private Context context;

    public LableAdapter(Context context, List<TagsBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_lable_item, parent, false);
        MyViewHoler holder = new MyViewHoler(itemView);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }


    @Override
    public void onBindViewHolder(final MyViewHoler holder, int position) {
        // Positions stay below eight, so only the first eight entries are ever read.
        TagsBean.ResultBean resultBean = list.get(position);
        holder.labletv.setText(resultBean.getName());

        if (mOnItemClickListener != null) {
            holder.lable_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, which gives the row's current place
                    // rather than its bind-time position.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }

    }

    // shows at most 8 labels
    @Override
    public int getItemCount() {
        // Example: twelve tags show the first eight, five tags show five, and a null list shows
        // none.
        return list == null ? 0 : list.size() <= 8 ? list.size() : 8;
    }

    class MyViewHoler extends RecyclerView.ViewHolder {
        private final TextView labletv;
        private final LinearLayout lable_layout;

        /**
         * Both views are looked up once here and reused on each bind.
         */
        public MyViewHoler(View itemView) {
            super(itemView);
            labletv = (TextView) itemView.findViewById(R.id.labletv);
            lable_layout = (LinearLayout) itemView.findViewById(R.id.lable_layout);
        }
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
