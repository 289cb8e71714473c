/*
 * Lists the account's transaction records in a pull-to-refresh list, 20 per page. refresh reloads
 * page 1, replaces detaillist and sets pageNo to 2; initData runs on load-more, fetches page
 * pageNo, appends it and advances pageNo. Both use the response's totalCount to decide whether
 * load-more stays enabled, and their onAfter hooks clear the loading view and the list's
 * refreshing or loading state. Loading, error and empty overlays are switched by the show/hide
 * helpers; the error view appears only when a refresh fails, and tapping it retries.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.AccountDetailAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.FindFinancialBean;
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

/**
 * 描述：交易明细
 */
public class AccountDetailActivity extends Activity {


    private String TAG = "AccountDetailActivity";
    private TitleHeaderView mHeadTileView; //标题
    private PullToRefreshRecyclerView mPullRefreshRecycleView;
    private RelativeLayout mEmptyView; //空布局
    private RelativeLayout mLoadView; //加载布局
    private ImageView mLoadImage; //加载图标
    private RelativeLayout mErrorView; //错误布局
    private TextView mErrorTv; //错误提示
    private AccountDetailAdapter detailAdapter; //列表适配器
    /**
     * Shared with detailAdapter: refresh replaces its contents and initData appends to it.
     */
    private List<FindFinancialBean.ResultBean> detaillist = new ArrayList<>(); //列表数据
    /**
     * Next page to request. It stays 0 until the first successful refresh sets it to 2.
     */
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        initView();
    }

    private void initView() {
        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setTitle("账户明细"); //标题
        mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));
        mHeadTileView.setMenuText("");
        mHeadTileView.setBottomVisisilty(false);
        mPullRefreshRecycleView = (PullToRefreshRecyclerView) findViewById(R.id.pulltorefreshrecycle);
        mEmptyView = (RelativeLayout) findViewById(R.id.emptyview);
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);
        mErrorView = (RelativeLayout) findViewById(R.id.errorview);
        mErrorTv = (TextView) findViewById(R.id.errortv);
        // Colors characters 8 to 11 of the layout's error text yellow, so that text must be at
        // least 12 characters long or setSpan throws.
        String errorStr = mErrorTv.getText().toString();
        Log.d(TAG, "initView: " + errorStr);
        SpannableString spannableString = new SpannableString(errorStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
        spannableString.setSpan(foregroundColorSpan, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTv.setText(spannableString);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mPullRefreshRecycleView.setLayoutManager(manager);
        detailAdapter = new AccountDetailAdapter(this, detaillist, R.layout.layout_account_detail_item);
        mPullRefreshRecycleView.setAdapter(detailAdapter);
        // The loading view shown before the first refresh is hidden by that request's onAfter,
        // whatever the result.
        showloadingview();
        refresh();
        //刷新和加载监听
        mPullRefreshRecycleView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads from page 1, and pull-up loads the next page through initData.
                refresh();
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });

        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view swaps it for the loading view and sends the refresh
                // request again; its onAfter hides the loading view.
                hideerrorview();
                showloadingview();
                refresh();
            }
        });

    }

    /**
     * Fetches page 1 and replaces the list. On failure it shows the error view; on a response it
     * hides the error view and shows the empty view when there is no result.
     */
    private void refresh() {
        String url = Constant.FINDFINANCIAL + "pageNo=1&pageSize=20";
        Log.d(TAG, "initData: 刷新流水url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onAfter() {
                super.onAfter();
                hideloadingview();
                mPullRefreshRecycleView.setRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e) {
                showerrorview();
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: 刷新流水=" + response);
                hideerrorview();
                if (response != null) {
                    FindFinancialBean findFinancialBean = JsonUtil.fromJson(response, FindFinancialBean.class);
                    if (findFinancialBean != null) {
                        List<FindFinancialBean.ResultBean> result = findFinancialBean.getResult();
                        int totalCount = findFinancialBean.getTotalCount();
                        if (result != null) {
                            hideemptyview();
                            Log.d(TAG, "onResponse:result != null ");
                            // Page 1 is now loaded, so the next load-more asks for page 2.
                            pageNo = 2;
                            detaillist.clear();
                            detaillist.addAll(result);
                            detailAdapter.notifyDataSetChanged();
                            // Integer division: with totalCount 19, 19/20 is 0 and load-more is
                            // disabled; with totalCount 45, 45/20 is 2 and it stays enabled.
                            if (totalCount / 20 < 1) {
                                mPullRefreshRecycleView.setLoadingMoreEnabled(false);
                            } else {
                                mPullRefreshRecycleView.setLoadingMoreEnabled(true);
                            }
                        } else {
                            Log.d(TAG, "onResponse: kong");
                            showemptyview();
                        }
                        // Checked again after the branch above so that an empty but non-null
                        // result also shows the empty view.
                        if (result == null || result.size()==0){
                            showemptyview();
                        }else {
                            hideemptyview();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches page pageNo and appends it. A failed request is ignored apart from onAfter closing
     * the loading state.
     */
    private void initData() {
        String url = Constant.FINDFINANCIAL + "pageNo=" + pageNo + "&pageSize=20";
        Log.d(TAG, "initData: 流水url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onAfter() {
                super.onAfter();
                hideloadingview();
                mPullRefreshRecycleView.setLoadMoreComplete(); //上拉回收
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: 加载流水=" + response);
                if (response != null) {
                    FindFinancialBean findFinancialBean = JsonUtil.fromJson(response, FindFinancialBean.class);
                    if (findFinancialBean != null) {
                        List<FindFinancialBean.ResultBean> result = findFinancialBean.getResult();
                        int totalCount = findFinancialBean.getTotalCount();
                        if (result != null) {
                            // The division is done on ints before the float cast. With totalCount
                            // 45, pageNo 2 gives 45/40 = 1 and keeps load-more on; the next page,
                            // pageNo 3, gives 45/60 = 0 and turns it off. Math.max uses a divisor
                            // of 20 when pageNo is still 0.
                            float i = (float) (totalCount / (Math.max(pageNo, 1) * 20));
                            Log.d(TAG, "onResponse: totalCount=" + totalCount);
                            // pageNo advances only when a page came back non-null.
                            pageNo++;
                            detaillist.addAll(result);
                            detailAdapter.notifyDataSetChanged();
                            if (i < 1) {
                                mPullRefreshRecycleView.setLoadingMoreEnabled(false);
                            } else {
                                mPullRefreshRecycleView.setLoadingMoreEnabled(true);
                            }
                        } else {
                            mPullRefreshRecycleView.setLoadMoreComplete();
                            showemptyview();
                        }
                    }
                }
            }
        });

    }


    //显示空布局
    public void showemptyview() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    //隐藏空布局
    public void hideemptyview() {
        mEmptyView.setVisibility(View.GONE);
    }

    //显示加载中view
    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        // The loading GIF is loaded with the application context from AbAppUtil rather than the
        // activity.
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
    }

    //隐藏加载中view
    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
    }

    //显示错误布局
    public void showerrorview() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    //隐藏错误布局
    public void hideerrorview() {
        mErrorView.setVisibility(View.GONE);
    }
}
