/*
 * Builds the home screen: a looping banner carousel, one horizontal row of templates per category,
 * and a two-column grid of hot templates that loads more pages, all inside one pull-to-refresh
 * list. initview wires the views and starts two requests: init fetches banners and categories, and
 * initdata fetches page 1 of the grid. The loading overlay stays up until both first requests have
 * finished. Pulling down reruns initdata together with refreshinfo, and the spinner stops only
 * after both are done. A Handler message advances the banner every five seconds, and a one-time
 * newbie guide is shown after the first category row is laid out.
 */
package com.iflytek.ringvideo.smallraindrop.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.AddNumberActivity;
import com.iflytek.ringvideo.smallraindrop.activity.LoginActivity;
import com.iflytek.ringvideo.smallraindrop.activity.LooMoreActivity;
import com.iflytek.ringvideo.smallraindrop.activity.SetAdvantiseActivity;
import com.iflytek.ringvideo.smallraindrop.activity.TemplateDetailActivity;
import com.iflytek.ringvideo.smallraindrop.activity.WebTipActivity;
import com.iflytek.ringvideo.smallraindrop.adapter.TemplateGridAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.HomeInfoBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback.PullToRefreshListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.view.SearchTemplateView;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PageItemClickListener;
import me.crosswall.lib.coverflow.core.PagerContainer;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The fragment keeps its view references, adapters and paging counters in fields. The network
 * callbacks write to them asynchronously, and the click listeners read them later, so every method
 * works on this shared state rather than on passed values.
 */
public class HomePageFragment extends Fragment
{

    // 搜索视频部分
    private SearchTemplateView mSearchView;
    /**
     * Web-tip icon inside the search bar. The fourth guide page highlights it with a circle.
     */
    private ImageView mWebTip;

    // @ 隐藏显示视图
    private RelativeLayout mEmptyView, mLoadView, mErrorView;
    /**
     * Text of the no-network view. initview recolors part of its layout-provided string.
     */
    private TextView mErrorTv;
    private ImageView mLoadImage;

    /**
     * Drives banner auto-play. It posts message 100 to itself every 5000 ms until onDestroyView
     * removes the message.
     */
    private Handler handler;

    // 列表
    private PullToRefreshRecyclerView mPullToRefreshRecycleView;
    /**
     * Holds the category row inflated most recently. The loops in init and refreshinfo overwrite
     * it on each iteration, so it only stays valid inside the current iteration.
     */
    private View girditem;
    private View headView;
    private LinearLayout gridlayout;
    /**
     * recycleview0 keeps the first category's list so the guide can find its first item.
     * recycleview is reused for each later row.
     */
    private RecyclerView recycleview, recycleview0;
    private LinearLayout midview;
    private TextView hottv;
    private View hottvline;
    private RelativeLayout bannerview;
    // viewpage相关
    private ImageView[] ivs;
    /**
     * Carousel container from the coverflow library. viewPager is the ViewPager it wraps.
     */
    private PagerContainer container;
    private ViewPager viewPager;
    /**
     * Row of indicator dots under the banner, one ImageView per banner, mirrored by the ivs array.
     */
    private LinearLayout tabLayout;

    // 存储分类
    private List<HomeInfoBean.ResultBean.CategoryListBean> categoryList;
    // 存储banner轮播数据
    private List<HomeInfoBean.ResultBean.BannerListBean> bannerList;
    // 单条视频内容
    private TextView categorytitle, lookmore;

    /**
     * Header buttons that open the advertising and add-number screens. The second and third guide
     * pages highlight them.
     */
    private ImageView setadVertising, addNumber;

    // 推荐中new出来的适配器
    TemplateGridAdapter recommendAdapter;
    /**
     * templateGridAdapter backs the main two-column grid. templateGridAdapter2 is replaced for
     * each non-first category row.
     */
    private TemplateGridAdapter templateGridAdapter, templateGridAdapter2;

    /**
     * Template list of the category being built. It is reassigned per category and then handed to
     * that row's adapter.
     */
    private List<TemplateBean.ResultBean> templateList;

    private String TAG = "HomePageFragment";

    // 保存grid的数据
    private GridView mGridView = null;

    // 存储所有的模板的集合
    private List<String> totallist = new ArrayList<String>();

    // 页码下标和页数目
    private int pageNo = 1;
    /**
     * Page size sent to the server. The paging math in initdata and loadmore hard-codes 20 to
     * match it.
     */
    private int pageSize = 20;

    // 标识刷新是否完成
    private boolean isrefreshcomplate = false;
    /**
     * isrefreshcomplate is raised by refreshinfo and isrefreshcomplate2 by initdata.
     * setRefreshComplete is called only when both are true.
     */
    private boolean isrefreshcomplate2 = false;

    // 用到的getView的集合
    private List<View> mGridLayoutView;

    /**
     * These two flags let the loading overlay be hidden only after both first-load requests, init
     * and initdata, have reached onAfter.
     */
    boolean homeInfoLoaded = false;
    boolean templateDataLoaded = false;

    /**
     * Blocks the guide from being shown twice in this fragment instance, since the layout listener
     * can fire many times.
     */
    boolean shouldShowGuide = true;
    /**
     * Backing list of the main grid, shared with templateGridAdapter and the item click handler.
     * It is cleared and appended in place so the adapter keeps seeing the same instance.
     */
    private List<TemplateBean.ResultBean> totalTemplatelist = new ArrayList<TemplateBean.ResultBean>();

