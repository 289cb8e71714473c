/*
 * Lists employees in RecyclerView rows with name, phone number and a confirmation badge. Per-row
 * checkbox state is kept in a position-keyed map, so it outlives view recycling. Only confirmed
 * entries (phone status 2) show a checkbox. Each toggle writes the new state to the map and
 * reports it, with the position, to the contact callback; that callback must be set before any box
 * changes. The last row also shows an add-employee link that opens AddNumberActivity. Owners read
 * selections through getMap, reset them with clearmap, or force boxes off during binding with
 * setCheckboxfalse.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.AddNumberActivity;
import com.iflytek.ringvideo.smallraindrop.bean.GetEmplyeeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetEmplyeeeVideoAdapter extends RecyclerView.Adapter<SetEmplyeeeVideoAdapter.MyViewHolder> {

    private List<GetEmplyeeBean.ResultBean> list;
    private Context context;
    private int resourse;//布局
    private OnContactItemClickListener onContactItemClickListener;
    /**
     * Checked state by adapter position. It is filled with false for every index at construction,
     * and again for any position found missing at bind time.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private List<Integer> checkPositionlist = new ArrayList<>();
    private boolean itemchec = true;

    public SetEmplyeeeVideoAdapter(Context context, int resourse, List<GetEmplyeeBean.ResultBean> list) {
        this.context = context;
        this.resourse = resourse;
        // initMap iterates over the list, so the list must be non-null here, even though
        // getItemCount accepts null.
        this.list = list;
        //初始化map
        this.initMap();
    }

    private Map<Integer, Boolean> itemmap = new HashMap<>();

    public void initMap() {
        for (int i = 0; i < list.size(); i++) {
            map.put(i, false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(resourse, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        GetEmplyeeBean.ResultBean bean = list.get(position);
        String phoneNo = bean.getPhoneNo();
        holder.contact_phone_num.setText("" + phoneNo);
        String name = bean.getName();
        holder.contact_title.setText("" + name);
        // Only the final row shows the add link; with three entries, position 2 shows it and
        // positions 0 and 1 hide it.
        if (position == getItemCount() - 1) {
            holder.addotheremplyee.setVisibility(View.VISIBLE);
        } else {
            holder.addotheremplyee.setVisibility(View.GONE);
        }
        //添加员工
        holder.addotheremplyee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddNumberActivity.class);
                context.startActivity(intent);
            }
        });
        int phoneStatus = bean.getPhoneStatus();
        // Status 2 gives the confirmed badge and a visible checkbox. Every other status gives the
        // unconfirmed badge and hides the box, though its stored state is still applied below.
        if (phoneStatus == 2) {
            holder.emplayeestate.setText("已确认");
            holder.emplayeestate.setBackground(context.getResources().getDrawable(R.drawable.gradient_yuanjiao_blue_color));
            holder.emplayeestate.setTextColor(context.getResources().getColor(R.color.white));
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.emplayeestate.setText("未确认");
            holder.emplayeestate.setBackground(context.getResources().getDrawable(R.drawable.grey));
            holder.emplayeestate.setTextColor(context.getResources().getColor(R.color.screen2));
            holder.checkbox.setVisibility(View.GONE);
        }
        holder.isoredertv.setVisibility(View.GONE);

        holder.checkbox.setTag(position);
        // Replacing the listener first keeps a recycled holder's old listener from writing its
        // previous position. It also means the setChecked calls below fire this listener whenever
        // they change the box, rewriting the map and calling the callback during binding.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("", "onItemClick: pos=" + position);
                map.put(position, isChecked);
                // The position comes from the checkbox tag set just above, which equals the bound
                // position.
                onContactItemClickListener.onItemClick(isChecked, (Integer) holder.checkbox.getTag());
            }
        });
        // When the flag is on, a checked box is turned off here; through the listener, that also
        // stores false for this position before the map is read below.
        if (checkboxfalse) {
            holder.checkbox.setChecked(false);
        }
        itemmap.put(position, false);
        if (map.get(position) == null) {
            map.put(position, false);
        }
        holder.checkbox.setChecked(map.get(position));

    }

    /**
     * After clearing, onBindViewHolder refills missing entries with false, so rebound rows come
     * back unchecked until toggled.
     */
    public void clearmap(){
        map.clear();
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter what rows show the
     * next time they bind.
     */
    public Map<Integer, Boolean> getMap(){
        return map;
    }

    public boolean checkboxfalse;

    public void setCheckboxfalse(boolean checkboxfalse) {
        this.checkboxfalse = checkboxfalse;
    }

    public boolean isCheckboxfalse() {
        return checkboxfalse;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout setemplyeevideo;
        private final TextView contact_title;
        private final TextView contact_phone_num;
        private final TextView isoredertv;
        private final CheckBox checkbox;
        private final TextView emplayeestate;
        private final TextView addotheremplyee;

        public MyViewHolder(View itemView) {
            super(itemView);
            setemplyeevideo = (LinearLayout) itemView.findViewById(R.id.setemplyeevideo);
            contact_title = (TextView) itemView.findViewById(R.id.contact_title);
            contact_phone_num = (TextView) itemView.findViewById(R.id.contact_phone_num);
            isoredertv = (TextView) itemView.findViewById(R.id.isoredertv);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            emplayeestate = (TextView) itemView.findViewById(R.id.emplayeestate);
            addotheremplyee = (TextView) itemView.findViewById(R.id.addotheremplyee);

        }
    }

    /*******************OnRecyclerItemClickListener*********************/
    public void setOnItemClickListener(OnContactItemClickListener onItemClickListener) {
        this.onContactItemClickListener = onItemClickListener;
    }

    public interface OnContactItemClickListener {
        void onItemClick(Boolean isChecked, int position);
    }
}
