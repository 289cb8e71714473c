/*
 * Lists employees with their name, phone number and a confirmation badge. Only a phone status of 2
 * shows "已确认" on a blue rounded background with white text; any other status shows "未确认" on grey
 * with screen2 text. Row taps go to an optional listener, which has to be set before binding
 * because the handler is only attached while binding when the listener is non-null.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.GetEmplyeeBean;

import java.util.List;

public class AddedNumAdapter extends RecyclerView.Adapter<AddedNumAdapter.MyViewHolder> {
    private OnViewItemClickListener onViewItemClickListener;

    private  Context context;
    private  int resourse;
    private  List<GetEmplyeeBean.ResultBean> list;
    public AddedNumAdapter(Context context, int resourse, List<GetEmplyeeBean.ResultBean> list){
        this.context=context;
        this.resourse=resourse;
        this.list=list;
    }
    @Override
    public  MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the inflated row itself.
        View view= LayoutInflater.from(context).inflate(resourse,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Bean fields are read once per bind from the item at this position.
        GetEmplyeeBean.ResultBean bean=list.get(position);
        final String phoneNo=bean.getPhoneNo();
        // The "" prefix shows a null phone number or name as the text "null" instead of failing.
        holder.contact_phone_num.setText(""+phoneNo);
        String name=bean.getName();
        holder.contact_title.setText(""+name);

        // Every status value other than 2, including 0 or unexpected codes, falls through to the
        // unconfirmed style.
        if(bean.getPhoneStatus()==2){
            holder.emplayeestate.setText("已确认");
            // Background, text and colour are set in both branches because holders are reused, and
            // a recycled row would otherwise keep the previous employee's badge.
            holder.emplayeestate.setBackground(context.getResources().getDrawable(R.drawable.gradient_yuanjiao_blue_color));
            holder.emplayeestate.setTextColor(context.getResources().getColor(R.color.white));
        }  else{
            holder.emplayeestate.setText("未确认");
            holder.emplayeestate.setBackground(context.getResources().getDrawable(R.drawable.grey));
            holder.emplayeestate.setTextColor(context.getResources().getColor(R.color.screen2));
        }
        // The click passes the position captured at bind time, not one read again when the tap
        // happens.
        if(onViewItemClickListener!=null){
            holder.addedview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewItemClickListener.onItemClick(view,position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list==null?0:list.size();
    }

    /**
     * The views are looked up once per inflated row and kept final, so binding does not search the
     * view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private final  TextView contact_title;
        private  final RelativeLayout addedview;
        private final TextView contact_phone_num;
        private final TextView emplayeestate;
        public MyViewHolder(View itemView) {
            super(itemView);
            addedview=(RelativeLayout)itemView.findViewById(R.id.addedview);
            contact_title=(TextView)itemView.findViewById(R.id.contact_title);
            contact_phone_num=(TextView)itemView.findViewById(R.id.contact_phone_num);
            emplayeestate=(TextView)itemView.findViewById(R.id.emplayeestate);
        }
    }
    /**
     * item点击事件回调接口
     */
    public interface OnViewItemClickListener{
        void onItemClick(View view,int pos);
    }

    /**
     *设置点击事件
     * @param onViewItemClickListener
     */
    public void setOnItemClickListener(OnViewItemClickListener onViewItemClickListener){
        this.onViewItemClickListener=onViewItemClickListener;
    }
}
