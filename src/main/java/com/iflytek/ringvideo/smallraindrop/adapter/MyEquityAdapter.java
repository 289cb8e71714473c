/*
 * Backs a list of purchasable packages, turning each business-account item into a row with an
 * icon, a price and a description line. The caller picks one of three visual themes with falg (0,
 * 1 or 2) at construction, and each theme fills the description from different attribute counts.
 * The selection is held in clickpos. The caller sets it with setClickpos and then refreshes the
 * list, and getView enlarges and recolors only the row whose position matches it, while every
 * other row gets the plain look. A clickpos of -1 means nothing is selected.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.AccountGoodBean;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MyEquityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Layout resource inflated for every row; it must contain a LinearLayout, an ImageView and two
     * TextViews with the ids linearitem, packageimage, packageprice and packagedes, matching the
     * casts in getView.
     */
    private int resourse;
    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list reference, so rows show whatever the list holds at
     * the moment getView runs.
     */
    private List<AccountGoodBean.ResultBean.CancatBusinessAccountBean> list;
    /**
     * Position of the selected row, or -1 for none. Any value that matches no row, such as one
     * past the end, leaves every row unselected.
     */
    private int clickpos=-1;
    /**
     * Theme selector: 0, 1 and 2 each pick their own drawables, colors and description text. With
     * any other value getView sets only the price text and leaves the rest of a recycled row as it
     * was.
     */
    private int falg;
    private  String TAG="MyEquityAdapter";



    public MyEquityAdapter(Context context, List<AccountGoodBean.ResultBean.CancatBusinessAccountBean> list, int resourse,int falg) {
        this.context = context;
        this.resourse = resourse;
        inflater = LayoutInflater.from(context);
        this.falg=falg;
        this.list =list;
    }
    /**
     * Only stores the value. The list shows the change once the caller calls notifyDataSetChanged
     * or the rows are rebound some other way.
     */
    public void setClickpos(int clickpos){
        this.clickpos=clickpos;
    }

    public int getClickpos(){
        return clickpos;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;

        // First use of this row view: inflate it, then cache the child lookups in a holder stored
        // as the view's tag.
        if (convertView == null) {

            holder = new MyViewHolder();

           convertView = inflater.inflate(resourse, parent, false);

            holder.linearitem= (LinearLayout) convertView.findViewById(R.id.linearitem);
            holder.packageimage= (ImageView) convertView.findViewById(R.id.packageimage);
            holder.packageprice= (TextView) convertView.findViewById(R.id.packageprice);
            holder.packagedes= (TextView) convertView.findViewById(R.id.packagedes);

            convertView.setTag(holder);

        } else {

            holder = (MyViewHolder) convertView.getTag();

        }

        // price is stored in cents
        final double myprice = list.get(position).getActivityPrice()/100.0;

        DecimalFormat myformat = new DecimalFormat("0.00");
        String mydouble = myformat.format(myprice);
        holder.packageprice.setText("\uFFE5"+mydouble);

        if (falg==0) {
            holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.packagecorners));
            // The unselected icon is a 40 by 40 square, in dp before conversion. The minimum width
            // and height are set to the same value so the image view cannot shrink below it.
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 40), DisplayUtils.dp2px(context, 40));
            holder.packageimage.setLayoutParams(imageLayoutParams);
            holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context,40));
            holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context,40));
            holder.packageimage.setImageResource(R.drawable.videoimage);
            holder.packageprice.setTextColor(context.getResources().getColor(R.color.videoselectbac));

            // A new params object is built on every bind with a top margin of 16. The selected
            // branch below edits this same object, then calls setLayoutParams again so the new
            // margin takes effect.
            LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 16), 0, 0);
            holder.packageprice.setLayoutParams(priceLayoutParams);
            holder.packagedes.setTextColor(context.getResources().getColor(R.color.contacttelpackage));
            // The empty-string prefix forces string concatenation whatever type the count has; the
            // fixed Chinese suffix follows it.
            holder.packagedes.setText(""+list.get(position).getAttributes().getTemplate_num() +"个视频彩铃");

            // Nothing below runs while clickpos is -1, so with no selection every row keeps the
            // plain look just applied.
            if (getClickpos()!=-1) {
                // Selected row: a 60 by 60 icon, the selected background and image, and white
                // price and description text. The price's top margin drops from 16 to 3 on the
                // params object created above.
                if (clickpos == position) {
                    holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.packageselectcorners));
                    LinearLayout.LayoutParams selectimageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 60), DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setLayoutParams(selectimageLayoutParams);
                    holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setImageResource(R.drawable.videoselectimage);

                    holder.packageprice.setTextColor(context.getResources().getColor(R.color.white));
                    priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 3), 0, 0);
                    holder.packageprice.setLayoutParams(priceLayoutParams);
                    holder.packagedes.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.packagecorners));
                    LinearLayout.LayoutParams selectimageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 40), DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setLayoutParams(selectimageLayoutParams);
                    holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setImageResource(R.drawable.videoimage);

                    holder.packageprice.setTextColor(context.getResources().getColor(R.color.videoselectbac));
                    priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 16), 0, 0);
                    holder.packageprice.setLayoutParams(priceLayoutParams);
                    holder.packagedes.setTextColor(context.getResources().getColor(R.color.contacttelpackage));
                }
            }
        } else if(falg==1){
            holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.emplyeepackagecorners));
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 40), DisplayUtils.dp2px(context, 40));
            holder.packageimage.setLayoutParams(imageLayoutParams);
            holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context,40));
            holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context,40));
            holder.packageimage.setImageResource(R.drawable.employimage);
            holder.packageprice.setTextColor(context.getResources().getColor(R.color.emplyeeselectbac));

            LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 16), 0, 0);
            holder.packageprice.setLayoutParams(priceLayoutParams);
            holder.packagedes.setTextColor(context.getResources().getColor(R.color.contacttelpackage));
            holder.packagedes.setText(""+list.get(position).getAttributes().getEmployee_num()+"个员工");
            if (getClickpos()!=-1) {
                Log.d(TAG, "getView: getclickpos");
                if (clickpos == position) {
                    Log.d(TAG, "getView: if");
                    holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.emplyeselectepackagecorners));
                    LinearLayout.LayoutParams selectimageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 60), DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setLayoutParams(selectimageLayoutParams);
                    holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setImageResource(R.drawable.employselectimage);

                    holder.packageprice.setTextColor(context.getResources().getColor(R.color.white));
                    priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 3), 0, 0);
                    holder.packageprice.setLayoutParams(priceLayoutParams);
                    holder.packagedes.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    Log.d(TAG, "getView: else");
                    holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.emplyeepackagecorners));
                    LinearLayout.LayoutParams selectimageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 40), DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setLayoutParams(selectimageLayoutParams);
                    holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setImageResource(R.drawable.employimage);

                    holder.packageprice.setTextColor(context.getResources().getColor(R.color.emplyeeselectbac));
                    priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 16), 0, 0);
                    holder.packageprice.setLayoutParams(priceLayoutParams);
                    holder.packagedes.setTextColor(context.getResources().getColor(R.color.contacttelpackage));
                }
            }

        }else if (falg==2){
            holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.grouppackagecorners));
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 40), DisplayUtils.dp2px(context, 40));
            holder.packageimage.setLayoutParams(imageLayoutParams);
            holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context,40));
            holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context,40));
            holder.packageimage.setImageResource(R.drawable.groupimage);
            holder.packageprice.setTextColor(context.getResources().getColor(R.color.groupselectbac));

            LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 16), 0, 0);
            holder.packageprice.setLayoutParams(priceLayoutParams);
            holder.packagedes.setTextColor(context.getResources().getColor(R.color.contacttelpackage));
            holder.packagedes.setText("    "+list.get(position).getAttributes().getEmployee_num()+"个员工" +"\n" +
                    list.get(position).getAttributes().getTemplate_num() +"个视频彩铃");

            if (getClickpos()!=-1) {
                Log.d(TAG, "getView: getclickpos");
                if (clickpos == position) {
                    Log.d(TAG, "getView: if");
                    holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.groupselectpackagecorners));
                    LinearLayout.LayoutParams selectimageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 60), DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setLayoutParams(selectimageLayoutParams);
                    holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context, 60));
                    holder.packageimage.setImageResource(R.drawable.groupselectimage);

                    holder.packageprice.setTextColor(context.getResources().getColor(R.color.white));
                    priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 3), 0, 0);
                    holder.packageprice.setLayoutParams(priceLayoutParams);
                    holder.packagedes.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    Log.d(TAG, "getView: else");
                    holder.linearitem.setBackground(context.getResources().getDrawable(R.drawable.grouppackagecorners));
                    LinearLayout.LayoutParams selectimageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 40), DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setLayoutParams(selectimageLayoutParams);
                    holder.packageimage.setMinimumHeight(DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setMinimumWidth(DisplayUtils.dp2px(context, 40));
                    holder.packageimage.setImageResource(R.drawable.groupimage);

                    holder.packageprice.setTextColor(context.getResources().getColor(R.color.groupselectbac));
                    priceLayoutParams.setMargins(0, DisplayUtils.dp2px(context, 16), 0, 0);
                    holder.packageprice.setLayoutParams(priceLayoutParams);
                    holder.packagedes.setTextColor(context.getResources().getColor(R.color.contacttelpackage));
                }
            }
        }


        return convertView;
    }
    /**
     * Caches the four child views of a row, so recycled rows skip the findViewById lookups.
     */
    class MyViewHolder {
        private LinearLayout linearitem;
        private ImageView packageimage;
        private TextView packageprice;
        private TextView packagedes;
    }



}
