/*
 * Supplies text rows listing kinds to an AdapterView, reusing rows through the ViewHolder stored
 * in each view's tag. The row whose index equals selectpos gets the bluebac background and yellow2
 * text; all others get industybak and contacttelpackage. selectpos starts at 0, so the first row
 * is highlighted until setSelectpos is called. setSelectpos does not redraw anything itself, so
 * visible rows keep their old colours until the list draws its rows again.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

import java.util.List;
import java.util.logging.Handler;

public class BunniessKindAdapter extends BaseAdapter {

    private Context context;

    private List<String> list;
    private LayoutInflater mInflater;

    /**
     * The Handler type here is java.util.logging.Handler; this class only stores and returns it
     * and never uses it when drawing rows.
     */
    private Handler handler;
    /**
     * Index of the highlighted row; a value outside 0 to getCount()-1 leaves no row highlighted.
     */
    private int selectpos;


    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public BunniessKindAdapter(Context context, List<String> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for a new row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_kind_item, parent, false);
            holder.kindtv = (TextView) convertView.findViewById(R.id.kindtv);
            holder.viewgroup = (LinearLayout) convertView.findViewById(R.id.viewgroup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.kindtv.setText(list.get(position));
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // highlight of the position it showed before.
        if (selectpos == position) {
            holder.viewgroup.setBackgroundColor(context.getResources().getColor(R.color.bluebac));
            holder.kindtv.setTextColor(context.getResources().getColor(R.color.yellow2));
        } else {
            holder.viewgroup.setBackgroundColor(context.getResources().getColor(R.color.industybak));
            holder.kindtv.setTextColor(context.getResources().getColor(R.color.contacttelpackage));
        }
        return convertView;
    }


    static class ViewHolder {
        public TextView kindtv;
        public LinearLayout viewgroup;
    }
}
