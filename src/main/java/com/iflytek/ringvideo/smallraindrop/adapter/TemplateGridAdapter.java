/*
 * Binds template list entries into a grid of cards built from a layout the caller supplies. Each
 * card shows a cover image loaded through Glide, the title, a usage count, and a price that reads
 * 免费 when the activity price is zero. Three setters, called before binding, decide whether the
 * price is hidden, whether the duration label is shown, and whether tapping the cover opens
 * TemplateDetailActivity directly or goes to the listener from setOnItemClickListener. While
 * binding, the adapter also remembers the row view of position 0, which getFirstview hands back to
 * callers.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.TemplateDetailActivity;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateBean;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TemplateGridAdapter extends RecyclerView.Adapter<TemplateGridAdapter.MyViewHolder> {

    private List<TemplateBean.ResultBean> list;
    private Context context;
    /**
     * Layout resource inflated for every card; it must contain all the ids looked up in
     * MyViewHolder.
     */
    private int resouse;
    private OnRecyclerItemClickListener mOnItemClickListener;
    private boolean showprice;
    private boolean showduration;
    private boolean isrecom;
    /**
     * Holds the view inflated most recently by onCreateViewHolder and is overwritten on each call.
     */
    View inflatedView ;
    /**
     * The relative layout of whichever holder was last bound at position 0; it stays null until
     * that row is bound.
     */
    View firstView ;
    private String TAG ="TemplateGridAdapter";

    public TemplateGridAdapter(Context context, int resouse, List<TemplateBean.ResultBean> list) {
        // Stable ids are on, and getItemId returns the position itself, so an item's id is its
        // index in the list.
        setHasStableIds(true);
        this.context = context;
        this.list = list;
        this.resouse = resouse;
    }

    public void setShowprice(boolean showprice){
        this.showprice = showprice;
    }
    public void setshowDuration(boolean showduration){
        this.showduration = showduration;
    }
    public void setIsrecom(boolean isrecom){
        this.isrecom = isrecom;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         inflatedView = LayoutInflater.from(context).inflate(resouse, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(inflatedView);
        return viewHolder;
    }

    public View getFirstview(){
      return   firstView;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TemplateBean.ResultBean resultBean = list.get(position);
        DecimalFormat myformat =new DecimalFormat("0.00");


        // The price is stored in hundredths, so 1990 is divided to 19.90 and shown as ￥19.90,
        // while exactly 0.0 shows 免费 instead.
        if (resultBean.getActivityPrice() == 0.0) {
            holder.price.setText("免费");
        } else {
            String formatprice = myformat.format(resultBean.getActivityPrice() / 100.);
            holder.price.setText("￥"+formatprice);
        }
        String desc = resultBean.getTitle();
        holder.title.setText(desc +"");

        String coverUrl = resultBean.getCoverUrl();

        // Loads through the application context, skips the memory cache but keeps the source on
        // disk, and applies CornersTransform with 5 dp converted to pixels. The default background
        // is shown while loading and on failure.
        Glide.with(AbAppUtil.getApplication()).load(coverUrl)
                .asBitmap()
                .skipMemoryCache(true)
                .placeholder(R.drawable.defaultbackground)//请求的占位图
                .error(R.drawable.defaultbackground)//请求失败后显示的图
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new BitmapTransformation[]{new CornersTransform(context, DisplayUtils.dp2px(context, 5))})
                .into(holder.previewimage);

        int renderTotalCount = resultBean.getRenderTotalCount();
        holder.usetime.setText(renderTotalCount+"人使用");
        // A true showprice hides the price and false shows it, so the price's visibility is reset
        // on every bind.
        if (showprice){
            holder.price.setVisibility(View.GONE);
        }else {
            holder.price.setVisibility(View.VISIBLE);
        }

        // Only the true case is handled here. With showduration false, the duration view keeps
        // whatever visibility it already had.
        if (showduration){
            holder.videodur.setVisibility(View.VISIBLE);
        }
        //推荐列表直接打开模板详情，否则交给外部回调处理
        if (isrecom){
            // The extras are read from the list at tap time, using the position captured during
            // this bind; templateCome marks the launch as coming from this list.
            holder.previewimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,TemplateDetailActivity.class);
                    intent.putExtra("templateid",list.get(position).getId());
                    Log.d(TAG, "onItemClick: templateid="+list.get(position).getId());
                    intent.putExtra("coverurl", list.get(position).getCoverUrl());
                    intent.putExtra("sampleurl", list.get(position).getSampleUrl());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("desc", list.get(position).getDescription());
                    intent.putExtra("duration", list.get(position).getDuration());
                    intent.putExtra("templateCome", "comeFromHomeClass");
                    context.startActivity(intent);
                }
            });
        }else {
             // The listener is attached only if one was set before this bind, so
             // setOnItemClickListener must be called before rows are bound for taps to reach it.
             if (mOnItemClickListener!=null){
                 holder.previewimage.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         mOnItemClickListener.onItemClick(v,position);
                     }
                 });
             }
        }
        if (position==0){
            firstView =holder.relative ;
        }

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relative;
        private ImageView previewimage;
        private TextView usetime;
        private TextView videodur;
        private TextView title;
        private TextView price;


        public MyViewHolder(View view) {
            super(view);
            relative =view.findViewById(R.id.relative);
            previewimage = view.findViewById(R.id.previewimage);
            usetime = view.findViewById(R.id.usetime);
            title = view.findViewById(R.id.title);
            videodur = view.findViewById(R.id.videodur);
            price = view.findViewById(R.id.price);

        }
    }
}
