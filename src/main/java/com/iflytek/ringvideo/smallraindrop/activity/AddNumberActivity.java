/*
 * Shows the business's employee numbers in a pull-to-refresh list and lets the user add more.
 * refresh() always reloads page 1 and replaces the rows; loadmore() appends the page held in
 * pageNo, which refresh resets to 2. Adds go through addSingleEmplyee from the lazily built
 * AddTelDialog or through the address book screen. A successful add or an ADD_NUM_SUCESS broadcast
 * calls refresh. Both requests enable load-more only while the server's total count exceeds the
 * rows held.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.AddedNumAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.AddEmplyeeBean;
import com.iflytek.ringvideo.smallraindrop.bean.GetEmplyeeBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.AddInnstructionsDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.AddTelDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.callback.PullToRefreshListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 添加号码: the business's employees, 20 a page, with their confirmation state. Numbers are added one
 * at a time through AddTelDialog or from the address book; the list reloads on ADD_NUM_SUCESS.
 */
public class AddNumberActivity extends Activity {

    private String TAG = "AddNumberActivity";
    private TitleHeaderView mHeadTileView;
    private TextView mAddSingleTv;
    private TextView mAddressBookTv;
    private TextView mFindFailTv;
    private RelativeLayout mEmptyView;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    private PullToRefreshRecyclerView mAddedRecycleView;
    /**
     * This same list object is handed to the adapter, so it is cleared and refilled in place,
     * never replaced; a new list would not be seen by the adapter.
     */
    private List<GetEmplyeeBean.ResultBean> totaladdedlist = new ArrayList<>();
    private AddedNumAdapter addedNumAdapter;
    private AddTelDialog addTelDialog;
    private AddInnstructionsDialog addInnstructionsDialog;
    /**
     * The next page for loadmore to request; refresh sets it to 2 after page 1 arrives, and
     * loadmore adds 1 only when a page comes back.
     */
    private int pageNo = 1;

