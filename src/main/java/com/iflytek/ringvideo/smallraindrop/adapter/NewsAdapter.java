/*
 * Shows news messages in a RecyclerView, one row per item with a title and a type label. The label
 * comes from matching each message's group and type against a separate list of message kinds
 * supplied through setResult. A click on a row passes the row's position to the listener set
 * through setOnItemClickListener.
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
import com.iflytek.ringvideo.smallraindrop.bean.FIndMessageKindBean;
import com.iflytek.ringvideo.smallraindrop.bean.NewsBean;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder>{
        private OnRecyclerItemClickListener mOnItemClickListener;

        private Context context;
               private List<NewsBean.ResultBean> list;
                /**
                 * Optional lookup table of message kinds; while it is null every row's label stays
                 * blank.
                 */
                private List<FIndMessageKindBean.ResultBean>result;
        private int resouse;
    public NewsAdapter(Context context,int resouse,List<NewsBean.ResultBean> list) {
        this.context = context;
                this.list =list;
           this.resouse=resouse;
        }
    /**
     * Only stores the table. Rows already bound keep their labels until they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setResult(List<FIndMessageKindBean.ResultBean>result){
            this.result = result;
    }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
               View view =LayoutInflater.from(context).inflate(resouse,parent,false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
                // A row's type label is set only when a kind entry matches both group and type.
                // Otherwise the label is left empty.
                NewsBean.ResultBean bean =list.get(position);
                int messageGroup = bean.getMessageGroup();
               String messageType = bean.getMessageType();
               holder.type.setText("");
               if (result!=null){
                    // The scan never stops early, so when several kinds match, the last one in the
                    // list wins. For example, a message with group 2 and type a, checked against
                    // kinds (2, a, X) and (2, a, Y), gets the label Y.
                    for (int i=0;i<result.size();i++){
                           int groupId =result.get(i).getMessageGroup();
                            String  typeId =result.get(i).getMessageType();
                            if (messageGroup==groupId){
                              // A null message type never matches, even when a kind's type is also
                              // null.
                              if (messageType!=null){
                                  if (messageType.equals(typeId)){
                                      holder.type.setText(""+result.get(i).getMessageTypeName());
                                  }
                              }
                            }
                   }
                }
                holder.title.setText(""+bean.getTitle());

            holder.newsview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound. The listener must be
                    // set before rows can be clicked, because it is called directly.
                    mOnItemClickListener.onItemClick(v, position);

                }
            });

        }

        @Override
        public int getItemCount() {

                // A null list counts as empty.
                return list == null ? 0 : list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder  {
            private final RelativeLayout newsview;
            private final TextView type;
            private final TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                newsview = (RelativeLayout) itemView.findViewById(R.id.newsview);
                type = (TextView) itemView.findViewById(R.id.type);
                title = (TextView) itemView.findViewById(R.id.title);
            }


        }

    /**
     * item点击监听事件接口
     */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