    /**
     * Inflates the layout, creates the auto-play Handler if it is missing, and wires everything
     * through initview.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        // The Handler survives view recreation within the same fragment instance, so it is created
        // only when the field is still null.
        if (handler == null)
        {
            handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    // Message 100 is the only code handled. It moves to the next page and then
                    // reschedules itself, forming a 5-second loop.
                    switch (msg.what)
                    {
                        case 100:// 自动轮播部分
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            // Each tick posts the next one. Callers run removeMessages(100) before
                            // starting the loop so that two chains cannot run at once.
                            handler.sendEmptyMessageDelayed(100, 5000);
                            break;
                    }
                }
            };
        }
        else
        {
            Log.d(TAG, "onCreateView: hanler is null");
        }
        // Views must exist before onActivityCreated, which toggles the error view and the list.
        initview(view);

        return view;
    }

    /**
     * Runs after initview has already started the requests. It only adjusts the visibility of the
     * error view and the list, based on the current network state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // With no network, the loading overlay gives way to the error view and the list is hidden.
        // Tapping the error view retries through refreshinfo.
        if (!AbAppUtil.isNetworkAvailable(getContext()))
        {
            Log.d(TAG, "initview: 没有网络");
            hideloadingview();
            showerrorview();
            mPullToRefreshRecycleView.setVisibility(View.GONE);
        }
        else
        {
            hideerrorview();
            mPullToRefreshRecycleView.setVisibility(View.VISIBLE);
            Log.d(TAG, "initview: 有网络");
        }
    }

    /**
     * Held in a field so the skip buttons inside the guide pages can end the whole guide with
     * remove().
     */
    Controller guideController;

