/*
 * Lists search suggestions from the template list, showing each title in a fuzzy_search_item row
 * with the first match of the current search text coloured. setSearchname must be called before
 * rows are drawn, because getView passes that text to indexOf.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.SortSearchBean;

import java.util.List;

public class TemplateFuzzyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    List<SortSearchBean.ResultBean.TemplateListBean> templates;
    private Context context;
    private String searchname;

    public void setSearchname(String searchname) {
        this.searchname = searchname;
    }

    public String getSearchname() {
        return searchname;
    }

    public TemplateFuzzyAdapter(Context context, List<SortSearchBean.ResultBean.TemplateListBean> templates) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        // Caps the list at 15 rows: 20 templates give 15, 7 give 7, and a null list gives 0.
        return templates == null ? 0 : templates.size() <= 15 ? templates.size() : 15;
    }

    @Override
    public Object getItem(int i) {
        return templates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.fuzzy_search_item, viewGroup, false);
            holder.srearch_nametv = (TextView) view.findViewById(R.id.srearch_nametv);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        String name = templates.get(i).getTitle();
        //截取一样的字段 再进行拼接
        int i1 = name.indexOf(getSearchname());
        // The match index comes from indexOf, which finds only the first case-sensitive
        // occurrence, so any later matches stay uncoloured.
        SpannableStringBuilder textspan = new SpannableStringBuilder(name);

        // For the title Spring Festival and the search Fest, i1 is 7 and the span covers
        // characters 7 to 11. With no match, i1 is -1 and the title is shown plain.
        if (i1 >= 0) textspan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow2)), i1, i1 + getSearchname().length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.srearch_nametv.setText(textspan);
        return view;
    }

    static class ViewHolder {
        public TextView srearch_nametv;
    }
}
