/*
 * Supplies background-music category rows to an AdapterView using the convertView and ViewHolder
 * pattern. The category whose getShowGou() is true is drawn larger, in yellow2, with a choose icon
 * on the right. Every other category is drawn smaller, in textcolor, with no icon.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.PublicCategoryBean;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.util.List;

public class BgmClassAdapter extends BaseAdapter {

    private Context context;

    private List<PublicCategoryBean.ResultBean> list;
    private  LayoutInflater mInflater;
    public BgmClassAdapter(Context context, List<PublicCategoryBean.ResultBean> list){
        this.context=context;
        this.list=list;
        this.mInflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not asked for any.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; the holder is kept in the
        // view's tag so reused rows skip findViewById.
        if(view==null){
            holder=new ViewHolder();
            view=mInflater.inflate(R.layout.bgm_class_item,viewGroup, false);
            holder.bgmtv= (TextView) view.findViewById(R.id.bgmclass_tv);
            holder.classview=(RelativeLayout)view.findViewById(R.id.classview);
            view.setTag(holder);
        } else {
            holder= (ViewHolder) view.getTag();
        }
        PublicCategoryBean.ResultBean bean=list.get(i);
        holder.bgmtv.setText(bean.getTitle());
        if(bean.getShowGou()){
            // setTextSize with a bare number uses sp units, so 15 here and 13 below scale with the
            // user's font setting.
            holder.bgmtv.setTextSize(15);
            holder.bgmtv.setTextColor(context.getResources().getColor(R.color.yellow2));
            Drawable right = context.getResources().getDrawable(R.drawable.chooseicon);
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds it
            // would have zero size and not appear.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            holder.bgmtv.setCompoundDrawables(null, null, right, null);
            // Leaves a 3 dp gap, converted by DisplayUtils.dp2px, between the title and the icon.
            holder.bgmtv.setCompoundDrawablePadding(DisplayUtils.dp2px(context,3));
        }else {
            // Size, colour and icon are all reset because a recycled view may still carry the
            // selected style.
            holder.bgmtv.setTextSize(13);
            holder.bgmtv.setTextColor(context.getResources().getColor(R.color.textcolor));
            holder.bgmtv.setCompoundDrawables(null, null, null, null);
        }
        return view;
    }
    static class ViewHolder {
        public TextView bgmtv;
        public RelativeLayout classview;

    }
}
