/*
 * Fills a grid with one image per URL in the list. Each cell's ImageView is kept in the view's
 * tag, and each bind starts a Glide load that shows the default background while loading and on
 * failure. A null list gives an empty grid.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;

import java.util.List;

/**
 * Grid adapter for a merchant's qualification images, one image URL per cell.
 */
public class ClientleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private int resource;
    private List<String> list;

    public ClientleAdapter(Context context, int resource, List<String> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives no cells, so getItem and getView are never called for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(resource, viewGroup, false);
            // The ImageView is stored as the tag, so a recycled cell skips findViewById on later
            // binds.
            view.setTag(view.findViewById(R.id.clientleimage));
        }
        // Loading into a recycled cell's ImageView replaces any earlier Glide request on that
        // view, so the cell ends with the image for position i.
        Glide.with(context).load(list.get(i)).placeholder(R.drawable.defaultbackground)
                .error(R.drawable.defaultbackground).into((ImageView) view.getTag());
        return view;
    }
}
