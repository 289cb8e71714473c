/*
 * Binds a list of rendered-work entries into RecyclerView rows inflated from a caller-supplied
 * layout. Each row gets a title and a cover, and the entry's render status then decides the status
 * text, centre icon and delete button. Status 2 shows a play icon and sends cover taps to the
 * item-click callback. Status 3 shows a failure message and sends delete taps to the delete
 * callback. Any other value shows the in-progress message with both controls hidden. Both
 * callbacks are optional and are installed through setters.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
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
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.PreViewViedeoBean;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.util.List;

public class PreviewVideoAdapter extends RecyclerView.Adapter<PreviewVideoAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; getItemCount treats null as empty, but onBindViewHolder
     * indexes the list directly.
     */
    private List<PreViewViedeoBean.ResultBean> list;
    private Context context;
    /**
     * Layout id inflated for every row; it must contain each view id that MyViewHolder looks up.
     */
    private int resouse;
    private String TAG = "PreviewVideoAdapter";

    public PreviewVideoAdapter(Context context, List<PreViewViedeoBean.ResultBean> list, int resouse) {
        super();
        this.list = list;
        this.context = context;
        this.resouse = resouse;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while still
        // taking layout params from the parent.
        View view = LayoutInflater.from(context).inflate(resouse, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        PreViewViedeoBean.ResultBean bean = list.get(position);
        String title = bean.getWorkName();
        // Concatenating with an empty string shows the word null, rather than throwing, when the
        // name is missing.
        holder.title.setText("" + title);
        String coverUrl = bean.getCoverUrl();
        // The cover is requested through the object from AbAppUtil.getApplication() and decoded as
        // a bitmap. It skips the memory cache but stores source data on disk, and passes through
        // CornersTransform with 5 dp given to dp2px. One drawable serves as both placeholder and
        // error image.
        Glide.with(AbAppUtil.getApplication()).load(coverUrl).asBitmap().skipMemoryCache(true).placeholder(R.drawable.defaultbackground).
            error(R.drawable.defaultbackground).diskCacheStrategy(DiskCacheStrategy.SOURCE).
            transform(new CornersTransform(context, DisplayUtils.dp2px(context, 5))).into(holder.previewimage);
        // Only 2 and 3 have their own branches; any other value, including 0 or a negative one,
        // falls to the in-progress branch.
        int renderStatus = bean.getRenderStatus();
        if (renderStatus == 2) {//正常
            holder.iscreateingtv.setVisibility(View.GONE);
            holder.centericon.setVisibility(View.VISIBLE);
            holder.centericon.setImageResource(R.drawable.previewplay);
            holder.deleteimage.setVisibility(View.GONE);
            //点击监听
            if (mOnItemClickListener != null) {
                // The null check runs when the row binds, so a callback set later reaches visible
                // rows only after they are bound again.
                holder.previewimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time, not the holder's current
                        // position.
                        mOnItemClickListener.onItemClick(v, position);
                    }
                });
            }
        } else if (renderStatus == 3) {//生成失败
            holder.iscreateingtv.setVisibility(View.VISIBLE);
            holder.iscreateingtv.setText("合成视频彩铃失败...");
            holder.centericon.setVisibility(View.VISIBLE);
            holder.centericon.setImageResource(R.drawable.rendfail);
            holder.deleteimage.setVisibility(View.VISIBLE);
            // This listener is always installed and checks its callback at tap time, so a delete
            // callback set after binding still receives taps.
            holder.deleteimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "MyPrevieWorkActivity onClick: 删除弹框");
                    if (onDeleteRendFailListener != null) {
                        onDeleteRendFailListener.ondeletefailvideo(view, position);
                    }
                }
            });
        } else {//正在生成
            // The still-rendering branch clears the cover click listener; the delete listener from
            // an earlier state is kept, but its button is hidden.
            holder.previewimage.setOnClickListener(null);
            holder.iscreateingtv.setVisibility(View.VISIBLE);
            holder.iscreateingtv.setText("正在生成视频彩铃...");
            holder.centericon.setVisibility(View.GONE);
            holder.deleteimage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when entries are inserted or removed.
        return position;
    }

    /*******************为item设置监听*********************/

    private OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Finds each child view once per inflated row, so binding does not repeat the lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;//视频名称
        private TextView iscreateingtv;//视频是否正在生成
        private ImageView previewimage;//预览图
        private RelativeLayout relative;//布局
        private ImageView centericon;//中间icon
        private ImageView deleteimage;//删除

        public MyViewHolder(View itemView) {
            super(itemView);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative);
            previewimage = (ImageView) itemView.findViewById(R.id.previewimage);
            title = (TextView) itemView.findViewById(R.id.title);
            centericon = (ImageView) itemView.findViewById(R.id.centericon);
            iscreateingtv = (TextView) itemView.findViewById(R.id.iscreateingtv);
            deleteimage = (ImageView) itemView.findViewById(R.id.deleteimage);

        }
    }

    /*******************删除渲染失败视频接口*********************/
    public interface OnDeleteRendFailListener {
        void ondeletefailvideo(View view, int position);
    }

    /**
     * Public, so setting it directly has the same effect as calling setOndeleteFailVieoLitener.
     */
    public OnDeleteRendFailListener onDeleteRendFailListener;

    public void setOndeleteFailVieoLitener(OnDeleteRendFailListener onDeleteRendFailListener) {
        this.onDeleteRendFailListener = onDeleteRendFailListener;
    }
}
