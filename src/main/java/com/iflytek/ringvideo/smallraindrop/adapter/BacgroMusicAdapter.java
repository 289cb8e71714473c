/*
 * Lists background music tracks. Each row shows the track title, a play-state icon, a "use" button
 * and a horizontal nested list of the track's tag labels. A track whose getShowGou() is true gets
 * the animated playing GIF and a visible "使用该背景音乐" button; other tracks get a static icon and a
 * hidden button. Row taps and button taps go to two separate listeners. Both are null-checked only
 * when a tap happens, so they can be set at any time. setIsbgm hides the anchor image on every row
 * bound after it is called.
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
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.VideoBgmBean;

import java.util.List;

public class BacgroMusicAdapter extends RecyclerView.Adapter<BacgroMusicAdapter.MyViewHolder> {

    private OnSureItemClickListener onSureItemClickListener;
    private boolean isshow=false;
    private  Context context;
    private  int resourse;
   private List<VideoBgmBean.ResultBean> list;
    /**
     * Both fields are replaced on every bind, so they only hold the objects made for the most
     * recently bound row; each row's nested RecyclerView keeps its own.
     */
    BgmLableAdapter labelAdapter;
    LinearLayoutManager layoutManager;

    public BacgroMusicAdapter(Context context, int resourse, List<VideoBgmBean.ResultBean> list){
        this.context=context;
        this.resourse=resourse;
        this.list=list;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(resourse,parent,false);
        return new MyViewHolder(view);
    }

    /**
     * Defaults to false, which leaves the anchor image visible.
     */
    private boolean isbgm;
    public void setIsbgm(boolean isb){
        this.isbgm=isb;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
       VideoBgmBean.ResultBean bean=list.get(position);
       holder.speak_name.setText(bean.getTitle());
        // Visibility is set in both branches because holders are recycled; without the else, a row
        // hidden once would stay hidden.
        if(isbgm){
            holder.anchor_img.setVisibility(View.GONE);
        }else  holder.anchor_img.setVisibility(View.VISIBLE);
       // The playing state comes from the bean, so whoever changes getShowGou has to refresh the
       // adapter for the icon and button to change.
       if(bean.getShowGou()){
           holder.surespeak.setVisibility(View.VISIBLE);
           // asGif makes Glide decode the resource as an animated GIF, so the playing indicator
           // animates; the else branch loads a still image into the same view, replacing it.
           Glide.with(context).load(R.drawable.playing).asGif().into(holder.testspeak);
       } else {
           holder.surespeak.setVisibility(View.GONE);
           Glide.with(context).load(R.drawable.playspeak).into(holder.testspeak);
       }
        // The listener is looked up inside onClick, so one set after binding still receives taps;
        // position is the bind-time value.
        holder.anchoritem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(view,position);
                }
            }
        });
        holder.surespeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onSureItemClickListener!=null){
                    onSureItemClickListener.onSure(view,position);
                }
            }
        });
        // The button label is set on every bind, whether or not the button is visible.
        holder.surespeak.setText("使用该背景音乐");
        List<VideoBgmBean.ResultBean.TagsBean> tags=bean.getTags();
        // A new tag adapter and layout manager are made per bind because a LayoutManager can be
        // attached to only one RecyclerView, so sharing one across rows would fail.
        labelAdapter=new BgmLableAdapter(context,tags);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.speak_lable_listview.setLayoutManager(layoutManager);
        holder.speak_lable_listview.setAdapter(labelAdapter);
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout anchoritem;
        private ImageView anchor_img;
        private ImageView testspeak;
        private TextView speak_name,surespeak;
        private RecyclerView speak_lable_listview;
        public MyViewHolder(View itemView) {
            super(itemView);
            anchoritem=(RelativeLayout)itemView.findViewById(R.id.anchoritem);
            anchor_img=(ImageView)itemView.findViewById(R.id.anchor_img);
            testspeak=(ImageView)itemView.findViewById(R.id.testspeak);
            speak_name=(TextView)itemView.findViewById(R.id.speak_name);
            surespeak=(TextView)itemView.findViewById(R.id.surespeak);
            // The view with id speak_lable_gridview is cast to RecyclerView, so the layout must
            // declare it as one or the cast fails.
            speak_lable_listview=(RecyclerView)itemView.findViewById(R.id.speak_lable_gridview);

        }
    }

    private OnRecyclerItemClickListener mOnItemClickListener;

    /**
     * item点击事件回调接口
     */
    public interface OnRecyclerItemClickListener{
        void onItemClick(View view,int pos);
    }
    public interface OnSureItemClickListener{
        void onSure(View view,int pos);
    }

    /**
     *设置点击事件
     * @param onSureItemClickListener
     */
    public void setOnSureItemClickListener(OnSureItemClickListener onSureItemClickListener){
        this.onSureItemClickListener=onSureItemClickListener;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener;
    }
}
