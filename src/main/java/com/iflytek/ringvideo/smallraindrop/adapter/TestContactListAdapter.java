/*
 * Shows contacts with an optional letter heading and an optional check box per row. Rows are
 * expected sorted by first letter, since both the heading rule and the index compare letters
 * between rows. Checks are kept by position in map, restored on each bind, and reported to the
 * click listener. setOnGetAlphaIndeserAndSectionListener computes the letter index once and hands
 * it over.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belberia.tools.ViewHolder;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.ContactBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Address book list: contacts sorted by first letter, each letter's first row headed by the
 * letter, a check box per row. The letter bar gets each letter's first row from
 * OnGetAlphaIndexerAndSectionsListener.
 */
public class TestContactListAdapter extends BaseAdapter {
    private Context context;
    private List<ContactBean> list;
    private int layoutId;
    private boolean showLetter;
    private boolean showCheck;
    /**
     * The checked rows, by position.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private OnContactItemClickListener onContactItemClickListener;

    /**
     * @param showLetter heads each letter's first row with the letter
     * @param showCheck  shows a check box on every row
     */
    public TestContactListAdapter(Context context, List<ContactBean> list, int layoutId, boolean showLetter, boolean showCheck) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
        this.showLetter = showLetter;
        this.showCheck = showCheck;
    }

    /**
     * Hands the listener, at once, each letter's first row and the letters in list order.
     */
    public void setOnGetAlphaIndeserAndSectionListener(OnGetAlphaIndexerAndSectionsListener listener) {
        // Keeps the first position of each letter, e.g. letters A, A, B, C give {A:0, B:2, C:3}
        // and sections [A, B, C]. If the list is not sorted, a letter's later rows are not
        // indexed.
        Map<String, Integer> alphaIndexer = new HashMap<>();
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).getFirstHeadLetter();
            if (!alphaIndexer.containsKey(letter)) {
                alphaIndexer.put(letter, i);
                sections.add(letter);
            }
        }
        // The listener is not stored; after the list changes, the index is only rebuilt by calling
        // this again.
        listener.getAlphaIndexerAndSectionsListner(alphaIndexer, sections);
    }

    public void setOnItemClickListener(OnContactItemClickListener onContactItemClickListener) {
        this.onContactItemClickListener = onContactItemClickListener;
    }

    /**
     * The number of checked rows.
     */
    public int getMapSize() {
        return map.size();
    }

    @Override
    public int getCount() {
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
        ViewHolder holder = ViewHolder.getHolder(context, convertView, position, layoutId);
        ContactBean bean = list.get(position);
        String letter = bean.getFirstHeadLetter();
        TextView letterTv = holder.getView(R.id.contact_letter);
        // A row heads its letter when it is first or its letter differs from the row above, e.g.
        // A, A, B heads rows 0 and 2.
        boolean first = position == 0 || !letter.equals(list.get(position - 1).getFirstHeadLetter());
        letterTv.setVisibility(showLetter && first ? View.VISIBLE : View.GONE);
        // The text is set even when the heading is hidden, so a reused view always carries this
        // row's letter.
        letterTv.setText(letter);
        holder.setText(R.id.contact_title, bean.getTitle());
        holder.setText(R.id.contact_phone_num, bean.getPhoneNum());
        final CheckBox checkBox = holder.getView(R.id.contact_checkbox);
        checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        // A reused view keeps the last row's check state, so the state is read back from map on
        // every bind.
        checkBox.setChecked(map.containsKey(position));
        // The click listener is set again on each bind so it captures this position and this check
        // box, not those of the row the view last showed.
        holder.getView(R.id.contact_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from the box itself, so each tap flips it, whether or not
                // the box is shown.
                boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                // The listener hears of the change before the count takes it in.
                if (onContactItemClickListener != null) {
                    onContactItemClickListener.onItemClick(checked, position);
                }
                // map changes only after the listener has returned; getMapSize called inside the
                // listener returns the count before this tap.
                if (checked) {
                    map.put(position, true);
                } else {
                    map.remove(position);
                }
            }
        });
        return holder.getConvertView();
    }

    public interface OnContactItemClickListener {
        void onItemClick(Boolean checked, int pos);
    }

    public interface OnGetAlphaIndexerAndSectionsListener {
        void getAlphaIndexerAndSectionsListner(Map<String, Integer> alphaIndexer, List<String> sections);
    }
}
