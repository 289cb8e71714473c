/*
 * Lists video templates in a two-column pull-to-refresh grid, fetched 20 per page over HTTP and
 * filtered by the category, tag, sort order and industry taken from the fragment arguments.
 * onActivityCreated builds the views and calls refresh(), which loads page 1 and replaces the
 * list; pulling up calls loadmore(), which appends the page held in pageNo. Loading, empty and
 * error overlays are switched around these requests. A broadcast announcing an industry change
 * stores the new industry and reloads from page 1. Tapping a template opens its detail screen, and
 * a session-expired response code sends the user to the login screen.
 */
package com.iflytek.ringvideo.smallraindrop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.LoginActivity;
import com.iflytek.ringvideo.smallraindrop.activity.TemplateDetailActivity;
import com.iflytek.ringvideo.smallraindrop.adapter.TemplateGridAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback.PullToRefreshListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SubClassFragment extends Fragment {
    /**
     * The value -1 means no category filter when URLs are built. Note that getLong returns 0, not
     * -1, when the key is absent.
     */
    private long categoryId;
    private int order;
    private String TAG = "SubClassFragment";
    private PullToRefreshRecyclerView mPullToRefreshRecycleView;
    private TemplateGridAdapter templateGridAdapter;
    /**
     * The next page that loadmore requests. refresh sets it to 2 once page 1 arrives, and each
     * successful loadmore increments it.
     */
    private int pageNo = 1;
    /**
     * This is the same list instance the adapter displays, so it must be changed in place. refresh
     * clears and refills it, loadmore appends to it, and each then notifies the adapter. Item
     * clicks read from it by adapter position.
     */
    private List<TemplateBean.ResultBean> totalTemplatelist = new ArrayList<>();
    private RelativeLayout mEmptyView;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    private RelativeLayout mErrorView;
    private TextView mErrorTv;
    /**
     * The value -1, which is also the default when the argument is missing, means no tag filter.
     */
    private int tagId;
    private MyIndustyReceiver myIndustyReceiver;
    /**
     * When null or empty, the request URL carries no industryId parameter. The industry broadcast
     * replaces this value.
     */
    private String industryId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getLong("categoryId");
            Log.d(TAG, "onAttach: categoryId=" + categoryId);
            order = arguments.getInt("order");
            tagId = arguments.getInt("tagId", -1);
            industryId = arguments.getString("industryId");


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sub_class, container, false);
        // Registered on the activity in onCreateView and unregistered in onDestroyView, so each
        // view instance has its own receiver for its lifetime.
        myIndustyReceiver = new MyIndustyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.vrsp.video.ACTION_SLIDE_INDUSTRY");
        getActivity().registerReceiver(myIndustyReceiver, intentFilter);
        return rootView;

    }

    /**
     * Kept from onCreateView because the child views are only looked up later, in
     * onActivityCreated.
     */
    View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myIndustyReceiver != null) {
            getActivity().unregisterReceiver(myIndustyReceiver);
        }
    }

    class MyIndustyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 切换行业重新加载该页面");
            industryId = intent.getStringExtra("industryId");
            Log.d(TAG, "onReceive: industryId=" + industryId + ",categoryId=" + categoryId);

            // The grid is hidden before reloading. If the request then fails, refresh's onError
            // (which only acts while the grid is not visible) shows the error view instead of
            // leaving stale results on screen.
            hideemptyview();
            hideerrorview();
            mPullToRefreshRecycleView.setVisibility(View.GONE);
            showloadingview();
            refresh();
        }
    }

    private void initview(View view) {
        mPullToRefreshRecycleView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycleview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        mPullToRefreshRecycleView.setLayoutManager(gridLayoutManager);
        // Passes 30dp, converted to pixels for this screen's density.
        mPullToRefreshRecycleView.setRefreshLimitHeight(DisplayUtils.dp2px(getContext(), 30));

        mEmptyView = (RelativeLayout) view.findViewById(R.id.emptyview);
        mLoadView = (RelativeLayout) view.findViewById(R.id.loadview);
        mLoadImage = (ImageView) view.findViewById(R.id.loadimage);

        mErrorView = (RelativeLayout) view.findViewById(R.id.errorview);
        mErrorTv = (TextView) view.findViewById(R.id.errortv);
        String errorstring = mErrorTv.getText().toString();
        Log.d(TAG, "initView: " + errorstring);

        SpannableString spannableString = new SpannableString(errorstring);
        // Colors characters 8 through 11 of the layout's error text yellow (the end index 12 is
        // exclusive). The text must be at least 12 characters long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mErrorTv.setText(spannableString);

        templateGridAdapter = new TemplateGridAdapter(getActivity(), R.layout.layout_template_item, totalTemplatelist);
        mPullToRefreshRecycleView.setAdapter(templateGridAdapter);

        // The first load starts here. The loading overlay stays up until the request's onAfter
        // hides it.
        showloadingview();
        refresh();

        mPullToRefreshRecycleView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {

                refresh();
            }

            @Override
            public void onLoadMore() {


                loadmore();
            }
        });

        templateGridAdapter.setOnItemClickListener(new TemplateGridAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), TemplateDetailActivity.class);
                // The position indexes totalTemplatelist directly, which matches because the
                // adapter was given that same list.
                intent.putExtra("templateid", totalTemplatelist.get(position).getId());
                intent.putExtra("coverurl", totalTemplatelist.get(position).getCoverUrl());
                intent.putExtra("sampleurl", totalTemplatelist.get(position).getSampleUrl());
                intent.putExtra("title", totalTemplatelist.get(position).getTitle());

                intent.putExtra("desc", totalTemplatelist.get(position).getDescription());
                intent.putExtra("duration", totalTemplatelist.get(position).getDuration());
                // Tells the detail screen where it was opened from, using the fixed value
                // "comeFromTabClass".
                intent.putExtra("templateCome", "comeFromTabClass");
                startActivity(intent);
            }
        });
        // The retry click listener is attached whether or not the network is up at start.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideerrorview();
                showloadingview();
                refresh();
            }
        });
        // This check runs after the first refresh has already been sent, so the error view appears
        // at once while that request is still pending.
        if (!AbAppUtil.isNetworkAvailable(getContext())) {
            showerrorview();
        }
    }

    /**
     * Builds the page-1 URL from the filters and replaces the whole list with the result. Four
     * branches, chosen by which of categoryId and tagId equal -1, decide whether the categoryId
     * and lableId parameters appear, and each branch adds industryId when it is non-empty. For
     * example, categoryId=-1, tagId=5, order=1 and no industry give GETTEMPLATE +
     * "&lableId=5&pageNo=1&pageSize=20&order=1".
     */
    private void refresh() {
        String initurl = "";

        if (categoryId == -1 && tagId == -1) {
            //全部
            if (TextUtils.isEmpty(industryId)) {
                initurl = Constant.GETTEMPLATE + "&pageNo=1&pageSize=20&order=" + order;
            } else {
                //传了行业参数
                initurl = Constant.GETTEMPLATE + "&pageNo=1&pageSize=20&order=" + order + "&industryId=" + industryId;

            }

        } else if (categoryId == -1) {
            //仅仅选了tag时
            if (TextUtils.isEmpty(industryId)) {
                initurl = Constant.GETTEMPLATE + "&lableId=" + tagId + "&pageNo=1&pageSize=20&order=" + order;
            } else {
                //传了行业参数
                initurl = Constant.GETTEMPLATE + "&lableId=" + tagId + "&pageNo=1&pageSize=20&order=" + order + "&industryId=" + industryId;

            }

        } else if (tagId == -1) {
            //仅仅选了category时
            if (TextUtils.isEmpty(industryId)) {
                initurl = Constant.GETTEMPLATE + "categoryId=" + categoryId + "&pageNo=1&pageSize=20&order=" + order;
            } else {
                //传了行业参数
                initurl = Constant.GETTEMPLATE + "categoryId=" + categoryId + "&pageNo=1&pageSize=20&order=" + order + "&industryId=" + industryId;

            }

        } else {

            if (TextUtils.isEmpty(industryId)) {
                initurl = Constant.GETTEMPLATE + "categoryId=" + categoryId + "&lableId=" + tagId + "&pageNo=1&pageSize=20&order=" + order;
            } else {
                //传了行业参数
                initurl = Constant.GETTEMPLATE + "categoryId=" + categoryId + "&lableId=" + tagId + "&pageNo=1&pageSize=20&order=" + order + "&industryId=" + industryId;

            }
        }

        Log.d(TAG, "refresh: url=" + initurl);
        OKHttpManager.getInstance(getContext()).doGet(initurl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failure while results are on screen, such as during a pull-to-refresh, keeps
                // them visible. The error view appears only when the grid is hidden, as on the
                // first load or after an industry change.
                if (mPullToRefreshRecycleView.getVisibility() != View.VISIBLE) {
                    showerrorview();
                }
            }

            @Override
            public void onResponse(Call call, String s) {

                hideloadingview();
                TemplateBean templateBean = JsonUtil.fromJson(s, TemplateBean.class);
                if (templateBean != null) {
                    List<TemplateBean.ResultBean> result = templateBean.getResult();
                    // "0000" is the success code. Any other code leaves the list untouched, apart
                    // from the session-expired case below.
                    if ("0000".equals(templateBean.getCode())) {
                        if (result != null) {
                            mPullToRefreshRecycleView.setVisibility(View.VISIBLE);
                            // Page 1 is now loaded, so the next loadmore requests page 2.
                            pageNo = 2;
                            totalTemplatelist.clear();
                            totalTemplatelist.addAll(result);
                            templateGridAdapter.notifyDataSetChanged();

                            // This is integer division, so loading more is enabled only when
                            // totalCount is at least 20. For example, 19/20 = 0 disables it and
                            // 45/20 = 2 enables it.
                            if (templateBean.getTotalCount() / 20 < 1) {
                                mPullToRefreshRecycleView.setLoadingMoreEnabled(false);
                            } else {
                                mPullToRefreshRecycleView.setLoadingMoreEnabled(true);
                            }
                        }
                        // A total of zero shows the empty view and turns off loading more, even
                        // when result was non-null and the list was refilled.
                        if (templateBean.getTotalCount() == 0 || totalTemplatelist == null) {
                            mPullToRefreshRecycleView.setLoadingMoreEnabled(false);
                            showemptyview();
                        } else {
                            hideemptyview();
                        }
                    } else if(Constant.OUTDATACODE.equals(templateBean.getCode())){
                        Log.d(TAG, "onResponse: code");
                        SpUtils.putString(MyBaseApplication.getContext(), "token", "");
                        XGPushManager.delAccount(MyBaseApplication.getContext(), Constant.USER_ID);

                        Intent intent = new Intent(MyBaseApplication.getContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyBaseApplication.getContext().startActivity(intent);
                    }


                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mPullToRefreshRecycleView.setRefreshComplete();
                hideloadingview();
            }
        });
    }

    /**
     * Uses the same four URL branches as refresh, but requests pageNo instead of page 1 and
     * appends the results instead of replacing them.
     */
    private void loadmore() {
        String initurl = "";
        if (categoryId == -1 && tagId == -1) {
            //全部
            if (TextUtils.isEmpty(industryId)) {
                initurl = Constant.GETTEMPLATE + "&pageNo=" + pageNo + "&pageSize=20&order=" + order;
            } else {
                //传了行业参数
                initurl = Constant.GETTEMPLATE + "&pageNo=" + pageNo + "&pageSize=20&order=" + order + "&industryId=" + industryId;

            }

        } else if (categoryId == -1) {
            //仅仅选了tag时
            if (TextUtils.isEmpty(industryId)) {
                initurl = Constant.GETTEMPLATE + "&lableId=" + tagId + "&pageNo=" + pageNo + "&pageSize=20&order=" + order;
            } else {
                //传了行业参数
                initurl = Constant.GETTEMPLATE + "&lableId=" + tagId + "&pageNo=" + pageNo + "&pageSize=20&order=" + order + "&industryId=" + industryId;

            }

        } else if (tagId == -1) {
            //仅仅选了category时
            if (TextUtils.isEmpty(industryId)) {
                initurl = Constant.GETTEMPLATE + "categoryId=" + categoryId + "&pageNo=" + pageNo + "&pageSize=20&order=" + order;
            } else {
                //传了行业参数
                initurl = Constant.GETTEMPLATE + "categoryId=" + categoryId + "&pageNo=" + pageNo + "&pageSize=20&order=" + order + "&industryId=" + industryId;

            }

        } else {
            if (TextUtils.isEmpty(industryId)) {
                initurl = Constant.GETTEMPLATE + "categoryId=" + categoryId + "&lableId=" + tagId + "&pageNo=" + pageNo + "&pageSize=20&order=" + order;
            } else {
                //传了行业参数
                initurl = Constant.GETTEMPLATE + "categoryId=" + categoryId + "&lableId=" + tagId + "&pageNo=" + pageNo + "&pageSize=20&order=" + order + "&industryId=" + industryId;

            }
        }

        Log.d(TAG, "initdata: url=" + initurl);
        OKHttpManager.getInstance(getContext()).doGet(initurl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {

                hideloadingview();


                Log.d(TAG, "onResponse: s=" + s);
                // Unlike refresh, the code field is not checked.
                TemplateBean templateBean = JsonUtil.fromJson(s, TemplateBean.class);
                if (templateBean == null) {
                    return;
                }
                List<TemplateBean.ResultBean> result = templateBean.getResult();
                int totalCount = templateBean.getTotalCount();
                if (result != null) {

                    // The integer division happens before the conversion to float, so value is
                    // always a whole number. With totalCount 45, page 2 gives 45/40 = 1, so
                    // loading more stays on; page 3 gives 45/60 = 0, so it is turned off.
                    float value = totalCount / (pageNo * 20);
                    Log.d(TAG, "onResponse: totalCount=" + totalCount);

                    // Incremented before the results are appended, so pageNo names the next page
                    // whether or not more pages remain.
                    pageNo++;

                    totalTemplatelist.addAll(result);
                    templateGridAdapter.notifyDataSetChanged();
                    if (value < 1) {
                        mPullToRefreshRecycleView.setLoadingMoreEnabled(false);
                    } else {
                        mPullToRefreshRecycleView.setLoadingMoreEnabled(true);
                    }

                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }
        });
    }


    /**
     * The overlay helpers below are plain visibility switches, and callers combine them; for
     * example, retry hides the error view before showing loading.
     */
    public void showemptyview() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview() {
        mEmptyView.setVisibility(View.GONE);
    }

    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        // The loading GIF is loaded through the application context rather than the fragment's.
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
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
