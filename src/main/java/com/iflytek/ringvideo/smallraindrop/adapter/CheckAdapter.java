/*
 * Binds a list of work records into rows for an order-query or review screen, where the pair of
 * constructor values from and checkstate picks which status text, buttons and animation each row
 * shows. onBindViewHolder first sets visibility and status per mode, then fills the fields common
 * to all modes: title, order number, cover image and divider. Clicks are not handled here: each
 * button forwards the row position, or for the remake buttons the work id, to a listener the host
 * registers through a setter. Listeners are read when a click happens, except the whole-row
 * listener, which is read at bind time.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.ConfirmBean;
import com.iflytek.ringvideo.smallraindrop.bean.GetWorksBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class CheckAdapter extends RecyclerView.Adapter<CheckAdapter.MyViewHolder> {

    /**
     * Used for inflating, resources, Glide and toasts, so it must stay valid for as long as rows
     * are bound.
     */
    private Context context;
    private List<GetWorksBean.ResultBean> list;
    /**
     * Layout resource id inflated for every row; it must contain each id looked up in MyViewHolder
     * that the active mode touches.
     */
    private int resouse ;
    /**
     * Screen mode: 0 and 2 branch on checkstate, 1 hides the set and remake buttons, and any other
     * value skips the mode block so only the common fields are bound.
     */
    private  int from ;
    /**
     * Tab or filter within a mode; fixed for the adapter's lifetime because it is set only in the
     * constructor.
     */
    private int checkstate ;
    private OnRecyclerItemClickListener mOnItemClickListener;
    private  OnSetClickListener onSetClickListener;
    /**
     * Log tag for this adapter.
     */
    private String TAG = "CheckAdapter" ;
    private ResetLister resetLister ;
    private WaitDialog waitDialog;
    public OnRetryListener onRetryListener;
    private OnRemarkClickListener onRemarkClickListener;
    public CheckAdapter(Context context, int resouse , List<GetWorksBean.ResultBean> list, int from, int checkstate ){
        // Declares that item ids are stable so RecyclerView may reuse holders per id.
        setHasStableIds(true);
        this.context = context ;
        this.list = list ;
        this.resouse = resouse ;
        this.from = from ;
        this.checkstate = checkstate;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve against the list.
        View view= LayoutInflater.from(context).inflate(resouse,parent,false);
        MyViewHolder viewholder= new MyViewHolder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
         // Mode 0: checkstate 0 shows the passed panel, 1 shows the in-review text with a set
         // button, 2 shows the rejected text with a modify button, and anything else hides the set
         // button but keeps its space.
         if(from == 0){//审核/订单查询都是用一个适配器
             holder.resetname.setVisibility(View.VISIBLE);//重新制作的布局
             if(checkstate == 0){//审核通过的列表
                 holder.checkpassview.setVisibility(View.VISIBLE);
             }else{
                 holder.checkpassview.setVisibility(View.GONE);
             }
             holder.resetname.setVisibility(View.GONE);//是否显示重新制作
             if(checkstate== 1){
                 holder.ordertime.setText("审核中，请稍后");
                 holder.ordertime.setTextColor(context.getResources().getColor(R.color.yellow2));
                 holder.chooseset.setVisibility(View.VISIBLE);
                 // A compound drawable draws only after setBounds, so its bounds are set to its
                 // own minimum size before it is placed left of the text.
                 Drawable drawable2 =context.getResources().getDrawable(R.drawable.icon_set);
                 drawable2.setBounds(0,0, drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
                 holder.chooseset.setCompoundDrawables(drawable2,null,null,null);//相对文字左上右下  在 0123
                 // Icon-to-text gap of 4dp, converted to pixels for the current screen density.
                 holder.chooseset.setCompoundDrawablePadding(DisplayUtils.dp2px(context,4));//设置文字和图片间隔
                 holder.chooseset.setText("设置");
             }else if(checkstate == 2){
                 holder.chooseset.setVisibility(View.VISIBLE);//设置按钮
                 holder.ordertime.setText("审核驳回");
                 holder.ordertime.setTextColor(context.getResources().getColor(R.color.red));
                 holder.resetname2.setVisibility(View.GONE);
                 holder.remarktv.setVisibility(View.GONE);
                 holder.checkpassview.setVisibility(View.VISIBLE);
                 holder.setringcall.setVisibility(View.GONE);
                 holder.chooseset.setVisibility(View.GONE);
                 holder.resetname.setVisibility(View.GONE);
                 holder.remarktv.setVisibility(View.VISIBLE);
                 // Same modify action as the mode 2 rejected rows; the listener gets the position,
                 // not the work id.
                 holder.remarktv.setText("我要修改");
                 holder.remarktv.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if(onRemarkClickListener != null){
                             onRemarkClickListener.onremark(position);
                         }
                     }
                 });

             } else{
                 holder.chooseset.setVisibility(View.INVISIBLE );
             }
         }else if(from == 1 ){//订单查询
             holder.resetname.setVisibility(View.GONE);
             holder.chooseset.setVisibility(View.GONE );
         }else if(from ==2  ){//审核列表用一个适配器
             // Mode 2 starts by hiding the panel, so a checkstate other than 0 or 1 leaves it
             // hidden on recycled holders.
             holder.checkpassview.setVisibility(View.GONE);
             if(checkstate == 0){
                 holder.checkpassview.setVisibility(View.VISIBLE);
                 holder.setringcall.setVisibility(View.GONE);//是否显示设置铃声按钮
                 holder.chooseset.setVisibility(View.GONE);//设置按钮
                 holder.resetname.setVisibility(View.GONE);//是否显示重新制作
                 // Audit status picks the row's state: 0 not yet reviewed, 1 in review, 3
                 // rejected; any other value is treated as done and shows the second remake button
                 // with no status text.
                 int auditStatus = list.get(position).getAuditStatus();
                 if(auditStatus == 0 ){//未审核
                     holder.ordertime.setVisibility(View.VISIBLE);
                     holder.ordertime.setText("未审核");
                     holder.ordertime.setTextColor(context.getResources().getColor(R.color.red));
                     holder.resetname2.setVisibility(View.GONE);
                     // Confirm status 1 means the user confirmed the work, so they may still
                     // modify it or submit it for review; otherwise the row shows the in-review
                     // text with no actions.
                     int isconfrim = list.get(position).getConfirmStatus();
                     if(1 == isconfrim){//已经确认
                         int remaketimes =list.get(position).getRepeatTimes();
                         // Free modification is offered only while the repeat count stays below
                         // the configured maximum; if the limit were 3, a count of 2 shows the
                         // button and 3 hides it.
                         if(remaketimes < Constant.vrsp_app_max_remake_times){
                             holder.remarktv.setVisibility(View.VISIBLE);
                             holder.remarktv.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     Log.d(TAG, "onClick: 免费修改");
                                     if(onRemarkClickListener != null){
                                         onRemarkClickListener.onremark(position);
                                     }
                                 }
                             });
                         }else{
                             holder.remarktv.setVisibility(View.GONE);
                         }
                         holder.tryrender.setVisibility(View.VISIBLE);
                         holder.tryrender.setText("提交审核");
                         holder.tryrender.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View view) {
                                 Log.d(TAG, "onClick: 这个是提交审核");
                                 if(onRetryListener != null){
                                     // true marks this as a submit-for-review request, telling it
                                     // apart from the render retry below, which passes false.
                                     onRetryListener.onretry(position,true);
                                 }
                             }
                         });
                     }else{
                         holder.ordertime.setText("审核中，请稍后");
                         holder.ordertime.setTextColor(context.getResources().getColor(R.color.yellow2));
                         holder.tryrender.setVisibility(View.GONE);
                         holder.remarktv.setVisibility(View.GONE);
                     }

                 }else if (auditStatus == 1 ){//审核中
                     holder.ordertime.setVisibility(View.VISIBLE);
                     holder.ordertime.setText("审核中，请稍后");
                     holder.ordertime.setTextColor(context.getResources().getColor(R.color.yellow2));
                     holder.resetname2.setVisibility(View.GONE);
                     holder.tryrender.setVisibility(View.GONE);
                     holder.remarktv.setVisibility(View.GONE);

                 }else if(auditStatus == 3){//审核驳回
                     holder.ordertime.setVisibility(View.VISIBLE);
                     holder.ordertime.setText("审核驳回");
                     holder.ordertime.setTextColor(context.getResources().getColor(R.color.red));
                     holder.resetname2.setVisibility(View.GONE);
                     holder.tryrender.setVisibility(View.GONE);
                     holder.remarktv.setVisibility(View.VISIBLE);
                     holder.remarktv.setText("我要修改");
                     holder.remarktv.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             Log.d(TAG, "onClick: 免费修改");
                             if(onRemarkClickListener != null){
                                 onRemarkClickListener.onremark(position);
                             }
                         }
                     });
                 }
                  else {
                     holder.resetname2.setVisibility(View.VISIBLE);
                     holder.ordertime.setVisibility(View.GONE);
                     holder.tryrender.setVisibility(View.GONE);
                     holder.remarktv.setVisibility(View.GONE);
                 }
             }else if(checkstate == 1){
                 holder.checkpassview.setVisibility(View.VISIBLE);
                 holder.setringcall.setVisibility(View.GONE);//是否显示设置铃声按钮
                 holder.chooseset.setVisibility(View.GONE);//设置按钮
                 holder.resetname.setVisibility(View.GONE);//是否显示重新制作
                 holder.resetname2.setVisibility(View.GONE);//是否显示重新制作
                 // Render status 3 means rendering failed and offers a retry; every other value is
                 // treated as rendering or waiting and shows the animated progress image.
                 int renderstate = list.get(position).getRenderStatus();//当前作品的制作状态 3:渲染失败
                 if(renderstate == 3){//渲染失败
                     holder.makingimage.setVisibility(View.GONE);
                     holder.tryrender.setVisibility(View.VISIBLE);
                     holder.ordertime.setVisibility(View.VISIBLE);
                     holder.ordertime.setText("合成失败");
                     holder.ordertime.setTextColor(context.getResources().getColor(R.color.red));
                     holder.tryrender.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             if(onRetryListener != null){
                                 // Retry after a failed render; isConfirm is false so the host can
                                 // tell it from a submit-for-review.
                                 onRetryListener.onretry(position,false);
                             }
                         }
                     });
                 }else{//渲染中或者待渲染
                     holder.ordertime.setVisibility(View.GONE);
                     holder.failtext.setVisibility(View.GONE);
                     holder.tryrender.setVisibility(View.GONE);
                     holder.makingimage.setVisibility(View.VISIBLE);
                     // The resource is set again before the cast so getDrawable returns the
                     // animation-list drawable, and start() is needed because an AnimationDrawable
                     // does not run by itself.
                     holder.makingimage.setImageResource(R.drawable.ismaking_anim);
                     AnimationDrawable animationDrawable = (AnimationDrawable) holder.makingimage.getDrawable();
                     animationDrawable.start();
                 }
             }

         }

        // Hides the divider under the last row only; with 3 items, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == list.size() - 1) {
            holder.lineview.setVisibility(View.GONE);
        } else {
            holder.lineview.setVisibility(View.VISIBLE);
        }

        // Read after the mode block, so the mode logic uses list.get(position) on its own; the id
        // is final because the remake click handlers capture it.
        final GetWorksBean.ResultBean bean = list.get(position);

        String workName = bean.getWorkName();
        // Concatenating with an empty string shows a null name as the text null instead of
        // throwing.
        holder.title.setText(""+workName);
        final String id = bean.getId();
        holder.ordernum.setText("订单号:"+id);
        String coverUrl = bean.getCoverUrl();
        // Loads the cover as a bitmap through CornersTransform with a 5dp value converted to
        // pixels, shows defaultbackground while loading and on failure, and stores nothing in
        // Glide's disk cache, so each bind fetches the cover again.
        Glide.with(context).load(coverUrl).asBitmap().
                placeholder(R.drawable.defaultbackground).error( R.drawable.defaultbackground). //设置占位图
                transform(new CornersTransform(context, DisplayUtils.dp2px(context,5))).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                into(holder.previewimage);
        // The row listener is attached only if it was set before this bind; rows bound earlier
        // pick it up only when they are bound again.
        if(mOnItemClickListener != null){
            holder.chekkitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view,position);
                }
            });
        }
        // The ring button and the set button share one listener; the clicked view is passed so the
        // host can tell them apart.
        holder.setringcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onSetClickListener != null){
                    onSetClickListener.onClick(view,position);
                }
            }
        });
        holder.chooseset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onSetClickListener != null){
                    onSetClickListener.onClick(view,position);
                }
            }
        });
        // Both remake buttons send the work id rather than the position, so the host does not have
        // to look the row up again.
        holder.resetname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(resetLister != null){
                    resetLister.onRetClick(id);
                }
            }
        });
        holder.resetname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(resetLister != null){
                    resetLister.onRetClick(id);
                }
            }
        });
    }

    private void confirmwork(String workId, final int position) {
        String url = Constant.CONFIRMWORK;
        String json = "{\"workId\":" + JsonUtil.toJson(workId) + "}";
        Log.d(TAG, "confirmwork: json=" +json);
        OKHttpManager.getInstance(context).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: 提交审核 s=" + response);
                if (response!=null){
                    ConfirmBean confirmBean = JsonUtil.fromJson(response, ConfirmBean.class);
                    String code = confirmBean.getCode();
                    if("0000".equals(code)){
                        hideWaitDialog();
                        notifyDataSetChanged();
                    }else{
                        hideWaitDialog();
                        Toast.makeText(context,"服务异常！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(context);
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }

    /**
     * 取消等待中动画
     */
    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }
    /**
     * May be set at any time, since the click handlers read the field when clicked rather than at
     * bind time.
     */
    public void setOnRetryListener(CheckAdapter.OnRetryListener onRetryListener){
        this.onRetryListener = onRetryListener;
    }
    public void setRestListener(ResetLister resetLister){
        this.resetLister = resetLister;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return list ==null ? 0:list.size();
    }

    /**
     * Whole-row click callback; it gets the clicked row view and its adapter position as captured
     * at bind time.
     */
    public interface OnRecyclerItemClickListener {
         void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnSetClickListener{
        void onClick(View view, int position);
    }
    /**
     * Shared by the ring button and the set button.
     */
    public void setViewClickListener(OnSetClickListener onSetClickListener){
        this.onSetClickListener = onSetClickListener;
    }
    /**
     * Remake callback; it receives the work id, not a position.
     */
    public interface ResetLister{
        void onRetClick(String id);
    }

    public interface OnRetryListener{
        /**
         * isConfirm is true for submit-for-review and false for retrying a failed render.
         */
        void onretry(int position, boolean isConfirm);
    }
    public void setOnRemarkClickListener(OnRemarkClickListener onRemarkClickListener){
        this.onRemarkClickListener = onRemarkClickListener;
    }
    public interface OnRemarkClickListener{
        /**
         * Modify request for the row at the given position.
         */
        void onremark(int position);
    }
    /**
     * Looks up each child view once per inflated row, so binding does no id searches; views
     * missing from the layout are stored as null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewimage;
        private TextView title;
        private TextView ordernum;
        private TextView chooseset;
        private RelativeLayout checkpassview;
        private TextView ordertime;
        private TextView resetname;
        private TextView resetname2;
        private LinearLayout chekkitem;
        private TextView setringcall;
        private ImageView makingimage;
        private TextView failtext;
        private TextView tryrender;
        private View lineview;
        private TextView remarktv;
        public MyViewHolder(View view) {
            super(view);
            chekkitem= (LinearLayout) view.findViewById(R.id.chekkitem);
            previewimage= (ImageView) view.findViewById(R.id.previewimage);
            title = (TextView)view.findViewById(R.id.title);
            ordernum = (TextView)view.findViewById(R.id.ordernum);
            chooseset = (TextView)view.findViewById(R.id.chooseset);
            checkpassview = (RelativeLayout) view.findViewById(R.id.checkpass_view);
            ordertime = (TextView) view.findViewById(R.id.ordertime) ;
            resetname = (TextView) view.findViewById(R.id.resetname) ;
            resetname2 = (TextView) view.findViewById(R.id.resetname2) ;
            setringcall = (TextView) view.findViewById(R.id.setringcall) ;
            makingimage = (ImageView) view.findViewById(R.id.makingimage);
            failtext = (TextView) view.findViewById(R.id.failtext);
            tryrender = (TextView) view.findViewById(R.id.tryrender);
            remarktv = (TextView) view.findViewById(R.id.remarktv);
            lineview = view.findViewById(R.id.lineview);
        }
    }
}
