/*
 * Presents template entries as ListView-style rows showing price, title, cover image and usage
 * count. Each row is recycled through a holder stored in the view's tag. Rows are inflated from
 * the layout id given at construction. getView looks up the entry at the requested index on every
 * call, so the list must cover every index the widget asks for.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateBean;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.text.DecimalFormat;
import java.util.List;

public class RecommendTemplateAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<TemplateBean.ResultBean> list;
    private int resouse;

    public RecommendTemplateAdapter(Context context, int resouse, List<TemplateBean.ResultBean> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.resouse = resouse;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MyViewHolder holder = null;
        if (view == null) {
            holder = new MyViewHolder();
            view = mInflater.inflate(resouse, viewGroup, false);
            holder.relative = (RelativeLayout) view.findViewById(R.id.relative);
            holder.previewimage = (ImageView) view.findViewById(R.id.previewimage);
            holder.usetime = (TextView) view.findViewById(R.id.usetime);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.videodur = (TextView) view.findViewById(R.id.videodur);
            holder.price = (TextView) view.findViewById(R.id.price);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        TemplateBean.ResultBean bean = list.get(i);
        // Builds a new formatter for each row; the pattern always prints exactly two decimal
        // places.
        DecimalFormat df = new DecimalFormat("0.00");
        // An activity price of zero shows the free label. Any other value is divided by 100 before
        // formatting, so 1990 shows as ￥19.90 and 5 as ￥0.05.
        if (bean.getActivityPrice() == 0.00) {
            holder.price.setText("免费");
        } else {
            String format = df.format(bean.getActivityPrice() / 100.0);
            holder.price.setText("￥" + format);
        }
        String title = bean.getTitle();
        holder.title.setText("" + title);
        String coverUrl = bean.getCoverUrl();
        // Uses the same Glide chain as the preview cover: bitmap decode, memory cache skipped,
        // source data cached on disk, one drawable for placeholder and error, and CornersTransform
        // with 5 dp passed through dp2px.
        Glide.with(AbAppUtil.getApplication()).load(coverUrl).asBitmap().skipMemoryCache(true).placeholder(R.drawable.defaultbackground).error(R.drawable.defaultbackground).diskCacheStrategy(DiskCacheStrategy.SOURCE).
            transform(new CornersTransform(context, DisplayUtils.dp2px(context, 5))).into(holder.previewimage);

        // Appends the usage label directly to the render count, so a count of 12 gives 12 followed
        // by the label.
        holder.usetime.setText(bean.getRenderTotalCount() + "人使用");

        return view;
    }

    /**
     * Holds child views found once when a row is first inflated and reused whenever the same view
     * comes back.
     */
    class MyViewHolder {

        private RelativeLayout relative;
        private TextView videodur;//视频时长
        private ImageView previewimage;//预览图
        private TextView usetime;//使用次数
        private TextView title;
        private TextView price;
    }
}
