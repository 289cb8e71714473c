/*
 * Shows category names from a search result, colouring the first place where the current search
 * text appears inside each name. The caller must call setSearchname with a non-null value before
 * rows are bound, because binding passes it to indexOf and reads its length.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.SortSearchBean;

import java.util.List;

public class FuzzySearchAdapter extends RecyclerView.Adapter<FuzzySearchAdapter.MyViewHolder>{
    private Context context;
    List<SortSearchBean.ResultBean.CategoryListBean> categoryList;
    private String searchname;

    public void setSearchname(String searchname){
        this.searchname=searchname;
    }
    public String getSearchname(){
        return searchname;
    }
    public FuzzySearchAdapter(Context context, List<SortSearchBean.ResultBean.CategoryListBean> categoryList){
        mInflater=LayoutInflater.from(context);
        this.context=context;
        this.categoryList=categoryList;
    }

    private LayoutInflater mInflater;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the fixed search_lable_item layout, whatever the viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.search_lable_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String name = categoryList.get(position).getName();
        // indexOf is case-sensitive and finds only the first match; -1 means no match, and the
        // name is then shown without colour.
        int i = name.indexOf(getSearchname());
        // The builder wraps the whole name so the colour span can cover just part of it.
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow2));
        // highlight the matched part of the name
        if (i >= 0) {
            // The span covers the match exactly: for the name "music video" and the search
            // "video", i is 6 and the span runs from 6 to 11.
            builder.setSpan(yellowSpan, i , i + getSearchname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);;
        }
        holder.labletv.setText(builder);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return categoryList == null ? 0 : categoryList.size();
    }

       /**
     * 存放item子项的控件
     * <p>
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView labletv;

        public MyViewHolder(View itemView) {
            super(itemView);
            labletv = (TextView) itemView.findViewById(R.id.lable_tv);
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
