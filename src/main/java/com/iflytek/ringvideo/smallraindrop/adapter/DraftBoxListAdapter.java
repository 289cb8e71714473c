/*
 * Feeds a swipe-menu list of draft items, showing each as a cover, title, compose time and an
 * action label that depends on whether the draft is being edited or composed. getItemViewType maps
 * the item's isDone value to a view type, and getView and getSwipEnableByPosition both use it:
 * composing rows get a different label and cannot be swiped. Rows are inflated from one layout and
 * reused through a ViewHolder stored in the view's tag.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.DraftBoxItem;
import com.iflytek.ringvideo.smallraindrop.swipemenulist.BaseSwipListAdapter;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.util.List;

public class DraftBoxListAdapter extends BaseSwipListAdapter<DraftBoxItem> {

    private static final String TAG = DraftBoxListAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Animation animation;
    private float scale;
    private RelativeLayout.LayoutParams wwlp;
    private RelativeLayout.LayoutParams whlp;

    public DraftBoxListAdapter(Context context, int resource, List<DraftBoxItem> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        // Screen density, the factor from dp to pixels.
        scale = getContext().getResources().getDisplayMetrics().density;
        wwlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        whlp = new RelativeLayout.LayoutParams((int) (19 * scale + 0.5f), (int) (19 * scale + 0.5f));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 when there are no items, before getItem is reached.
        if (getCount() == 0) return -1;
        DraftBoxItem item = getItem(position);
        // 0编辑 1合成中
        int isDone = item.getIsDone();
        // isDone 0 gives type 0 (edit), 1 gives type 1 (composing), and any other value gives type
        // 2.
        if (isDone == 0) {
            return 0;
        } else if (isDone == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        final int viewType = getItemViewType(position);
        DraftBoxItem item = getItem(position);
        // A new row is inflated and its views looked up once, then the holder is kept in the tag
        // so recycled rows skip the lookups.
        if (null == v) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.draftbox_list_item, parent, false);
            holder.coverImg = v.findViewById(R.id.cover_img);
            holder.tilteTv = v.findViewById(R.id.title_tv);
            holder.composeTimeTv = v.findViewById(R.id.composetime_tv);
            holder.editTv = v.findViewById(R.id.edit_tv);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Type 0 shows the edit label and type 1 the composing label; type 2 has no case, so the
        // label text is not set here for it.
        switch (viewType) {
            case 0:
                holder.editTv.setText("编辑");
                break;
            case 1:
                holder.editTv.setText("合成中");
                break;
        }

        holder.tilteTv.setText(item.getTilte());
        holder.composeTimeTv.setText(item.getComposeTime());
        // Uses the application context so the load is tied to the app's lifetime rather than one
        // screen; the source data is kept in Glide's disk cache, and the cover is drawn through
        // CornersTransform with 4dp converted to pixels.
        Glide.with(AbAppUtil.getApplication())
                .load(item.getCover())
                .asBitmap()
                .placeholder(R.drawable.defaultbackground) // 设置占位图
                .error(R.drawable.defaultbackground) // 设置错误图
                .transform(new CornersTransform(getContext(), DisplayUtils.dp2px(getContext(), 4)))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.coverImg);

        setEventListener(holder, position);
        return v;
    }

    private void setEventListener(ViewHolder holder, final int position) {
    }

    @Override public boolean getSwipEnableByPosition(int position) {
        // Rows of type 1 (composing) cannot be swiped open; all other types, including 2, can.
        if (getItemViewType(position) == 1) return false;
        return true;
    }

    /**
     * Row view cache kept in the row's tag; getView fills coverImg, tilteTv, composeTimeTv and
     * editTv.
     */
    static class ViewHolder {
        public ImageView coverImg;
        public TextView tilteTv;
        public TextView composeTimeTv;
        public ImageView editImg;
        public TextView editTv;
        public TextView deleteTv;
    }
}
