/*
 * Shows the user's message list in a pull-to-refresh list, with separate empty, loading and error
 * overlays. initView wires the views, shows the loading overlay, then starts two GET requests.
 * loadtype hands the message-kind list to the adapter. refresh fetches page 1 of messages into
 * totallist, the list the adapter was built on. Pulling down repeats refresh, and reaching the end
 * calls initData, which appends the page named by pageNo. Tapping a message opens a screen chosen
 * by the message's custom type.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.NewsAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.FIndMessageKindBean;
import com.iflytek.ringvideo.smallraindrop.bean.NewsBean;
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

public class MyNewsActivity extends Activity {
    private String TAG = "MyNewsActivity";
    private TitleHeaderView mTilteHeaderView;
    private PullToRefreshRecyclerView mPulltoRecycleView;
    //数据
    private List<NewsBean.ResultBean> totallist = new ArrayList<>();
    //适配器
    private NewsAdapter newsAdapter;
    //缺省页
    private RelativeLayout mEmptyView;
    //加载view
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    //错误view
    private RelativeLayout mErrorView;
    private TextView mErrorTv;
    /**
     * Next page number to request when loading more. It is 0 until a refresh reply with a result
     * list sets it to 2; after that, initData raises it by one for each appended page.
     */
    private int pageNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        initView();
    }

    /**
     * Binds the views and listeners and starts the first loads. It runs once from onCreate, after
     * setContentView, because every findViewById here needs that layout.
     */
    private void initView() {
        mTilteHeaderView = (TitleHeaderView) findViewById(R.id.title_layout);
        mTilteHeaderView.setTitle("我的消息");
        mTilteHeaderView.setBackgroundColor(Color.parseColor("#ffffff"));
        mTilteHeaderView.setMenuText("");
        mTilteHeaderView.setBottomVisisilty(false);
        mPulltoRecycleView = (PullToRefreshRecyclerView) findViewById(R.id.newsrecycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPulltoRecycleView.setLayoutManager(layoutManager);

        //缺省页
        mEmptyView = (RelativeLayout) findViewById(R.id.emptyview);
        //加载
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);

        //错误页
        mErrorView = (RelativeLayout) findViewById(R.id.errorview);
        mErrorTv = (TextView) findViewById(R.id.errortv);
        // The error text comes from the layout, and characters 8 to 11 of it are recolored yellow.
        // That text must therefore be at least 12 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        String textStr = mErrorTv.getText().toString();
        Log.d(TAG, "initView: " + textStr);
        SpannableString spannableString = new SpannableString(textStr);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 8, 12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTv.setText(spannableString);

        // The adapter keeps this same totallist instance, so later code changes the list in place
        // and calls notifyDataSetChanged instead of handing over a new list.
        newsAdapter = new NewsAdapter(this, R.layout.layout_news_item, totallist);
        mPulltoRecycleView.setAdapter(newsAdapter);
        //加载加载
        showloadingview();
        // Both requests run at the same time and may answer in either order. The loading overlay
        // shown just above is hidden only by refresh's onAfter, not by loadtype.
        loadtype();
        refresh();
        //下拉刷行
        mPulltoRecycleView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Load-more reads pageNo, which the last successful refresh or load-more left
                // pointing at the next page not yet loaded.
                initData();
            }
        });
        newsAdapter.setOnItemClickListener(new NewsAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // checkstate and from are put on the intent before the type is known, so every
                // branch that starts an activity carries them.
                Intent intent = new Intent();
                intent.putExtra("checkstate", 2);
                intent.putExtra("from", 2);
                String orderid = "";
                // position indexes totallist directly, the same list the adapter draws, so the
                // tapped row and the message read here match.
                NewsBean.ResultBean.CustomInfoBean customInfoBean = totallist.get(position).getCustomInfo();
                if (customInfoBean != null) {
                    // The type picks the target. vr_make, vr_template and vr_make_preview open
                    // detail screens with an id, and panel_home and panel_category open
                    // MainActivity with index 0 or 1. panel_user_center only closes this screen,
                    // and any other type does nothing.
                    String type = customInfoBean.getType();
                    if ("vr_make".equals(type)) {
                        //视频详情页
                        intent.setClass(MyNewsActivity.this, UserVideoDetailActivity.class);
                        // Prefixing "" turns the work id into a String extra, so a null id arrives
                        // as the text "null".
                        orderid = "" + customInfoBean.getWorkId();
                        intent.putExtra("orderid", orderid);
                        startActivity(intent);
                    } else if ("vr_template".equals(type)) {
                        //模板详情页
                        intent.setClass(MyNewsActivity.this, TemplateDetailActivity.class);
                        String templateid = customInfoBean.getTemplateId();
                        Log.d(TAG, "onItemClick: ");
                        // The template id is passed as a String extra together with a templateCome
                        // marker naming this screen as the source.
                        intent.putExtra("templateid", "" + templateid);
                        intent.putExtra("templateCome", "comeFromNotification");
                        startActivity(intent);
                    } else if ("panel_home".equals(type)) {
                        //主页视频
                        intent.setClass(MyNewsActivity.this, MainActivity.class);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                    } else if ("panel_category".equals(type)) {
                        //模板
                        intent.setClass(MyNewsActivity.this, MainActivity.class);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                    } else if ("panel_user_center".equals(type)) {
                        //个人中心
                        finish();
                    } else if ("vr_make_preview".equals(type)) {

                        //视频预览页
                        intent.setClass(MyNewsActivity.this, PreViewDetailActivity.class);
                        String preView_orderid = customInfoBean.getWorkId();

                        intent.putExtra("from", 2);
                        intent.putExtra("orderid", "" + preView_orderid);
                        startActivity(intent);
                    }
                } else {
                    // A message without custom info opens nothing; the tap is only logged.
                    Log.d(TAG, "onItemClick: customInfoBean is null");
                }
            }
        });
    }

    //消息类型列表
    private void loadtype() {
        String loadtypeurl = Constant.FINDMESSAGETYPELIST;
        Log.d(TAG, "loadtype: url=" + loadtypeurl);
        // The kind list only feeds the adapter. A failure here is logged and does not stop refresh
        // from loading the messages.
        OKHttpManager.getInstance(this).doGet(loadtypeurl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "loadtype onError:");
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 消息类型列表s=" + s);
                // A reply that is not null but has the wrong shape could leave fromJson returning
                // null. In that case the code is taken as null, as refresh() also skips a null
                // bean.
                if (s != null) {
                    FIndMessageKindBean findMessageKindBean = JsonUtil.fromJson(s, FIndMessageKindBean.class);
                    String code = findMessageKindBean != null ? findMessageKindBean.getCode() : null;
                    // Only a reply code of "0000" with a non-null result list changes the
                    // adapter's kinds; anything else leaves them as they were.
                    if ("0000".equals(code)) {
                        List<FIndMessageKindBean.ResultBean> kindresult = findMessageKindBean.getResult();
                        if (kindresult != null) {
                            newsAdapter.setResult(kindresult);
                            newsAdapter.notifyDataSetChanged();
                        }

                    }

                }
            }
        });
    }

    //刷新数据
    private void refresh() {
        String url = Constant.FINDMESSAGELIST;
        // refresh always asks for the first page of 20. The 20 here must match the 20 used in the
        // arithmetic below and in initData.
        url = url + "pageNo=1" + "&pageSize=20";
        Log.d(TAG, "refresh: 消息url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 消息=" + s);
                if (s != null) {
                    NewsBean newsBean = JsonUtil.fromJson(s, NewsBean.class);
                    if (newsBean != null) {
                        List<NewsBean.ResultBean> newslist = newsBean.getResult();
                        int totalCount = newsBean.getTotalCount();
                        if (newslist != null) {
                            // A non-null result list, even an empty one, counts as data: the empty
                            // page is hidden and totallist is replaced, not appended to.
                            hideemptyview();
                            // pageNo is set to 1 for the page just read and then advanced, leaving
                            // 2 for the next load-more.
                            pageNo = 1;
                            pageNo++;
                            totallist.clear();
                            totallist.addAll(newslist);
                            newsAdapter.notifyDataSetChanged();
                            // Load-more is enabled when totalCount / 20 is at least 1. For
                            // example, totalCount 45 gives 45 / 20 = 2, so it is enabled;
                            // totalCount 15 gives 0, so it is turned off.
                            int notyet = totalCount / 20;
                            if (notyet < 1) {
                                mPulltoRecycleView.setLoadingMoreEnabled(false);
                            } else {
                                mPulltoRecycleView.setLoadingMoreEnabled(true);
                            }
                        } else {
                            // A null result list hides the loader and shows the empty page, while
                            // the rows already in totallist stay.
                            hideloadingview();
                            Log.d(TAG, "onResponse: 空");
                            showemptyview();
                        }
                    }
                }
            }


            @Override
            public void onAfter() {
                // onAfter runs when the request ends, after either onResponse or onError, so the
                // loader and the pull spinner are cleared even on failure.
                hideloadingview();
                mPulltoRecycleView.setRefreshComplete();
            }
        });
    }


    //加载更多
    private void initData() {
        String url = Constant.FINDMESSAGELIST;
        // pageNo is read when the request is built and advances only once the reply arrives. A
        // second load-more sent before then asks for the same page.
        url = url + "pageNo=" + pageNo + "&pageSize=20";
        Log.d(TAG, "initData: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 消息=" + s);
                if (s != null) {
                    NewsBean newsBean = JsonUtil.fromJson(s, NewsBean.class);
                    if (newsBean != null) {
                        int totalCount = newsBean.getTotalCount();
                        List<NewsBean.ResultBean> newslist = newsBean.getResult();
                        if (newslist != null) {
                            // This is computed before pageNo advances. With totalCount 45 and
                            // pageNo 2, 45 / 40 = 1, so load-more stays on and pageNo becomes 3;
                            // the next reply gives 45 / 60 = 0 and turns it off. Math.max keeps
                            // the divisor at least 20 while pageNo is still 0.
                            int needPageNo = totalCount / (Math.max(pageNo, 1) * 20);
                            Log.d(TAG, "onResponse: totalCount=" + totalCount);
                            pageNo++;
                            totallist.addAll(newslist);
                            newsAdapter.notifyDataSetChanged();
                            if (needPageNo < 1) {
                                mPulltoRecycleView.setLoadingMoreEnabled(false);
                            } else {
                                mPulltoRecycleView.setLoadingMoreEnabled(true);
                            }
                        } else {
                            //加载更多完成
                            mPulltoRecycleView.setLoadMoreComplete();
                            // A reply without a result list ends the load-more spinner and shows
                            // the empty page over any rows already listed.
                            showemptyview();
                        }
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the load-more spinner in every case, including failures, for which onError
                // itself does nothing.
                mPulltoRecycleView.setLoadMoreComplete();
            }
        });
    }

    //显示缺省页view
    public void showemptyview() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview() {
        mEmptyView.setVisibility(View.GONE);
    }

    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        Log.d(TAG, "showloadingview: ");
        // Glide loads the animated loading image with the application context, so the load is not
        // tied to this activity's lifecycle.
        Glide.with(AbAppUtil.getApplication())
                .load(R.drawable.home_loading)
                .asGif()
                .into(mLoadImage);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
    }


    public void showerrorview() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void hideerrorview() {
        mErrorView.setVisibility(View.GONE);
    }

}
