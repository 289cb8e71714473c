/*
 * Grid adapter whose row count comes from a list of strings, while each row shows a fixed price
 * text; taps and long presses on the preview image go to optional listeners. Stable ids are
 * switched on, and each id equals the row position. Listeners must be set before rows are bound,
 * because binding attaches handlers only when a listener is already present.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

import java.util.List;

public class HomePageGridAdapter extends RecyclerView.Adapter<HomePageGridAdapter.MyViewHolder> {
    private List<String> list;
    private Context context;
    private int resouse;

    public HomePageGridAdapter(Context context, int resouse, List<String> list){
        // With stable ids on, RecyclerView treats getItemId as an item's identity; since the id is
        // the position, an item that moves in the list is seen as a different item.
        setHasStableIds(true);
        this.context = context;
        this.list = list;
        this.resouse = resouse;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(resouse, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        SpannableString price=new SpannableString("￥88.00");
        RelativeSizeSpan relativeSizeSpan=new RelativeSizeSpan(2.00f);
        // The span from index 1 to 2 covers only the first digit after the yen sign and doubles
        // its size.
        price.setSpan(relativeSizeSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price.setText("￥88.00");
        if (mOnItemClickListener != null) {
            holder.previewimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // the row's current place in the layout.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.previewimage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }


    /**
     * 存放item子项的控件
     * <p>
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView previewimage;
        private TextView usetime;
        private TextView price;

        public MyViewHolder(View itemView) {
            super(itemView);
            previewimage = (ImageView) itemView.findViewById(R.id.previewimage);
            usetime = (TextView) itemView.findViewById(R.id.usetime);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
        }
    }

    //设置单击和长按
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;

    }

    /**
     * Package-private, so only code in this package can implement it and register a long-press
     * handler.
     */
    interface onRecyclerItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private onRecyclerItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(onRecyclerItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }


}
