/*
 * Shows a list of image URI strings in a RecyclerView, each row with a preview and a delete icon,
 * followed by an optional footer view. getItemCount and getItemViewType both read mDataList and
 * mFooterView: positions below the list size are image rows, and the position just past them is
 * the footer. A delete tap only reports the row's position through OnRecyclerItemClickListener.
 * The caller then removes the entry with removeData, which shrinks the shared list and tells the
 * RecyclerView.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;

import java.util.List;

public class UpLoadImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BuinessInfoChange";
    private Context context;

    /**
     * 记录页脚view
     */
    private View mFooterView;

    /**
     * 定义数据类型，一个是底部，一个是内容
     */
    private static final int TYPE_FOOTER = 1;
    /**
     * The two values only need to differ, since getItemViewType returns one or the other and
     * onCreateViewHolder switches on them.
     */
    private static final int TYPE_ITEM = 2;

    /**
     * 内容数据类型
     */
    private List<String> mDataList;

    /**
     * item的回调接口
     */
    private OnRecyclerItemClickListener mOnItemClickListener;

    /**
     * 构造方法
     *
     * @param context  传入上下文
     * @param mDataList 传入数据类型集合
     */
    @SuppressLint("LongLogTag")
    public UpLoadImageAdapter(Context context, List<String> mDataList) {
        Log.d(TAG, "UpLoadImageAdapter: ");
        this.context = context;
        // The caller's list is kept, not copied, so removeData also shrinks the caller's list, and
        // the caller's own changes only show once a notify call follows them.
        this.mDataList = mDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder wraps the single view given to addFooter instead of inflating one;
        // getItemCount leaves the footer out when none was added, so this branch is only reached
        // after addFooter.
        if (viewType == TYPE_FOOTER) {
            View view = mFooterView;
            return new FooterHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_upload_image, parent, false);
            return new MyHolder(view);
        }
        // getItemViewType only returns the two types above, so this null is not reached through
        // it.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).deleteimage.setVisibility(View.VISIBLE);
            // Each string is parsed as a Uri, and Glide loads it as a bitmap into the preview,
            // showing the default background while loading and on failure.
            Uri uri = Uri.parse(mDataList.get(position));
            Log.d(TAG, "onBindViewHolder: uri=" + uri);
            Glide.with(context).load(uri).asBitmap().placeholder(R.drawable.defaultbackground).error(R.drawable.defaultbackground).into(((MyHolder) holder).previeeimage);
            // The click listener is attached only if one was set before this bind. The position is
            // read at click time with getLayoutPosition, so after earlier removals the index
            // passed on still matches the current list.
            if (mOnItemClickListener != null) {
                ((MyHolder) holder).deleteimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                    }
                });
            }

        } else if (holder instanceof FooterHolder) {
            Log.d(TAG, "onBindViewHolder:footview ");
        }

    }

    /**
     * Example: three images plus a footer gives 3 + 1 = 4, with position 3 as the footer; an empty
     * list with a footer gives 1, the same value the else branch would give.
     */
    @SuppressLint("LongLogTag")
    @Override
    public int getItemCount() {
        int count = 0;
        int itemNum = mDataList.size();
        if (itemNum == 0 && footerViewSize() != 0) {
            count = 1;
        } else {
            count = itemNum + footerViewSize();
        }
        Log.d(TAG, "getItemCount: count=" + count);

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer the last position equals mDataList.size() and maps to the footer; without
        // one, getItemCount never reaches that position.
        return position >= mDataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * 添加脚布局
     */
    public void addFooter(View footerView) {
        mFooterView = footerView;
    }

    /**
     * 删除数据
     *
     * @param position 从0开始计算
     */
    public void removeData(int position) {

        // The condition accepts any position of zero or more and ignores negative ones, while a
        // position at or past the list size lets List.remove throw.
        if (position > 0 | position == 0) {
            mDataList.remove(position);

            // notifyItemRemoved shifts the later rows down, which the click-time position read in
            // onBindViewHolder relies on.
            notifyItemRemoved(position);
        }
    }


    class MyHolder extends RecyclerView.ViewHolder {
        public ImageView deleteimage;
        private ImageView previeeimage;

        public MyHolder(View view) {
            super(view);
            previeeimage = (ImageView) view.findViewById(R.id.previeeimage);
            deleteimage = (ImageView) view.findViewById(R.id.deleteimage);


        }
    }

    /**
     * 脚布局定义
     */
    class FooterHolder extends RecyclerView.ViewHolder {


        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 获取尾部大小
     */
    public int footerViewSize() {
        return mFooterView != null ? 1 : 0;
    }


    /**
     * 定义item的监听器
     */
    public interface OnRecyclerItemClickListener {
        /**
         * tag receives the adapter position of the tapped row, counted from 0 as removeData
         * expects.
         */
        void onItemClick(View view, int tag);
    }

    /**
     * 设置item的监听器
     */
    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
