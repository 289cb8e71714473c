/*
 * Lists the user's rendered video works. Each row shows a rounded cover image, a title, an order
 * number, a render-status area and a delete-selection icon. getView picks the status view from the
 * bean's render status, and in delete mode it shows a selected or unselected icon from the bean's
 * selection. enableDelete switches delete mode, and three EventBus handlers running on the main
 * thread change the delete icon; the select-all and cancel handlers also refresh the list. The
 * holder field is overwritten by every getView call, so enableDelete and the handlers act on the
 * last row bound. A tap on a failed render's retry text goes to the OnRendFailListener.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.PreViewViedeoBean;
import com.iflytek.ringvideo.smallraindrop.enevt.MessageDeleteAllEvent;
import com.iflytek.ringvideo.smallraindrop.enevt.MessageDeleteCancleEvent;
import com.iflytek.ringvideo.smallraindrop.enevt.MessageDeleteEvent;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewAdapter extends ArrayAdapter<PreViewViedeoBean.ResultBean> {

        private Context context;
     private List<PreViewViedeoBean.ResultBean> list ;
        private int resouse;
    private SparseArray<Integer> mDeleteArray;
    /**
     * Delete mode flag; while it is false every delete icon is hidden, whatever the bean's
     * selection.
     */
    private boolean canDelete;
    /**
     * Package-private, and overwritten on every bind with the bean's show-select flag.
     */
    boolean showSelect;

    private  String TAG="PreviewVideoAdapter";

      /**
       * Callback for the retry action on a failed render; it receives the tapped view and the row
       * position.
       */
      public  interface  OnRendFailListener{
          void  onrendfailvideo(View view, int position);
       }
        public  PreviewAdapter.OnRendFailListener onRendFailListener;




    /**
     * Holder of the most recently bound row, shared by getView, enableDelete and the event
     * handlers; it is null until the first bind.
     */
    MyViewHolder holder = null;
        /**
         * Also passes the list to ArrayAdapter, so the inherited getCount counts the items of that
         * list.
         */
        public PreviewAdapter(Context context, List<PreViewViedeoBean.ResultBean> list,int resouse) {
            super(context, resouse,list);
              this.list =list;
              this.context =context;
            this.resouse =resouse;
            mDeleteArray = new SparseArray<>();

            // Registers with the default EventBus, so the three @Subscribe methods below start
            // receiving events once the adapter is built.
            EventBus.getDefault().register(this);

        }


        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView==null){
               convertView = LayoutInflater.from(context).inflate(resouse,parent,false);
                holder = new MyViewHolder();
                holder.previewview = (LinearLayout) convertView.findViewById(R.id.previewview);
               holder.previewimage = (ImageView)convertView.findViewById(R.id.previewimage);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.centericon = (ImageView)convertView.findViewById(R.id.centericon);
                holder.deleteimage = (ImageView)convertView.findViewById(R.id.deleteimage);
                holder.ordertime = (TextView)convertView.findViewById(R.id.ordertime);
                holder.ordernum = (TextView)convertView.findViewById(R.id.ordernum);
                holder.tryrender = (TextView)convertView.findViewById(R.id.tryrender);
                holder.image_layout = (RelativeLayout)convertView.findViewById(R.id.image_layout);
                holder.bottomview = (View)convertView.findViewById(R.id.bottomview);
                convertView.setTag(holder);
            }else {
                holder = (MyViewHolder) convertView.getTag();
            }



            // Only the final row shows the bottom spacer. With 5 items, position 4 shows it and
            // positions 0 to 3 hide it. Both branches set the visibility because the view may be
            // recycled.
            if (position==getCount()-1){
                holder.bottomview.setVisibility(View.VISIBLE);
            }else {
                holder.bottomview.setVisibility(View.GONE);
            }


            PreViewViedeoBean.ResultBean bean = list.get(position);
            String workName =bean.getWorkName();
            holder.title.setText(""+workName);
             String str =bean.getCoverUrl();

            // The image layout's tag holds the URL last loaded into this row's image, so a
            // recycled row can skip reloading the same cover.
            String tempurl = (String) holder.image_layout.getTag();

            // A null cover URL is always loaded again, so Glide shows its error image.
            if (str == null || !str.equals(tempurl)){
                holder.image_layout.setTag(null);
                // Loads through the application context. It skips the memory cache, keeps the
                // source image in the disk cache, uses the default background as placeholder and
                // error image, and rounds the corners with a radius of 5 (dp before conversion).
                Glide.with(AbAppUtil.getApplication()).load(str).asBitmap()
                        // 设置跳过内存缓存
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.defaultbackground).error(R.drawable.defaultbackground).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new BitmapTransformation[]{new CornersTransform(context, DisplayUtils.dp2px(context, 5f))})
                        .into(holder.previewimage);
                        // Records the URL just requested. For example, a view tagged A that is
                        // rebound to A makes no Glide call, while rebinding it to B loads B and
                        // tags it B.
                        holder.image_layout.setTag(bean.getCoverUrl());
            }




            // Status 2 shows only the play icon; status 3 shows the red failure text and the retry
            // button; any other value shows the yellow in-progress text.
            int cuttentstatus = bean.getRenderStatus();
            if (cuttentstatus==2){
                holder.centericon.setVisibility(View.VISIBLE);
                holder.centericon.setImageResource(R.drawable.previewplay);
                holder.ordertime.setVisibility(View.GONE);
                holder.tryrender.setVisibility(View.GONE);

            }else if (cuttentstatus==3){
                holder.centericon.setVisibility(View.GONE);
                holder.ordertime.setVisibility(View.VISIBLE);
                holder.ordertime.setText("合成失败");
                holder.ordertime.setTextColor(context.getResources().getColor(R.color.red));
                holder.tryrender.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind so that it carries the current
                // position. The tap is ignored when no OnRendFailListener is set.
                holder.tryrender.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Log.d(TAG, "Preview onClick: 重新合成弹框");
                                if (onRendFailListener!=null){
                                 onRendFailListener.onrendfailvideo(v,position);
                                }
                        }
                });
              }else {
                holder.centericon.setVisibility(View.GONE);
                holder.ordertime.setVisibility(View.VISIBLE);
                holder.ordertime.setText("制作中，请稍后");
                holder.ordertime.setTextColor(context.getResources().getColor(R.color.yellow2));
                holder.tryrender.setVisibility(View.GONE);
            }

            holder.ordernum.setText("订单号:"+bean.getId());

            // Sets the icon from the bean's show-select flag; the canDelete block just below then
            // decides the final icon and visibility.
            showSelect =bean.getIsshowselect();
            Log.d(TAG, "getView:isshowselect= " +showSelect);
            if (showSelect){
                 holder.deleteimage.setImageResource(R.drawable.deleteselected);
                holder.deleteimage.setVisibility(View.VISIBLE);
            }else {
                holder.deleteimage.setImageResource(R.drawable.deleteselect);
                holder.deleteimage.setVisibility(View.VISIBLE);

            }

            // In delete mode the icon follows bean.isSelected(); outside it the icon is hidden.
            // This rewrites every row's icon state on each bind.
            if (canDelete){
                Log.d(TAG, "getView:canDelete= " +canDelete);
               if (bean.isSelected()){
                      holder.deleteimage.setImageResource(R.drawable.deleteselected);
                      holder.deleteimage.setVisibility(View.VISIBLE);
              }else {
                  holder.deleteimage.setImageResource(R.drawable.deleteselect);
                  holder.deleteimage.setVisibility(View.VISIBLE);

              }
           }else {
                holder.deleteimage.setVisibility(View.GONE);
           }



            return convertView;
        }



    /**
     * Switching delete mode off clears mDeleteArray and resets the last holder's icon. In either
     * case notifyDataSetChanged rebinds the visible rows, and getView then shows or hides each
     * icon based on canDelete.
     */
    public void enableDelete(boolean canDelete){
        this.canDelete=canDelete;
        if (!canDelete){
            mDeleteArray.clear();
            // This uses the holder of the last bound row, and is skipped if no row has been bound
            // yet.
            if (holder != null) {
                holder.deleteimage.setVisibility(View.VISIBLE);
                holder.deleteimage.setImageResource(R.drawable.deleteselect);
            }
        }
        notifyDataSetChanged();
        Log.d(TAG, "enableDelete: ");
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageDeleteEvent event) {
        Log.d(TAG, "onMoonEvent:接收消息删除作品 ");
        if (holder != null) {
            holder.deleteimage.setVisibility(View.VISIBLE);
            holder.deleteimage.setImageResource(R.drawable.deleteselect);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvenAllt(MessageDeleteAllEvent event) {
        Log.d(TAG, "messageEallvent:全选作品 ");
        if (holder != null) {
            holder.deleteimage.setVisibility(View.VISIBLE);
            holder.deleteimage.setImageResource(R.drawable.deleteallrecord);
        }
        notifyDataSetChanged();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvenCancle(MessageDeleteCancleEvent event) {
        Log.d(TAG, "messagecancle:取消 ");
        if (holder != null) {
            holder.deleteimage.setVisibility(View.VISIBLE);
            holder.deleteimage.setImageResource(R.drawable.deleteselect);
        }
        notifyDataSetChanged();
    }








    /**
     * Child views of one row, stored as the row view's tag.
     */
    static class MyViewHolder {
        private LinearLayout previewview;
        private ImageView previewimage;
        private TextView title;
        private ImageView centericon;
        private RelativeLayout image_layout;
        private ImageView deleteimage;
        private TextView ordertime;
        private TextView ordernum;
        private  TextView tryrender;
        private View bottomview;
    }

    /**
     * Replaces any earlier listener; passing null makes retry taps do nothing.
     */
    public void  setOnRendFailVieoLitener(PreviewAdapter.OnRendFailListener onRendFailListener){
          this.onRendFailListener =onRendFailListener;
    }

}
