/*
 * Feeds package names from a goods list into a ListView-style widget and highlights one row. Row
 * views are recycled through a holder stored in the view's tag. setDefSelect chooses the
 * highlighted index and refreshes the list. setIsemppack turns styling off, so rows keep whatever
 * background and text colour they already have.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.GetGoodListBean;

import java.util.List;

public class RechagePackageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GetGoodListBean.ResultBean> list;
    private Context context;
    private int resource;
    private boolean isemppack;
    /**
     * Index of the highlighted row; it starts at 0, so the first package is selected until
     * setDefSelect is called.
     */
    private int defItem=0;;

    public RechagePackageAdapter(Context context, int resource, List<GetGoodListBean.ResultBean> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.list = list;
     }

    /**
     * Does not refresh the list; the change applies the next time rows are drawn.
     */
    public void setIsemppack(boolean isemppack) {
        this.isemppack = isemppack;
    }

    public void setDefSelect(int item){
        this.defItem = item ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(resource, viewGroup, false);
            holder.packageTv = (TextView) view.findViewById(R.id.packageTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if(!isemppack){
            // For example, after setDefSelect(2), row 2 gets the blue gradient with white text,
            // and every other row gets the light grey background with dark grey text.
            if (i == defItem) {
                holder.packageTv.setBackgroundResource(R.drawable.gradient_yuanjiao_blue_color);
                holder.packageTv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.packageTv.setBackgroundResource(R.drawable.ligitgreypaakagebac);
                holder.packageTv.setTextColor(Color.parseColor("#ff323232"));
            }
        }
        GetGoodListBean.ResultBean bean = list.get(i);
        String crbtName = bean.getName();
        holder.packageTv.setText(""+crbtName);
        return view;
    }

    static class ViewHolder {
        TextView packageTv;
    }
}