    /**
     * Shows four guide pages in order: the first recommended template, the advertising button, the
     * add-number button, and the web-tip icon. firstview must already be laid out, which is why
     * the caller invokes this method from a global-layout callback.
     */
    private void showGUide(View firstview)
    {
        // Each page highlights one view and inflates its own layout. The given id is the view that
        // advances to the next page, and setEverywhereCancelable lets a tap anywhere dismiss the
        // guide.
        final GuidePage guidePage = GuidePage.newInstance().addHighLight(firstview, HighLight.Shape.ROUND_RECTANGLE)
                .setLayoutRes(R.layout.dialog_guide, R.id.nexttv).setEverywhereCancelable(true);

        final GuidePage guidePage2 = GuidePage.newInstance().addHighLight(setadVertising, HighLight.Shape.ROUND_RECTANGLE)
                .setLayoutRes(R.layout.dialog_advance_guide, R.id.next_tv).setEverywhereCancelable(true);

        final GuidePage guidePage3 = GuidePage.newInstance().addHighLight(addNumber, HighLight.Shape.ROUND_RECTANGLE)
                .setLayoutRes(R.layout.dialog_addnumguide, R.id.nexttv).setEverywhereCancelable(true);
        // The web-tip page uses a circle highlight with the extra round value 30, while the other
        // three pages use rounded rectangles.
        final GuidePage guidePage4 = GuidePage.newInstance().addHighLight(mWebTip, HighLight.Shape.CIRCLE, 30)
                .setLayoutRes(R.layout.dialog_guide_tip, R.id.nexttv).setEverywhereCancelable(true);
        // alwaysShow(true) leaves the decision of whether to show the guide to the caller.
        // Once-only display is kept by the "guide" preference and shouldShowGuide in the layout
        // callback.
        guideController = NewbieGuide.with(getActivity()).setLabel("1").setOnGuideChangedListener(new OnGuideChangedListener()
        {
            @Override
            public void onShowed(Controller controller)
            {
                Log.d(TAG, "onShowed: 引导层显示");
            }

            @Override
            public void onRemoved(Controller controller)
            {
                Log.d(TAG, "onRemoved: 引导页浏览完毕");
            }
        }).setOnPageChangedListener(new OnPageChangedListener()
        {
            @Override
            public void onPageChanged(int page)
            {
                Log.d(TAG, "onPageChanged: ");
            }
        }).alwaysShow(true).addGuidePage(guidePage).addGuidePage(guidePage2).addGuidePage(guidePage3).addGuidePage(guidePage4).show();

        // The first three pages set up a "跳过" skip label on junptv the same way. The fourth page
        // gets no such listener.
        guidePage.setOnLayoutInflatedListener(new OnLayoutInflatedListener()
        {
            @Override
            public void onLayoutInflated(View view)
            {
                TextView tv = view.findViewById(R.id.junptv);
                tv.setText("跳过");
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(15f);

                tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Log.d(TAG, "onClick: tv.clicklistenrer");
                        // Removing the controller ends all remaining pages, not just the current
                        // one.
                        guideController.remove();
                    }
                });
            }
        });

        guidePage2.setOnLayoutInflatedListener(new OnLayoutInflatedListener()
        {
            @Override
            public void onLayoutInflated(View view)
            {
                TextView tv = view.findViewById(R.id.junptv);
                tv.setText("跳过");
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(15f);

                tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Log.d(TAG, "onClick: tv.clicklistenrer");
                        guideController.remove();
                    }
                });
            }
        });

        guidePage3.setOnLayoutInflatedListener(new OnLayoutInflatedListener()
        {
            @Override
            public void onLayoutInflated(View view)
            {
                TextView tv = view.findViewById(R.id.junptv);
                tv.setText("跳过");
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(15f);

                tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Log.d(TAG, "onClick: tv.clicklistenrer");
                        guideController.remove();
                    }
                });
            }
        });
    }

    /**
     * Order matters here. The loading overlay and the home-info request start before the header
     * buttons and grid container are looked up. The grid adapter, header and listeners are
     * attached before any response can arrive, because callbacks are posted to the main thread
     * later.
     */
    private void initview(View view)
    {

        mEmptyView = (RelativeLayout) view.findViewById(R.id.emptyview);
        mLoadView = (RelativeLayout) view.findViewById(R.id.loadview);
        mLoadImage = (ImageView) view.findViewById(R.id.loadimage);
        mErrorView = (RelativeLayout) view.findViewById(R.id.errorview);

        mErrorTv = (TextView) view.findViewById(R.id.errortv);
        String totalmsg = mErrorTv.getText().toString();
        SpannableString spannableString = new SpannableString(totalmsg);
        // Colors characters 8 through 11 of the layout's error text yellow. The text must be at
        // least 12 characters long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTv.setText(spannableString);
        // 搜索视频
        mSearchView = (SearchTemplateView) view.findViewById(R.id.searchtemplateview);
        final EditText editText = mSearchView.findViewById(R.id.homesearch_et);
        // The search field is not focusable here, so a tap does not open the keyboard on the home
        // page.
        editText.setFocusable(false);
        mWebTip = mSearchView.findViewById(R.id.webviewtip);

        // 实例化pulltorefresh
        mPullToRefreshRecycleView = (PullToRefreshRecyclerView) view.findViewById(R.id.pulltorefreshrecycleview);

        // 设置recycleview 展示样式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        // Two-column vertical grid for the hot-template list.
        mPullToRefreshRecycleView.setLayoutManager(gridLayoutManager);
        // Converts 5 dp to pixels for the pull distance that triggers a refresh.
        mPullToRefreshRecycleView.setRefreshLimitHeight(DisplayUtils.dp2px(getContext(), 5));

        // 设置头布局
        headView = View.inflate(getContext(), R.layout.layout_homepage_headview, null);

        midview = headView.findViewById(R.id.midview);
        hottv = headView.findViewById(R.id.hottv);
        hottvline = headView.findViewById(R.id.view);
        bannerview = headView.findViewById(R.id.bannerview);
        // 顶部的轮播图部分
        container = (PagerContainer) headView.findViewById(R.id.pager_container);
        // The carousel is driven through the ViewPager owned by the container.
        viewPager = container.getViewPager();
        DisplayUtils.getWidth(getContext());

        // Dots are added later, once the banner count is known from the response.
        tabLayout = (LinearLayout) headView.findViewById(R.id.tab_ll);
        // 顶部的轮播图部分

        // 显示loading
        showloadingview();
        // 首先加载头布局的数据
        inithoneinfo();

        // 高级模板，增加号
        setadVertising = (ImageView) headView.findViewById(R.id.setadvertising);
        // Both buttons live in the header, so they are found in headView, not in the fragment
        // root.
        addNumber = (ImageView) headView.findViewById(R.id.adanumber);

        // Category rows are added to this LinearLayout by hand. Leftover children from an earlier
        // pass are cleared first so rows are not duplicated.
        gridlayout = (LinearLayout) headView.findViewById(R.id.gridlayout);
        // 采用linearlayout手动添加view的方式，需要clean操作
        if (gridlayout.getChildCount() > 0)
        {
            gridlayout.removeAllViews();
        }

        // 初始化保存的集合
        if (mGridLayoutView == null)
        {
            // The row list is created once and then emptied, so it matches the freshly cleared
            // gridlayout.
            mGridLayoutView = new ArrayList<View>();
        }
        mGridLayoutView.clear();

        // 先加载一个数据适配器，
        templateGridAdapter = new TemplateGridAdapter(getActivity(), R.layout.layout_template_item, totalTemplatelist);

        // recycleview添加适配器
        mPullToRefreshRecycleView.setAdapter(templateGridAdapter);

        // 添加头布局
        mPullToRefreshRecycleView.addHeaderView(headView);

        // 列表先隐藏，等网络请求之后展示
        mPullToRefreshRecycleView.setVisibility(View.GONE);
        // 请求最热模板数据
        initdata();

        // position indexes totalTemplatelist directly, which is the adapter's own list, so item
        // positions and list indices line up.
        templateGridAdapter.setOnItemClickListener(new TemplateGridAdapter.OnRecyclerItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Intent in = new Intent(getContext(), TemplateDetailActivity.class);
                // The detail screen receives the template's fields as extras, so it can render
                // without another lookup.
                in.putExtra("templateid", totalTemplatelist.get(position).getId());

                in.putExtra("coverurl", totalTemplatelist.get(position).getCoverUrl());
                in.putExtra("sampleurl", totalTemplatelist.get(position).getSampleUrl());
                in.putExtra("title", totalTemplatelist.get(position).getTitle());
                in.putExtra("desc", totalTemplatelist.get(position).getDescription());
                in.putExtra("duration", totalTemplatelist.get(position).getDuration());
                // Tags the launch source so the detail screen can tell a hot-grid tap from a
                // banner or category tap.
                in.putExtra("templateCome", "comeFromHotRecommand");
                getContext().startActivity(in);
            }
        });

        // 下拉刷新监听器
        mPullToRefreshRecycleView.setPullToRefreshListener(new PullToRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh reloads page 1 of the grid and the banner and category header
                // together. The two onAfter flags decide when the spinner stops.
                Log.d(TAG, "onRefresh:");
                // 下拉刷新，初次请求
                initdata();
                // 刷新下面的海报等信息
                refreshinfo();
            }

            @Override
            public void onLoadMore()
            {

                // Fetches the page held in pageNo and appends it to the grid.
                loadmore();
            }
        });

        setadVertising.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent(getContext(), SetAdvantiseActivity.class);
                // REORDER_TO_FRONT reuses an existing instance of the activity from the back stack
                // instead of stacking a new one.
                in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // from=0 marks this launch as coming from the home page.
                in.putExtra("from", 0);
                getContext().startActivity(in);
            }
        });
        addNumber.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), AddNumberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
            }
        });

        // Retrying reloads only the home info (banners and categories). The template grid is
        // reloaded by pull-to-refresh.
        mErrorView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "onClick: 重新加载");
                hideerrorview();
                showloadingview();
                refreshinfo();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the auto-play loop so the Handler no longer moves a ViewPager whose view has been
        // destroyed.
        handler.removeMessages(100);
    }

    /**
     * Entry point for the first home-info load. It simply delegates to init.
     */
    private void inithoneinfo()
    { // 首次请求初始化数据
        init();
    }

    /**
     * First-load request for banners and category rows. Unlike refreshinfo, it checks the result
     * code, handles token expiry, and attaches the one-time guide listener.
     */
    private void init()
    {
        // 首次特殊数据的加载
        String url = Constant.GETHOMEINFO;
        Log.d(TAG, "inithoneinfo: banner以及推荐url=" + url);
        // OKHttpManager delivers the StringCallback methods that are overridden below.
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback()
        {

            // On a failed first load, only the divider under the hot title is hidden, and the
            // loading overlay is left to onAfter.
            @Override
            public void onError(Call call, Exception e)
            {
                // 线隐藏
                hottvline.setVisibility(View.GONE);
            }

            // onAfter reveals the header sections and the list whatever the response was, then
            // marks home info as loaded so the overlay can go once the grid request has also
            // finished.
            @Override
            public void onAfter()
            {
                super.onAfter();
                midview.setVisibility(View.VISIBLE);
                hottv.setVisibility(View.VISIBLE);
                mPullToRefreshRecycleView.setVisibility(View.VISIBLE);

                // Set here rather than in onResponse, so the overlay logic does not depend on
                // parsing having succeeded.
                homeInfoLoaded = true;
                if (homeInfoLoaded && templateDataLoaded)
                {
                    hideloadingview();
                }
            }

            @Override
            public void onResponse(Call call, String s)
            {

                Log.d(TAG, "onResponse: inithoneinfo s=" + s);
                // The divider is shown as soon as any response arrives.
                hottvline.setVisibility(View.VISIBLE);
                if (s != null)
                {
                    // 有数据;
                    HomeInfoBean homeInfoBean = JsonUtil.fromJson(s, HomeInfoBean.class);
                    String code = homeInfoBean.getCode();
                    // "0000" is the success code. Constant.OUTDATACODE signals an expired login,
                    // handled below.
                    if ("0000".equals(code))
                    { // 提交成功
                        HomeInfoBean.ResultBean resultBean = homeInfoBean.getResult();
                        if (resultBean != null)
                        {
                            // banner
                            bannerList = resultBean.getBannerList();

                            // With no banners, the carousel, dots and auto-play are not set up at
                            // all in this first load.
                            if (bannerList != null && !bannerList.isEmpty())
                            {
                                // s1 is the banner count, used for the dot array and for wrapping
                                // pager positions.
                                final int s1 = bannerList.size();
                                Log.d(TAG, "onResponse: bannerlist=" + s1);
                                // 在轮播图的底部动态的加点，
                                ivs = new ImageView[s1];
                                // One grey dot per banner, with 5 dp bottom and 3 dp right
                                // margins. Unlike refreshinfo, this pass does not empty tabLayout
                                // first, because it runs on a fresh view.
                                for (int i = 0; i < s1; i++)
                                {
                                    // 加点
                                    ivs[i] = new ImageView(getContext());
                                    ivs[i].setImageResource(R.drawable.icongrey);
                                    // Dots take the drawable's natural size here, while
                                    // refreshinfo fixes them at 15×15 px.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.bottomMargin = dip2px(getContext(), 5);
                                    lp.rightMargin = dip2px(getContext(), 3);
                                    ivs[i].setLayoutParams(lp);
                                    tabLayout.addView(ivs[i]);
                                }
                                // The first dot starts red because the starting page chosen below
                                // maps to banner 0.
                                ivs[0].setImageResource(R.drawable.iconred);
                                // 轮播图部分的适配器
                                viewPager.setAdapter(new MyPagerAdapter());
                                // Keeps up to 5 pages on each side alive, and
                                // setClipChildren(false) lets the neighbouring covers show beside
                                // the centre page.
                                viewPager.setOffscreenPageLimit(5);
                                viewPager.setClipChildren(false);

                                // The container's item-click hook is left empty. Banner taps are
                                // handled by each page's ImageView in MyPagerAdapter.
                                container.setPageItemClickListener(new PageItemClickListener()
                                {
                                    @Override
                                    public void onItemClick(View view, int position)
                                    {
                                    }
                                });

                                // Applies the coverflow effect: scale 0.3, pager margin from
                                // dimens, and no extra spacing.
                                new CoverFlow.Builder().with(viewPager).scale(0.3f).pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin)).spaceSize(0f).build();
                                // Starts near page 50 at a multiple of the banner count, so it
                                // shows banner 0 and leaves room to swipe left. For example, with
                                // 3 banners: 50 % 3 = 2, so the start is 48, and 48 % 3 = 0. With
                                // more than 50 banners the start is 0.
                                viewPager.setCurrentItem(50 - (50 % s1));
                                // Clears any pending tick before starting a new 5-second loop, so
                                // at most one auto-play chain runs.
                                handler.removeMessages(100);
                                handler.sendEmptyMessageDelayed(100, 5000);
                                // A new listener is added on every response. Each one reads the
                                // ivs field, so it always updates the current dot array.
                                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                                {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                    {

                                    }

                                    @Override
                                    public void onPageSelected(int position)
                                    {
                                        // Greys every dot, then reds the one for the selected
                                        // banner. For example, with 3 banners, page 49 % 3 = 1, so
                                        // the second dot turns red.
                                        for (int i = 0; i < ivs.length; i++)
                                        {
                                            ivs[i].setImageResource(R.drawable.icongrey);
                                        }
                                        ivs[position % ivs.length].setImageResource(R.drawable.iconred);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state)
                                    {

                                    }
                                });
                            }
                            else
                            {
                                Log.d(TAG, "onResponse: banner is null");
                            }

                            // 热门推荐
                            categoryList = resultBean.getCategoryList();

                            // One row is built per category, in server order, and inserted at the
                            // matching index of gridlayout and mGridLayoutView.
                            if (categoryList != null)
                            {
                                Log.d(TAG, "onResponse:categoryList1= " + categoryList.toString());
                                for (int i = 0; i < categoryList.size(); i++)
                                {
                                    // Each row is inflated fresh. Its title, "more" link and
                                    // horizontal list are looked up inside that row.
                                    girditem = View.inflate(getContext(), R.layout.layout_gird_item, null);
                                    categorytitle = girditem.findViewById(R.id.categorytitle);
                                    categorytitle.setText("" + categoryList.get(i).getName());

                                    lookmore = (TextView) girditem.findViewById(R.id.lookmore);

                                    // The first row gets dedicated fields (recycleview0,
                                    // recommendAdapter) because the guide needs its first item
                                    // view later. The other rows share the fields that are
                                    // overwritten each time.
                                    if (i == 0)
                                    {
                                        // The row is added to the layout before its adapter is
                                        // set. Both branches do the same work apart from which
                                        // fields receive the list and adapter.
                                        recycleview0 = girditem.findViewById(R.id.recycleview);
                                        mGridLayoutView.add(i, girditem);
                                        gridlayout.addView(girditem, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                        recycleview0.setLayoutManager(linearLayoutManager);

                                        // The server's template list for this category is handed
                                        // straight to the row adapter without a null check.
                                        // refreshinfo guards this case.
                                        templateList = categoryList.get(i).getTemplateList();
                                        recommendAdapter = new TemplateGridAdapter(getActivity(), R.layout.layout_homepagegrid_item, templateList);

                                        recycleview0.setAdapter(recommendAdapter);

                                        // setIsrecom(true) switches the shared adapter into its
                                        // recommendation-row mode.
                                        recommendAdapter.setIsrecom(true);
                                    }
                                    else
                                    {
                                        recycleview = girditem.findViewById(R.id.recycleview);
                                        mGridLayoutView.add(i, girditem);
                                        gridlayout.addView(girditem, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                        recycleview.setLayoutManager(linearLayoutManager);

                                        templateList = categoryList.get(i).getTemplateList();
                                        templateGridAdapter2 = new TemplateGridAdapter(getActivity(), R.layout.layout_homepagegrid_item, templateList);

                                        recycleview.setAdapter(templateGridAdapter2);

                                        templateGridAdapter2.setIsrecom(true);
                                    }

                                    // 布局完成后对第一条推荐数据显示新手引导
                                    if (i == 0)
                                    {
                                        Log.d(TAG, "onResponse: i=0");
                                        // The guide needs a laid-out first item, which exists only
                                        // after layout. This listener is never removed, so the
                                        // checks inside decide whether it acts.
                                        recycleview0.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                                        {
                                            @Override
                                            public void onGlobalLayout()
                                            {
                                                View firstview = recommendAdapter.getFirstview();
                                                if (firstview != null)
                                                {
                                                    // The guide needs a first item view, shouldShowGuide
                                                    // still true, and a focusable recycleview0.
                                                    // shouldShowGuide is then cleared, so later layout
                                                    // passes do nothing.
                                                    if (shouldShowGuide && recycleview0.isFocusable())
                                                    { // 防止重复引导
                                                        Log.d(TAG, "initview: firstview !=null");
                                                        // The "guide" preference in the "share" file
                                                        // defaults to true, so the guide shows on the first
                                                        // launch only, and false is saved before it is
                                                        // shown.
                                                        SharedPreferences share = getContext().getSharedPreferences("share", Context.MODE_PRIVATE);
                                                        boolean flag = share.getBoolean("guide", true);
                                                        SharedPreferences.Editor editor = share.edit();
                                                        if (flag)
                                                        {
                                                            editor.putBoolean("guide", false);
                                                            // commit() writes synchronously, so the flag is
                                                            // stored before showGUide starts.
                                                            editor.commit();
                                                            showGUide(firstview);
                                                        }
                                                        else
                                                        {
                                                            Log.d(TAG, "onGlobalLayout: 测试蒙版");
                                                        }
                                                        // Cleared whether or not the guide was shown, so the
                                                        // preference is read only once per fragment
                                                        // instance.
                                                        shouldShowGuide = false;
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        Log.d(TAG, "onResponse: i !=0");
                                    }
                                    // Anonymous listeners need an effectively final copy of the
                                    // loop index.
                                    final int j = i;
                                    lookmore.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            Intent in = new Intent(getContext(), LooMoreActivity.class);
                                            // The list is read when the link is clicked, so the
                                            // index j applies to whatever category list the most
                                            // recent response stored in the field.
                                            in.putExtra("title", categoryList.get(j).getName());
                                            in.putExtra("categoryId", categoryList.get(j).getId());
                                            Log.d(TAG, "onClick:categoryId= " + categoryList.get(j).getId());
                                            in.putExtra("templateCome", "comeFromHomeClass");
                                            startActivity(in);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    else if (Constant.OUTDATACODE.equals(homeInfoBean.getCode()))
                    {
                        // Expired-login handling: clears the stored token, removes the push
                        // account for Constant.USER_ID, and restarts at the login screen.
                        Log.d(TAG, "onResponse: 0100");
                        // An empty token marks the user as signed out for code that reads it.
                        SpUtils.putString(MyBaseApplication.getContext(), "token", "");
                        //删除信鸽推送的账户
                        XGPushManager.delAccount(MyBaseApplication.getContext(), Constant.USER_ID);

                        Intent intent = new Intent(MyBaseApplication.getContext(), LoginActivity.class);
                        // NEW_TASK is required when starting from the application context, and
                        // CLEAR_TASK removes the existing back stack so the user cannot navigate
                        // back into the app while signed out.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyBaseApplication.getContext().startActivity(intent);
                    }
                }

            }
        });
    }

    // 刷新
    private void refreshinfo()
    {
        // Reloads banners and categories on pull-to-refresh or error-view retry. It rebuilds the
        // dots and rows from scratch, and it parses the result without checking the response code.
        String url = Constant.GETHOMEINFO;
        Log.d(TAG, "refreshinfo: banner以及推荐url=" + url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback()
        {

            // A failed refresh swaps the list for the error view. Tapping that view calls this
            // method again.
            @Override
            public void onError(Call call, Exception e)
            {
                Log.d(TAG, "onError: ");
                hideloadingview();
                showerrorview();
                mPullToRefreshRecycleView.setVisibility(View.GONE);

            }

            // Marks the header refresh as done. The spinner stops only once initdata's onAfter has
            // also set its flag.
            @Override
            public void onAfter()
            {
                super.onAfter();
                isrefreshcomplate = true;
                if (isrefreshcomplate && isrefreshcomplate2)
                {
                    mPullToRefreshRecycleView.setRefreshComplete();
                }
            }

            @Override
            public void onResponse(Call call, String s)
            {

                Log.d(TAG, "onResponse: refreshinfo s=" + s);
                // A non-null body counts as success. The overlay and error view are hidden before
                // parsing.
                if (s != null)
                {
                    // 有数据;
                    mPullToRefreshRecycleView.setVisibility(View.VISIBLE);
                    // Same sections that init's onAfter reveals on the first load.
                    midview.setVisibility(View.VISIBLE);
                    hottv.setVisibility(View.VISIBLE);
                    hideloadingview();
                    hideerrorview();

                    HomeInfoBean homeInfoBean = JsonUtil.fromJson(s, HomeInfoBean.class);

                    HomeInfoBean.ResultBean resultBean = homeInfoBean.getResult();

                    // A null result leaves the current banners and rows unchanged.
                    if (resultBean != null)
                    {
                        // banner
                        bannerList = resultBean.getBannerList();

                        // With banners present, the carousel is rebuilt. Otherwise auto-play stops
                        // and the pager adapter is removed.
                        if (bannerList != null && !bannerList.isEmpty())
                        {

                            final int s1 = bannerList.size();

                            Log.d(TAG, "onResponse: refreshinfo bannerlist .zise=" + s1);
                            // The dot array is replaced and tabLayout emptied, so the dot count
                            // follows the new banner count. For example, going from 4 banners to 2
                            // leaves exactly 2 dots.
                            ivs = new ImageView[s1];
                            // Without this, dots from the previous load would remain beside the
                            // new ones.
                            tabLayout.removeAllViews();
                            for (int i = 0; i < s1; i++)
                            {
                                // 加点
                                ivs[i] = new ImageView(getContext());
                                ivs[i].setImageResource(R.drawable.icongrey);
                                // Dots are fixed at 15×15 px here, not scaled by density.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                                lp.bottomMargin = dip2px(getContext(), 5);
                                lp.rightMargin = dip2px(getContext(), 3);
                                ivs[i].setLayoutParams(lp);
                                tabLayout.addView(ivs[i]);
                            }
                            ivs[0].setImageResource(R.drawable.iconred);
                            viewPager.setAdapter(new MyPagerAdapter());
                            viewPager.setOffscreenPageLimit(5);
                            viewPager.setClipChildren(false);

                            container.setPageItemClickListener(new PageItemClickListener()
                            {
                                @Override
                                public void onItemClick(View view, int position)
                                {
                                }
                            });
                            new CoverFlow.Builder().with(viewPager).scale(0.3f).pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin)).spaceSize(0f).build();
                            // Same starting page as the first load: a multiple of the banner count
                            // near 50, which shows banner 0.
                            viewPager.setCurrentItem(50 - (50 % s1));
                            // Restarts the 5-second loop, dropping any tick pending from the
                            // earlier carousel.
                            handler.removeMessages(100);
                            handler.sendEmptyMessageDelayed(100, 5000);

                            // 消费轮播容器上的触摸事件
                            container.setOnTouchListener(new View.OnTouchListener()
                            {
                                @Override
                                public boolean onTouch(View v, MotionEvent event)
                                {
                                    // Returning true consumes every touch on the carousel
                                    // container after a refresh, so the container's own touch
                                    // handling is skipped.
                                    return true;
                                }
                            });

                            // Listener that keeps the red dot in step with the selected page,
                            // using the same modulo mapping as init.
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                            {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                {

                                }

                                @Override
                                public void onPageSelected(int position)
                                {
                                    for (int i = 0; i < ivs.length; i++)
                                    {
                                        ivs[i].setImageResource(R.drawable.icongrey);
                                    }
                                    ivs[position % ivs.length].setImageResource(R.drawable.iconred);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state)
                                {
                                }
                            });
                        }
                        else
                        {
                            // With no banners, auto-play is stopped and the adapter removed, which
                            // empties the carousel.
                            Log.d(TAG, "onResponse: banner is null");
                            handler.removeMessages(100);
                            viewPager.setAdapter(null);
                        }

                        // 热门推荐
                        categoryList = resultBean.getCategoryList();

                        if (categoryList != null)
                        {
                            // Old category rows are removed first, so each refresh shows only the
                            // rows from this response.
                            gridlayout.removeAllViews();
                            Log.d(TAG, "onResponse: categoryList=" + categoryList.toString());
                            for (int i = 0; i < categoryList.size(); i++)
                            {
                                girditem = View.inflate(getContext(), R.layout.layout_gird_item, null);
                                categorytitle = girditem.findViewById(R.id.categorytitle);
                                categorytitle.setText("" + categoryList.get(i).getName());

                                lookmore = (TextView) girditem.findViewById(R.id.lookmore);

                                // Each row's list gets its own horizontal layout manager. No guide
                                // listener is attached on refresh.
                                recycleview = (RecyclerView) girditem.findViewById(R.id.recycleview);

                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                recycleview.setLayoutManager(linearLayoutManager);

                                mGridLayoutView.add(i, girditem);
                                gridlayout.addView(girditem, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                templateList = categoryList.get(i).getTemplateList();
                                // Rows whose category has no template list keep their title but
                                // get no adapter.
                                if (templateList != null)
                                {
                                    Log.d(TAG, "onResponse:templateList。size= " + templateList.size());
                                    templateGridAdapter2 = new TemplateGridAdapter(getActivity(), R.layout.layout_homepagegrid_item, templateList);
                                    recycleview.setAdapter(templateGridAdapter2);
                                    templateGridAdapter2.setIsrecom(true);
                                    // The adapter is brand new, so this notify has nothing pending
                                    // to change.
                                    templateGridAdapter2.notifyDataSetChanged();
                                }

                                // Captured copy of the index for the click listener. Unlike init,
                                // this launch of LooMoreActivity passes no templateCome extra.
                                final int j = i;
                                lookmore.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        Intent in = new Intent(getContext(), LooMoreActivity.class);
                                        in.putExtra("title", categoryList.get(j).getName());
                                        in.putExtra("categoryId", categoryList.get(j).getId());
                                        Log.d(TAG, "onClick:categoryId= " + categoryList.get(j).getId());

                                        startActivity(in);
                                    }
                                });
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 根据手机的分辨率把 dp 的单位转成为 px
     */
    public static int dip2px(Context context, float dpValue)
    {
        // Converts dp to pixels using display density, rounded to the nearest pixel. For example,
        // 5 dp at density 2.0 gives 5 × 2.0 + 0.5 = 10.5, truncated to 10, and 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest integer instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Endless banner adapter. Pager positions wrap onto bannerList by modulo, so swiping never
     * reaches an end in practice. It reads the bannerList field at bind time, so it must only be
     * attached when that list is non-empty.
     */
    class MyPagerAdapter extends PagerAdapter
    {
        /**
         * Integer.MAX_VALUE pages make the carousel appear endless. Only the pages near the
         * current one are ever created.
         */
        @Override

        public int getCount()
        {
            // 设置成最大，使用户看不到边界
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page's key object is its root view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            // Inflates one cover page per pager position. Pages are created and destroyed as the
            // user swipes.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_cover, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_cover);

            // Maps the pager position onto a banner. For example, position 50 with 3 banners shows
            // 50 % 3 = 2, the third banner.
            final HomeInfoBean.ResultBean.BannerListBean banner = bannerList.get(position % bannerList.size());
            // Loads the picture with 5 dp rounded corners, showing the default background while
            // loading and on failure.
            Glide.with(getContext()).load(banner.getPicUrl()).placeholder(R.drawable.defaultbackground).error(R.drawable.defaultbackground).transform(new CornersTransform(getContext(), DisplayUtils.dp2px(getContext(), 5))).into(imageView);
            banner.getLinkUrl();
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // 上报banner点击统计
                    Properties prop = new Properties();
                    // Builds the properties for the "Banner" statistics event: banner name, OS
                    // version, device model, screen metrics and operator.
                    prop.setProperty("title", banner.getName());
                    Log.d(TAG, "onClick title: " + banner.getName());
                    prop.setProperty("OS", SystemUtil.getSystemVersion());
                    prop.setProperty("model", SystemUtil.getSystemModel());
                    prop.setProperty("screen", SystemUtil.getMetrics(getActivity()));
                    prop.setProperty("operator", "" + SystemUtil.getOperatorType(getActivity()));
                    Log.d(TAG, "onClick operator: " + SystemUtil.getOperatorType(getActivity()));
                    if ("http://host.example/app".equals("http://host.example/app"))
                    {
                        prop.setProperty("isTest", "0");
                    }
                    else
                    {
                        prop.setProperty("isTest", "1");
                    }

                    // The statistics event is sent before navigation, so it is recorded even when
                    // the banner type leads nowhere.
                    StatService.trackCustomKVEvent(getActivity(), "Banner", prop);

                    // The banner type chooses the action: 2 opens the system browser, 3 the in-app
                    // web screen, 4 and 5 MainActivity tabs, and 6 a template. A null type or any
                    // other value does nothing beyond logging.
                    String type = banner.getType();
                    if (type == null)
                    {
                        return;
                    }
                    else if ("2".equals(type))
                    { //打开浏览器
                        // ACTION_VIEW on the link URL lets the system pick a browser. If none is
                        // installed, ActivityNotFoundException leads to a toast instead of a
                        // crash.
                        try
                        {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(banner.getLinkUrl()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // The toast says no browser is installed. The exception message is
                            // read but not used.
                            Toast.makeText(getActivity(), "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                            String msg = e.getMessage();
                        }
                    }
                    else if ("3".equals(type))
                    {
                        //打开内置浏览器
                        Intent intent = new Intent(getContext(), WebTipActivity.class);
                        // Appending "" turns a null name or link into the text "null" rather than
                        // passing null.
                        intent.putExtra("name", banner.getName() + "");
                        intent.putExtra("linkUrl", banner.getLinkUrl() + "");
                        getContext().startActivity(intent);
                    }
                    else if ("4".equals(type))
                    {
                        //module 页面  主页
                        Intent intent = new Intent(getActivity(), MainActivity.class); // 跳转 moudle
                        // Type 4 reopens MainActivity with index 1, and type 5 with index 2.
                        // MainActivity presumably uses the index to choose a page.
                        intent.putExtra("index", 1);
                        getActivity().startActivity(intent);
                    }
                    else if ("5".equals(type))
                    {
                        Intent intent = new Intent(getActivity(), MainActivity.class); // 跳转 moudle
                        intent.putExtra("index", 2);
                        getActivity().startActivity(intent);

                    }
                    else if ("6".equals(type))
                    {
                        //跳转到某个模板

                        String extId = banner.getExtId();
                        // Type 6 opens a template only when extId is present. Otherwise the tap
                        // does nothing further.
                        if (extId != null)
                        { // 跳转到不为空的模板
                            Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                            intent.putExtra("templateid", extId);
                            intent.putExtra("templateCome", "comeFromBanner");
                            getContext().startActivity(intent);
                        }
                    }
                    else
                    {
                        // Any other type is logged only.
                        Log.d(TAG, "onClick: 静态页面");
                        // 静态页面暂无
                    }
                }
            });

            // FIT_XY stretches the image to fill the cover, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The page must be added to the container here. destroyItem removes the same view
            // object.
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the page view when the pager drops it from its offscreen window.
            container.removeView((View) object);
        }
    }

    /**
     * Loads page 1 of the hot-template grid, for the first load and for pull-to-refresh, and
     * resets paging so the next loadmore asks for page 2.
     */
    private void initdata()
    {
        // Always requests page 1, sorted with order=2. GETTEMPLATE must already end where query
        // parameters can be appended, since "pageNo=" is concatenated directly.
        String url = Constant.GETTEMPLATE + "pageNo=" + 1 + "&pageSize=" + pageSize + "&order=" + 2;
        Log.d(TAG, "initdata: url=" + url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback()
        {
            @Override
            public void onBefore(Request request)
            {
                super.onBefore(request);

            }

            // Errors are ignored here. onAfter still completes the refresh and loading
            // bookkeeping.
            @Override
            public void onError(Call call, Exception e)
            {


            }

            @Override
            public void onResponse(Call call, String s)
            {
                Log.d(TAG, "onResponse:最热模板下的数据 s=" + s);
                // The result code decides between filling the grid and the expired-login path.
                TemplateBean templateBean = JsonUtil.fromJson(s, TemplateBean.class);
                String code = templateBean.getCode();

                // "0000" is success. Constant.OUTDATACODE triggers the same logout path as init.
                if ("0000".equals(code))
                { // 提交成功
                    List<TemplateBean.ResultBean> list = templateBean.getResult();
                    int total = templateBean.getTotalCount();
                    if (list != null)
                    {
                        // Page 1 is now loaded, so the next loadmore requests page 2.
                        pageNo = 2;
                        // 总的数据加载完在添加
                        totalTemplatelist.clear();
                        // Replaces the grid contents in place, so the adapter, which holds this
                        // same list, sees the new page after the notify.
                        totalTemplatelist.addAll(list);
                        templateGridAdapter.notifyDataSetChanged();

                        // Integer division happens before the float conversion. For example, total
                        // 45 gives 45 / 20 = 2, so load-more stays on, while total 19 gives 0 and
                        // load-more is turned off.
                        float f = total / 20;
                        // With fewer than one full page in total, there is nothing more to fetch.
                        if (f < 1)
                        {
                            mPullToRefreshRecycleView.setLoadingMoreEnabled(false);
                        }
                        else
                        {
                            mPullToRefreshRecycleView.setLoadingMoreEnabled(true);
                        }
                    }


                    Log.d(TAG, "onResponse: totallist=" + totalTemplatelist.size());
                }
                else if (Constant.OUTDATACODE.equals(templateBean.getCode()))
                {
                    // Expired login: clears the token, removes the push account, and restarts at
                    // the login screen with a cleared task.
                    Log.d(TAG, "onResponse: 0100");
                    SpUtils.putString(MyBaseApplication.getContext(), "token", "");
                    //删除信鸽推送的账户
                    XGPushManager.delAccount(MyBaseApplication.getContext(), Constant.USER_ID);

                    Intent intent = new Intent(MyBaseApplication.getContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyBaseApplication.getContext().startActivity(intent);
                }
            }

            @Override
            public void onAfter()
            {
                super.onAfter();
                // Raises the grid half of the refresh gate. The spinner stops once refreshinfo has
                // also raised its flag.
                isrefreshcomplate2 = true;
                if (isrefreshcomplate && isrefreshcomplate2)
                {
                    mPullToRefreshRecycleView.setRefreshComplete();
                }

                // 首次进入页面请求数据
                templateDataLoaded = true;
                // Raises the grid half of the first-load gate. The overlay hides once init's
                // onAfter has also run.
                if (homeInfoLoaded && templateDataLoaded)
                {
                    hideloadingview();
                }
            }
        });
    }

    /**
     * Appends the page held in pageNo to the grid. It checks for a null parse result before
     * reading it, and always ends the load-more spinner in onAfter.
     */
    private void loadmore()
    {
        // Same endpoint and ordering as initdata, but with the current pageNo.
        String url = Constant.GETTEMPLATE + "pageNo=" + pageNo + "&pageSize=" + pageSize + "&order=" + 2;
        Log.d(TAG, "loadmore: url=" + url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback()
        {
            @Override
            public void onBefore(Request request)
            {
                super.onBefore(request);

            }

            @Override
            public void onError(Call call, Exception e)
            {


            }

            @Override
            public void onResponse(Call call, String s)
            {
                Log.d(TAG, "onResponse:最热模板下的数据 s=" + s);
                TemplateBean templateBean = JsonUtil.fromJson(s, TemplateBean.class);
                // If parsing yields nothing, the method returns early and onAfter still stops the
                // spinner.
                if (templateBean == null)
                {
                    return;
                }

                List<TemplateBean.ResultBean> list = templateBean.getResult();
                int total = templateBean.getTotalCount();
                if (list != null)
                {

                    // Computed before pageNo is increased, again with integer division. For
                    // example, with total 45: on page 2, 45 / 40 = 1, so more pages remain; on
                    // page 3, 45 / 60 = 0, so load-more turns off.
                    float f = total / (pageNo * 20);

                    // pageNo is incremented only when a list arrived, so a failed or empty page is
                    // requested again next time.
                    pageNo++;
                    // 数据加载完在添加
                    totalTemplatelist.addAll(list);
                    templateGridAdapter.notifyDataSetChanged();

                    // Fewer than one more page's worth of items remaining disables further
                    // loading.
                    if (f < 1)
                    {
                        mPullToRefreshRecycleView.setLoadingMoreEnabled(false);
                    }
                    else
                    {
                        mPullToRefreshRecycleView.setLoadingMoreEnabled(true);
                    }
                }
            }

            @Override
            public void onAfter()
            {
                super.onAfter();
                // Ends the load-more spinner once the request has finished.
                mPullToRefreshRecycleView.setLoadMoreComplete();
            }
        });
    }


    // 页面显示&隐藏方法
    public void showemptyview()
    {
        // These helpers only toggle visibility. Callers pair them, such as hiding the loading view
        // and showing the error view, to switch which state is on screen.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview()
    {
        mEmptyView.setVisibility(View.GONE);
    }

    public void showloadingview()
    {
        mLoadView.setVisibility(View.VISIBLE);
        // Plays the loading GIF through the application context, so the load is not tied to this
        // fragment's lifecycle.
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
    }

    public void hideloadingview()
    {
        // Hiding the overlay does not stop the GIF load, it only hides the view.
        mLoadView.setVisibility(View.GONE);
    }

    public void showerrorview()
    {
        // The error view is also the retry button, set up in initview.
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void hideerrorview()
    {
        mErrorView.setVisibility(View.GONE);
    }


}
