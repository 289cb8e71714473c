/*
 * Shows industry names from a list and marks one chosen row, whose index is held in clickpos, with
 * a yellow label and a visible image. The caller sets clickpos and rebinds the rows for the mark
 * to move. Taps on a row go to an optional listener along with the row's current layout position.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.FindListBean;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.adapter.ViewHolder;

import java.util.List;

public class IndustyAdapter extends RecyclerView.Adapter<IndustyAdapter.MyViewHolder> {

    private List<FindListBean.ResultBean> list;
    private Context context;
    /**
     * -1 means no row is chosen; any other value is compared with row positions during binding.
     */
    private int clickpos = -1;

    public IndustyAdapter(Context context, List<FindListBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickpos(int clickpos) {
        this.clickpos = clickpos;
    }

    public int getClickpos() {
        return clickpos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_industy, parent, false);
        MyViewHolder holder = new MyViewHolder(context, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FindListBean.ResultBean resultBean = list.get(position);
        holder.industyTv.setText(resultBean.getName());
        // With clickpos at -1 this block is skipped, and the text colour and image visibility stay
        // as they already are on the holder.
        if (getClickpos() != -1) {
            // Example: a clickpos of 2 makes row 2 yellow with its image shown, while every other
            // row gets the contacttel2 colour and a hidden image.
            if (getClickpos() == position) {
                holder.industyTv.setTextColor(context.getResources().getColor(R.color.yellow));
                holder.industyimage.setVisibility(View.VISIBLE);
            } else {
                holder.industyTv.setTextColor(context.getResources().getColor(R.color.contacttel2));

                holder.industyimage.setVisibility(View.GONE);
            }
        }

        // The listener is checked at click time, so it can be set after rows are bound.
        holder.indestyview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Builds on the pull-to-refresh ViewHolder base, passing it the context along with the item
     * view.
     */
    class MyViewHolder extends ViewHolder {
        private final TextView industyTv;
        private final ImageView industyimage;
        private final RelativeLayout indestyview;

        public MyViewHolder(Context context, View itemView) {
            super(context, itemView);
            indestyview = (RelativeLayout) itemView.findViewById(R.id.indestyview);
            industyTv = (TextView) itemView.findViewById(R.id.industytv);
            industyimage = (ImageView) itemView.findViewById(R.id.industyimage);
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
