/*
 * Lists the user's favourite templates in a two-column pull-to-refresh grid, loading 20 at a time
 * from the FAVORITEGET endpoint. refresh loads page 1, replaces totallist and sets pageNo to 2.
 * initdata, run by load-more, fetches page pageNo, appends it and advances pageNo. The adapter
 * shows totallist itself, and refresh runs on every onStart, so returning from the detail screen
 * reloads from page one. Loading, empty and error overlays are toggled by the request callbacks,
 * and tapping an item opens TemplateDetailActivity with that item's fields.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.TemplateGridAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback.PullToRefreshListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectActivity extends Activity{

    private String TAG = CollectActivity.class.getSimpleName();
    private PullToRefreshRecyclerView mPullToRefreshRecycleView;
    private TemplateGridAdapter templateGridAdapter;
    /**
     * Shared with the adapter by reference: it must be changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private List<TemplateBean.ResultBean> totallist = new ArrayList<>();
    private TitleHeaderView mTilteHeaderView;
    private RelativeLayout mEmptyView,mLoadView,mErrorView;
    private ImageView mLoadImage;
    private TextView mErrorTv;
    /**
     * The next page initdata will request. refresh resets it to 2 after loading page 1, and each
     * successful load-more adds one.
     */
    private int pageNo = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initview();
    }

    private void initview() {

        mTilteHeaderView = (TitleHeaderView) findViewById(R.id.title_layout);
        mTilteHeaderView.setTitle("收藏夹");
        mTilteHeaderView.setBackgroundColor(Color.parseColor("#ffffff"));
        mTilteHeaderView.setMenuText("");
        mTilteHeaderView.setBottomVisisilty(false);


        mEmptyView = (RelativeLayout) findViewById(R.id.emptyview);
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);
        mErrorView = (RelativeLayout) findViewById(R.id.errorview);
        mErrorTv = (TextView)findViewById(R.id.errortv);

        // 获取要显示的文字
        String text = mErrorTv.getText().toString();
        Log.d(TAG, "initView: "+text);
        // 设置Spannable
        SpannableString spannable = new SpannableString(text);
        // 设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
        //从0开始
        spannable.setSpan(colorSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTv.setText(spannable);
        // The loading overlay stays up until the first request's onAfter hides it; onCreate starts
        // no request, as onStart does.
        showloadingview();
        mPullToRefreshRecycleView = (PullToRefreshRecyclerView) findViewById(R.id.pulltorecycleview_collect);
        // Two spans in vertical orientation (1) and not reversed, giving a two-column grid that
        // scrolls down.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2, 1, false);
        mPullToRefreshRecycleView.setLayoutManager(gridLayoutManager);
        templateGridAdapter = new TemplateGridAdapter(this,R.layout.layout_template_item, totallist);
        mPullToRefreshRecycleView.setAdapter(templateGridAdapter);
        mPullToRefreshRecycleView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                initdata();
            }
        });
        templateGridAdapter.setOnItemClickListener(new TemplateGridAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CollectActivity.this, TemplateDetailActivity.class);
                // position indexes totallist directly, which holds because the adapter displays
                // that same list.
                intent.putExtra("templateid", totallist.get(position).getId());
                intent.putExtra("coverurl", totallist.get(position).getCoverUrl());
                intent.putExtra("sampleurl",totallist.get(position).getSampleUrl());
                intent.putExtra("title",totallist.get(position).getTitle());
                intent.putExtra("desc",totallist.get(position).getDescription());
                intent.putExtra("duration",totallist.get(position).getDuration());
                intent.putExtra("templateCome","comeFromCollection");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first load also happens here, so each return to this screen replaces the list with
        // page 1.
        refresh();
    }

    private void initdata() {

        // Example: with pageNo 3 the query asks for pageNo=3&pageSize=20, that is items 41 to 60.
        String url = Constant.FAVORITEGET + "pageNo=" + pageNo + "&pageSize=20";
        Log.d(TAG, "initdata: url="+url);

        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                if(s!=null){
                   TemplateBean  templateBean = JsonUtil.fromJson(s,TemplateBean.class);
                    if (templateBean == null) return;
                    List<TemplateBean.ResultBean> result = templateBean.getResult();
                    int totalCount = templateBean.getTotalCount();

                       if(result !=null){

                           // Integer division happens before the float conversion. With totalCount
                           // 45: at pageNo 2, 45/40 gives 1 and load-more stays on; at pageNo 3,
                           // 45/60 gives 0 and it turns off.
                           float flag = totalCount/(pageNo*20);
                           Log.d(TAG, "onResponse: totalCount="+totalCount);
                           // pageNo advances only after flag is computed, so the check uses the
                           // page just received.
                           pageNo++;
                           totallist.addAll(result);
                           templateGridAdapter.setShowprice(true);
                           templateGridAdapter.setshowDuration(true);
                           templateGridAdapter.notifyDataSetChanged();

                           if(flag < 1){
                               mPullToRefreshRecycleView.setLoadingMoreEnabled(false);
                           }else{
                               mPullToRefreshRecycleView.setLoadingMoreEnabled(true);
                           }

                       }else{
                           // A null page ends the load-more spinner and shows the empty overlay
                           // while keeping items already in totallist.
                           mPullToRefreshRecycleView.setLoadMoreComplete();
                           showemptyview();
                       }
                    }
                }


            @Override
            public void onAfter() {
                super.onAfter();
                hideloadingview();
                mPullToRefreshRecycleView.setLoadMoreComplete();
            }
        });
    }

    private void refresh() {

        String url = Constant.FAVORITEGET + "pageNo=1&pageSize=20";
        Log.d(TAG, "refresh: url="+url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed refresh shows the error overlay and leaves the current list and pageNo
                // untouched.
                showerrorview();
            }

            @Override
            public void onResponse(Call call, String s) {
                 Log.d(TAG, "onResponse: "+s);
                // Any response hides the error overlay, so a later successful refresh removes an
                // error shown earlier.
                hideerrorview();
                if(s!=null){
                    TemplateBean  templateBean = JsonUtil.fromJson(s,TemplateBean.class);
                    List<TemplateBean.ResultBean> result = templateBean.getResult();
                    int totalCount = templateBean.getTotalCount();

                        if(result !=null){
                            hideemptyview();
                            mPullToRefreshRecycleView.setVisibility(View.VISIBLE);
                            // Page 1 has just been loaded, so the next load-more must ask for page
                            // 2.
                            pageNo = 2;
                            totallist.clear();
                            totallist.addAll(result);
                            templateGridAdapter.setShowprice(true);
                            templateGridAdapter.setshowDuration(true);
                            templateGridAdapter.notifyDataSetChanged();

                            // Examples: totalCount 15 gives 0 and disables load-more; 45 gives 2
                            // and enables it.
                            float flag = totalCount/20;
                            if(flag < 1){
                                Log.d(TAG, "onResponse: 没有分页");
                                mPullToRefreshRecycleView.setLoadingMoreEnabled(false);
                            }else{
                                Log.d(TAG, "onResponse: 分页");
                                mPullToRefreshRecycleView.setLoadingMoreEnabled(true);
                            }

                    }else{
                            Log.d(TAG, "onResponse: result is null");
                            // A null result hides the grid but does not clear totallist; the next
                            // refresh with items clears and refills it.
                            mPullToRefreshRecycleView.setVisibility(View.GONE);
                            showemptyview();
                        }

                         // A present but empty result also hides the list and shows the empty
                         // view. A later refresh with items makes the list visible again.
                         if(result != null && result.size() == 0){
                            Log.d(TAG, "onResponse:空空如也");
                            mPullToRefreshRecycleView.setVisibility(View.GONE);
                            showemptyview();
                        }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideloadingview();
                // Stops the pull-to-refresh indicator whichever branch the response took.
                mPullToRefreshRecycleView.setRefreshComplete();
            }
        });
    }

    public void showemptyview(){
        mEmptyView.setVisibility(View.VISIBLE);
    }
    public void hideemptyview(){
        mEmptyView.setVisibility(View.GONE);
    }
    public void showloadingview(){
        mLoadView.setVisibility(View.VISIBLE);
        // The GIF is loaded with the application context, so the load is tied to the application's
        // lifecycle, not this activity's.
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
    }
    public void hideloadingview(){
        mLoadView.setVisibility(View.GONE);
    }
    public void showerrorview(){
        mErrorView.setVisibility(View.VISIBLE);
    }
    public void hideerrorview(){
        mErrorView.setVisibility(View.GONE);
    }


}
