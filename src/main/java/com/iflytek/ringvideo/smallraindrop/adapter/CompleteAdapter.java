/*
 * Shows rows whose count comes from a list of strings, with one adapter-wide flag that switches
 * every row between an animated in-progress image and a rename button. Each bind reads the flag,
 * so a change made through setIsmaking only shows on rows bound after it, for example after the
 * host calls notifyDataSetChanged. Row clicks go to one listener and rename clicks to another, and
 * both get the row position.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

import java.util.List;

public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.MyViewHolder> {

    private Context context;
    /**
     * Only its size is read, which sets the row count; the strings themselves are not bound.
     */
    private List<String> list;
    private int resouse ;

    private OnRecyclerItemClickListener mOnItemClickListener;
    private OnRenameClickListener onRenameClickListener;
    private String TAG = "CompleteAdapter";
    /**
     * Applies to all rows at once, not per item; false until setIsmaking is called.
     */
    private boolean ismaking;

    public CompleteAdapter(Context context, int resouse , List<String> list){
        setHasStableIds(true);
        this.context = context ;
        this.list = list ;
        this.resouse = resouse ;
    }
    /**
     * Stores the flag only and does not notify, so the host must trigger a rebind for rows on
     * screen to change.
     */
    public void setIsmaking(boolean ismaking){
        this. ismaking = ismaking ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(resouse,parent,false);
        MyViewHolder viewholder= new MyViewHolder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // While making, the in-progress image replaces the rename button and its frame animation
        // is started, since an AnimationDrawable does not run by itself.
        if(ismaking) {
            Log.d(TAG, "onBindViewHolder: ismaking =true" );
            holder.makingimage.setVisibility(View.VISIBLE);
            holder.resetname.setVisibility(View.GONE);
                holder.makingimage.setImageResource(R.drawable.ismaking_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.makingimage.getDrawable();
                animationDrawable.start();
        }else{
            Log.d(TAG, "onBindViewHolder: isaking=false");
            holder.makingimage.setVisibility(View.GONE);
            holder.resetname.setVisibility(View.VISIBLE);
            // The resource is set again so the cast succeeds and the animation left over from a
            // recycled holder is stopped, not just hidden.
            holder.makingimage.setImageResource(R.drawable.ismaking_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.makingimage.getDrawable();
            animationDrawable.stop();
        }

        // The row listener is attached only if it was set before this bind.
        if(mOnItemClickListener != null){
            holder.completeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view,position);
                }
            });
        }
        holder.resetname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRenameClickListener.onClick(view,position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list ==null ? 0:list.size();
    }
    public interface OnRecyclerItemClickListener {
         void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
    public interface OnRenameClickListener {
        void onClick(View view, int position);
    }
    public void setRenameClickListener(OnRenameClickListener onRenameClickListener){
        this.onRenameClickListener = onRenameClickListener;
    }
    /**
     * Child views are looked up once per inflated row; the preview, title, order number and time
     * views are found but not filled by this adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewimage;
        private ImageView makingimage;
        private TextView title;
        private TextView ordernum;
        private TextView ordertime;
        private TextView resetname;
        private LinearLayout completeview;
        public MyViewHolder(View view) {
            super(view);
            completeview = (LinearLayout) view.findViewById(R.id.completeview);
            previewimage= (ImageView) view.findViewById(R.id.previewimage);
            title = (TextView)view.findViewById(R.id.title);
            ordernum = (TextView)view.findViewById(R.id.ordernum);
            ordertime = (TextView) view.findViewById(R.id.ordertime) ;
            resetname = (TextView) view.findViewById(R.id.resetname) ;
            makingimage = (ImageView) view.findViewById(R.id.makingimage) ;
        }
    }
}