    /**
     * Any ADD_NUM_SUCESS broadcast while this screen exists reloads from page 1, so rows added
     * elsewhere show up here.
     */
    private BroadcastReceiver addNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 号码变化，刷新列表");
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_number);
        // Registered before the first request and unregistered in onDestroy, so broadcasts are
        // heard only while this screen exists.
        registerReceiver(addNumReceiver, new IntentFilter(Constant.ADD_NUM_SUCESS));
        initview();
        // The loading view is hidden by refresh's onAfter, which runs after the request ends with
        // either success or error, so the spinner cannot stay up.
        showloadingview();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(addNumReceiver);
    }

    private void initview() {
        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setTitle("添加号码");
        mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));
        mHeadTileView.setBottomVisisilty(false);
        mHeadTileView.setMenuText("添加说明");
        mHeadTileView.setViewClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // The instructions dialog is built on first tap and reused afterwards.
                if (addInnstructionsDialog == null) {
                    addInnstructionsDialog = new AddInnstructionsDialog(AddNumberActivity.this);
                }
                addInnstructionsDialog.show();
            }
        });

        mEmptyView = (RelativeLayout) findViewById(R.id.emptyview);
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);

        mAddSingleTv = (TextView) findViewById(R.id.addsingletv);
        mAddSingleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTelDialog();
            }
        });
        mAddressBookTv = (TextView) findViewById(R.id.addressbooktv);
        mAddressBookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag 1 opens the address book in its import mode (header, tip and confirm button).
                Intent intent = new Intent(AddNumberActivity.this, AddressBookAddActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        mFindFailTv = (TextView) findViewById(R.id.findfailtv);
        mFindFailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddNumberActivity.this, FindSetFialActivity.class));
            }
        });

        mAddedRecycleView = (PullToRefreshRecyclerView) findViewById(R.id.addedrecycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAddedRecycleView.setLayoutManager(linearLayoutManager);
        // The adapter reads totaladdedlist directly, so every change must be followed by
        // notifyDataSetChanged.
        addedNumAdapter = new AddedNumAdapter(this, R.layout.layout_added_num_item, totaladdedlist);
        addedNumAdapter.setOnItemClickListener(new AddedNumAdapter.OnViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(AddNumberActivity.this, EmployeeDetailsActivity.class);
                // pos indexes totaladdedlist, which holds every page loaded so far in order.
                intent.putExtra("emplyeeId", totaladdedlist.get(pos).getId());
                startActivity(intent);
            }
        });
        mAddedRecycleView.setAdapter(addedNumAdapter);
        mAddedRecycleView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadmore();
            }
        });
    }

    private void showAddTelDialog() {
        // Built once, so the confirm listener is set only once and every later show reuses the
        // same dialog and its fields.
        if (addTelDialog == null) {
            addTelDialog = new AddTelDialog(this);
            addTelDialog.setConfrimClick(new AddTelDialog.ConfirmViewClickListener() {
                @Override
                public void onconfirmclick(String name, String tel) {
                    addSingleEmplyee(name, tel);
                }
            });
        }
        addTelDialog.show();
    }

    /**
     * Posts {"name":…,"phoneNo":…}; on "0000" the dialog is cleared and closed and the list reloads,
     * otherwise the server's desc is shown and the dialog stays for a correction.
     */
    private void addSingleEmplyee(String name, String tel) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("phoneNo", tel);
        String json = JsonUtil.toJson(map);
        Log.d(TAG, "addSingleEmplyee: json=" + json);
        OKHttpManager.getInstance(this).doPost(Constant.ADDSINGLEEMPLYEE, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddNumberActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 添加单个号码s=" + s);
                AddEmplyeeBean bean = JsonUtil.fromJson(s, AddEmplyeeBean.class);
                // Only code "0000" counts as success. Another code shows the server's desc and
                // leaves the dialog open for a correction. An unparseable reply gives a null bean
                // and no message.
                if (bean != null && "0000".equals(bean.getCode())) {
                    Toast.makeText(AddNumberActivity.this, "添加成功！记得提醒您的员工回复确认短信，这样才可以为他们设置视频彩铃呦！", Toast.LENGTH_LONG).show();
                    // The fields are cleared before closing, so the next show starts empty.
                    addTelDialog.clearedt();
                    addTelDialog.dismiss();
                    refresh();
                } else if (bean != null) {
                    Toast.makeText(AddNumberActivity.this, bean.getDesc(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void refresh() {
        // Always page 1 with 20 rows, whatever has been loaded before.
        String url = Constant.GETEMPLOYEES + "pageNo=1&pageSize=20";
        Log.d(TAG, "refresh: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: e=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 员工列表s=" + s);
                GetEmplyeeBean getEmplyeeBean = JsonUtil.fromJson(s, GetEmplyeeBean.class);
                if (getEmplyeeBean != null && "0000".equals(getEmplyeeBean.getCode())) {
                    List<GetEmplyeeBean.ResultBean> list = getEmplyeeBean.getResult();
                    // The rows are replaced only on code "0000"; an error or another code leaves
                    // the current rows and the empty view as they were.
                    totaladdedlist.clear();
                    if (list != null) {
                        totaladdedlist.addAll(list);
                    }
                    addedNumAdapter.notifyDataSetChanged();
                    // Page 1 is now loaded, so the next loadmore asks for page 2.
                    pageNo = 2;
                    // For example, a total of 45 with 20 rows held enables load-more; after pages
                    // 2 and 3 bring 45 rows it turns off.
                    mAddedRecycleView.setLoadingMoreEnabled(getEmplyeeBean.getTotalCount() > totaladdedlist.size());
                    // The empty view is updated only after a successful reply.
                    if (totaladdedlist.size() == 0) {
                        showemptyview();
                    } else {
                        hideemptyview();
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideloadingview();
                mAddedRecycleView.setRefreshComplete();
            }
        });
    }

    private void loadmore() {
        // Requests the page in pageNo, 20 rows a page, so page 3 covers rows 41 to 60.
        String url = Constant.GETEMPLOYEES + "pageNo=" + pageNo + "&pageSize=20";
        Log.d(TAG, "loadmore: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: e=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 加载更多s=" + s);
                GetEmplyeeBean getEmplyeeBean = JsonUtil.fromJson(s, GetEmplyeeBean.class);
                if (getEmplyeeBean != null && "0000".equals(getEmplyeeBean.getCode())) {
                    List<GetEmplyeeBean.ResultBean> list = getEmplyeeBean.getResult();
                    if (list != null) {
                        // pageNo advances only when a page arrives, so after an error or a missing
                        // result the next pull asks for the same page again.
                        pageNo++;
                        totaladdedlist.addAll(list);
                        addedNumAdapter.notifyDataSetChanged();
                    }
                    // The same total-versus-held rule as refresh, so load-more turns off once
                    // every row is held.
                    mAddedRecycleView.setLoadingMoreEnabled(getEmplyeeBean.getTotalCount() > totaladdedlist.size());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the load-more footer after both success and error.
                mAddedRecycleView.setLoadMoreComplete();
            }
        });
    }

    public void showemptyview() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview() {
        mEmptyView.setVisibility(View.GONE);
    }

    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        // The GIF is loaded with the application's Glide context, so the request is not tied to
        // this activity's lifecycle.
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
    }
}
