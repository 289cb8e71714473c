/*
 * Binds example texts into rows that show a title, the text and a confirm button whose visibility
 * follows each item's getShowGou flag. Taps are routed to three optional callbacks: one for the
 * row, one for the look-more label and one for the confirm button. Each callback is checked for
 * null only when the tap happens, so it may be registered before or after binding. showTextDialog
 * opens a single reused bottom dialog with one item's title and text; confirming there dismisses
 * it and reports the same view and position to the confirm callback, just as the row's own confirm
 * button does.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.TextExpBean;
import com.iflytek.ringvideo.smallraindrop.dialog.TextExampleDialog;

import java.util.List;

public class TextExampleAdapter extends RecyclerView.Adapter<TextExampleAdapter.MyViewHolder> {

    private List<TextExpBean.ResultBean> list;
    private Context context;
    private int resourse;
    private OnRecyclerItemClickListener mOnItemClickListener;
    private OnLookMoreItemClickListener onLookMoreItemClickListener;
    /**
     * Created on the first showTextDialog call and reused after that.
     */
    private TextExampleDialog textExampleDialog;
    private OnSureItemClickListener onSureItemClickListener;
    private boolean isshow = false;

    public TextExampleAdapter(Context context, int resourse, List<TextExpBean.ResultBean> list) {
        this.context = context;
        this.resourse = resourse;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(resourse, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        TextExpBean.ResultBean resultBean = list.get(position);
        holder.nametv.setText(resultBean.getTitle() + "");
        holder.texampletv.setText(resultBean.getText() + "");

        // Both branches set the visibility, so a recycled row never keeps the previous item's
        // confirm button state.
        if (resultBean.getShowGou()) {
            holder.surespeak.setVisibility(View.VISIBLE);
        } else {
            holder.surespeak.setVisibility(View.GONE);
        }

        // Each click handler captures the position given to this bind and passes it to its
        // callback unchanged.
        holder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);

                }

            }
        });

        holder.surespeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureItemClickListener !=null){
                    onSureItemClickListener.onSure(v,position);
                }
            }
        });


        holder.lookmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLookMoreItemClickListener != null) {
                    onLookMoreItemClickListener.onItemClick(v, position);
                }

            }
        });
    }

    /**
     * Expects pos to index the list; the view is only handed on to the confirm callback and is not
     * used to place the dialog.
     */
    public void showTextDialog(final View view, final int pos) {

        //弹出示例文字对话框
        Log.d("Text", "showTextDialog: pos=" + pos);
        // The dialog is built only once; its title, its text and the pos/view captured by its
        // confirm callback are set again on every call.
        if (textExampleDialog == null) {
            textExampleDialog = new TextExampleDialog(context);
        }
        textExampleDialog.showtitle(list.get(pos).getTitle());
        textExampleDialog.showtext(list.get(pos).getText());
        // Touching outside does not close the dialog, but the back key does, because the dialog
        // stays cancelable.
        textExampleDialog.setCanceledOnTouchOutside(false);
        textExampleDialog.setCancelable(true);

        Window dialogWindow = textExampleDialog.getWindow();
        // Anchors the dialog to the bottom of the screen and stretches it to full width, with its
        // height following its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        textExampleDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setAttributes(lp);

        // Dismisses the dialog before reporting, so it is already closed when the confirm callback
        // runs.
        textExampleDialog.setOnSureClick(new TextExampleDialog.OnSureClick() {
            @Override
            public void onSureText() {
                textExampleDialog.dismiss();
                Log.d("Text", "onSureText:弹框 ");
                if (onSureItemClickListener !=null){
                    onSureItemClickListener.onSure(view,pos);
                }
            }
        });


        textExampleDialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnLookItemClickListener(OnLookMoreItemClickListener listener) {
        this.onLookMoreItemClickListener = listener;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLookMoreItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface OnSureItemClickListener {
        void onSure(View view, int position);
    }

    public void setOnSureItemClickListener(OnSureItemClickListener listener) {
        this.onSureItemClickListener = listener;
    }

    /**
     * Looks up the five views once per inflated row; the layout must define all of these ids.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        private final RelativeLayout itemview;
        private final TextView nametv;
        private final TextView lookmore;
        private final TextView texampletv;
        private final TextView surespeak;

        public MyViewHolder(View view) {
            super(view);
            itemview = view.findViewById(R.id.itemview);
            nametv = view.findViewById(R.id.nametv);
            lookmore = view.findViewById(R.id.lookmore);
            texampletv = view.findViewById(R.id.texampletv);
            surespeak = view.findViewById(R.id.surespeak);
        }
    }
}
