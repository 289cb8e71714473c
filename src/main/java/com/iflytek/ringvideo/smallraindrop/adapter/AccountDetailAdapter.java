/*
 * Shows account entries in a RecyclerView, one row per item with a description, a creation time
 * and a signed amount. The amount is read as hundredths, divided by 100, formatted by
 * DisplayUtils.NumberFormat3, prefixed with a sign and ￥, and coloured by its sign. Row taps go to
 * an optional listener with the row's current position. The click handler is only attached during
 * binding when a listener is set, so setOnItemClickListener has to be called before rows are
 * bound.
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
import com.iflytek.ringvideo.smallraindrop.bean.FindFinancialBean;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.util.List;

public class AccountDetailAdapter extends RecyclerView.Adapter<AccountDetailAdapter.MyViewHolder> {


    private  Context context;

    private  List<FindFinancialBean.ResultBean> list;
    private  int resource;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public AccountDetailAdapter(Context context, List<FindFinancialBean.ResultBean> list, int resource){
        this.context=context;
        this.list=list;
        this.resource=resource;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params come from the RecyclerView, but attachToRoot
        // is false because the RecyclerView attaches item views itself.
        View view= LayoutInflater.from(context).inflate(resource,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Concatenating with "" turns a null description or time into the text "null" rather than
        // throwing.
        holder.detailtitle.setText(""+list.get(position).getDescription());
        holder.detailtime.setText(""+list.get(position).getCreateTime());
        // Example: an amount of -1250 becomes "-1250"; the minus is stripped, 1250/100 gives 12.5,
        // and the row shows "-￥" followed by the formatted 12.5 in the contacttel colour, while
        // 1250 shows "+￥" in yellow.
        String money=String.valueOf(list.get(position).getGroupAmount());
        if(money.startsWith("-")){
            // The sign is removed before parsing, so the formatter only sees the magnitude and the
            // sign is written by hand.
            String moneyno=DisplayUtils.NumberFormat3(Float.parseFloat(money.substring(1,money.length()))/100);
            holder.detailmoney.setText("-￥"+moneyno);
            holder.detailmoney.setTextColor(context.getResources().getColor(R.color.contacttel));
        }else{
            String moneyno=DisplayUtils.NumberFormat3(Float.parseFloat(money)/100);
            holder.detailmoney.setText("+￥"+moneyno);
            holder.detailmoney.setTextColor(context.getResources().getColor(R.color.yellow));
        }
        // With no listener set, no click handler is attached here, so rows bound earlier stay
        // without one until they are bound again.
        if(mOnItemClickListener!=null){
            holder.detailview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the tap happens, so it gives the row's
                    // current position rather than the position captured at bind time.
                    mOnItemClickListener.onItemClick(v,holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list==null?0:list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout detailview;
        private TextView detailtitle,detailtime,detailmoney;
        public MyViewHolder(View itemView) {
            super(itemView);
            detailview=(RelativeLayout)itemView.findViewById(R.id.detailview);
            detailtitle=(TextView)itemView.findViewById(R.id.detailtitle);
            detailtime=(TextView)itemView.findViewById(R.id.detailtime);
            detailmoney=(TextView)itemView.findViewById(R.id.detailmoney);
        }
    }

    /**
     * item点击事件回调接口
     */
    public interface OnRecyclerItemClickListener{
        void onItemClick(View view,int pos);
    }

    /**
     *设置点击事件
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerItemClickListener listener){
        this.mOnItemClickListener=listener;
    }    
}
