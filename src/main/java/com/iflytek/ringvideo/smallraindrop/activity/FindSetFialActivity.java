/*
 * Shows the first page of employees with setStatus 3 on the screen titled for users whose setting
 * failed. onCreate builds the views in initview, which starts the loading animation, and then
 * initdata sends one GET for page 1 with 20 entries. A successful response either fills
 * totaladdedlist, which AddedNumAdapter displays, or shows the empty view. A network error swaps
 * the loading view for the error view, and the show and hide helpers only toggle the visibility of
 * these overlay layouts.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.AddedNumAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.GetEmplyeeBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FindSetFialActivity extends Activity {

    private TitleHeaderView mHeadTileView;
    private String TAG = "FindSetFialActivity";
    private RelativeLayout mEmptyView;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    private RelativeLayout mErrorView;
    private TextView mErrorTv;
    private PullToRefreshRecyclerView mFailRecycleView;
    /**
     * Shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<GetEmplyeeBean.ResultBean> totaladdedlist = new ArrayList<>();
    private AddedNumAdapter addedNumAdapter;
    /**
     * Stays 1 and is only logged; the request URL carries pageNo=1 directly.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_set_fial);
        initview();
        initdata();
    }

    private void initview() {

        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setTitle("设置失败用户");
        mHeadTileView.setBottomVisisilty(false);
        mHeadTileView.setMenuText("");

        mEmptyView = (RelativeLayout) findViewById(R.id.emptyview);
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);
        mErrorView = (RelativeLayout) findViewById(R.id.errorview);

        mErrorTv = (TextView) findViewById(R.id.errortv);
        String string = mErrorTv.getText().toString();
        Log.d(TAG, "initView: " + string);

        SpannableString spannableString = new SpannableString(string);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
        // Colours chars 8 to 11 of the layout's error text yellow (end 12 is exclusive); the text
        // must be at least 12 chars long or setSpan throws.
        spannableString.setSpan(foregroundColorSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTv.setText(spannableString);

        // The loading view is hidden in onResponse, and in onError where the error view is shown
        // instead.
        showloadingview();

        mFailRecycleView = (PullToRefreshRecyclerView) findViewById(R.id.failrecycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFailRecycleView.setLayoutManager(linearLayoutManager);
        addedNumAdapter = new AddedNumAdapter(this, R.layout.layout_added_num_item, totaladdedlist);
        mFailRecycleView.setAdapter(addedNumAdapter);
    }

    private void initdata() {
        // Fixed query: status 3, page 1, 20 per page; no later page is requested from this screen.
        String url = Constant.GETEMPLOYEES + "setStatus=3&pageNo=1&pageSize=20";
        Log.d(TAG, "refresh: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e);
                hideloadingview();
                showerrorview();
            }

            @Override
            public void onResponse(Call call, String s) {
                // Loading is hidden before parsing, so it disappears even when the body is null,
                // the bean is null or the code is not "0000"; in those cases this callback makes
                // none of the list, empty or error views visible.
                hideloadingview();
                Log.d(TAG, "onResponse:第一页 查询s=" + s);
                if (s != null) {
                    GetEmplyeeBean getEmplyeeBean = JsonUtil.fromJson(s, GetEmplyeeBean.class);
                    if (getEmplyeeBean != null) {
                        String desc = getEmplyeeBean.getDesc();
                        Log.d(TAG, "onResponse: desc=" + desc);
                        Log.d(TAG, "onResponse:getTotalCount= " + getEmplyeeBean.getTotalCount());
                        if ("0000".equals(getEmplyeeBean.getCode())) {
                            List<GetEmplyeeBean.ResultBean> addsetlist =getEmplyeeBean.getResult();
                            // A total of 0 or a null result list both fall to the empty branch,
                            // e.g. total 5 with result null still shows the empty view.
                            if (getEmplyeeBean.getTotalCount() != 0 && addsetlist != null) {
                                if (getEmplyeeBean.getTotalCount() != 0 && addsetlist != null) {
                                    hideemptyview();
                                    mFailRecycleView.setVisibility(View.VISIBLE);
                                    // Clears before adding, so the list shows exactly the entries
                                    // of this response.
                                    totaladdedlist.clear();
                                    totaladdedlist.addAll(addsetlist);
                                    addedNumAdapter.notifyDataSetChanged();
                                    Log.d(TAG, "onResponse: pageno=" + pageNo);
                                    Log.d(TAG, "onResponse: totaladdedlist.size=" + totaladdedlist.size());
                                }
                            } else {
                                Log.d(TAG, "onResponse: 用户为空");
                                mFailRecycleView.setVisibility(View.GONE);
                                showemptyview();
                            }

                        } else {
                            Log.d(TAG, "onResponse:getEmplyeeBean.getCode()= " + getEmplyeeBean.getCode());
                        }
                    } else {
                        Toast.makeText(FindSetFialActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onAfter() {
                // onAfter runs after either callback, so the pull-to-refresh indicator is always
                // ended.
                super.onAfter();
                mFailRecycleView.setRefreshComplete();
            }
        });
    }

    public void showemptyview() {

        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview() {

        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Loads the home_loading drawable as an animated GIF into mLoadImage, using the context from
     * AbAppUtil.getApplication().
     */
    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        Log.d(TAG, "showloadingview: ");
        Glide
            .with(AbAppUtil.getApplication())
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
