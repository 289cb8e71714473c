/*
 * Shows the current user's saved drafts from the local database as a paged list with
 * pull-to-refresh and a swipe-left delete button, and reopens a draft in ViedoMakeActivity when it
 * is tapped. onStart and pull-down call refresh, which replaces the list with the first page,
 * while pull-up calls loadData, which appends the next page. Both loads read the database in the
 * background, then update mDraftBoxItems and the list mode on the main thread. The isRefreshing
 * flag keeps the two loads from overlapping, and mCount, the total read from the database, decides
 * whether more pages remain. Deleting removes the draft row, its file and its material rows, then
 * updates the list in place.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.DraftBoxListAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.DraftBoxItem;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.listener.AsyncListener;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshSwipeMemuListView;
import com.iflytek.ringvideo.smallraindrop.swipemenulist.SwipeMenu;
import com.iflytek.ringvideo.smallraindrop.swipemenulist.SwipeMenuCreator;
import com.iflytek.ringvideo.smallraindrop.swipemenulist.SwipeMenuItem;
import com.iflytek.ringvideo.smallraindrop.swipemenulist.SwipeMenuListView;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AsyncTaskUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//草稿箱
public class DragboxActivity extends Activity {
    private String TAG = "DragboxActivity";
    private RelativeLayout loading_layout;
    private ImageView laoding_img;
    private LinearLayout empty_layout;//空数据显示页面
    private TitleHeaderView mTitleHeaderView;
    private TextView mHasDataHintTv;//加载更多提示
    private PullToRefreshSwipeMemuListView mPullToRefreshSwipeMemuListView;
    private SwipeMenuListView mListView;//草稿项
    private DraftBoxListAdapter mAdapter;
    private int mPageSize = 20;//每次请求的页面数量
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy/MM/dd");
    private ArrayList<DraftBoxItem> mDraftBoxItems = new ArrayList<DraftBoxItem>();
    private int mCount = 0;//总数
    private boolean isRefreshing = false;//是否在刷新
    /**
     * Scratch value rebuilt on each click; the value stored into dubindexlist is the one-based
     * position of a matching material.
     */
    private String dubIndex;
    /**
     * One-based material positions whose source matches a dubbing clip source, passed to the
     * editor; emptied and rebuilt on each draft click.
     */
    private ArrayList<String> dubindexlist = new ArrayList<>();
    /**
     * Sources of the clicked draft's dubbing clips, used only to find matching materials.
     */
    private ArrayList<String> dubsourcelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dragbox);
        initView();
        setEventListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // Runs each time the screen returns to the foreground, so drafts saved elsewhere show up;
        // it returns at once if a load is already running.
        refresh();
    }

    //初始化界面
    private void initView() {
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        laoding_img = (ImageView) findViewById(R.id.loading_img);
        empty_layout = (LinearLayout) findViewById(R.id.dragempty_layout);
        mTitleHeaderView = (TitleHeaderView) findViewById(R.id.title_layout);
        mTitleHeaderView.setBottomVisisilty(false);
        mHasDataHintTv = (TextView) findViewById(R.id.hasdatahint_tv);
        mPullToRefreshSwipeMemuListView = (PullToRefreshSwipeMemuListView) findViewById(R.id.draftbox_lv);
        mListView = mPullToRefreshSwipeMemuListView.getRefreshableView();
        // The adapter holds the same mDraftBoxItems list, so every change to that list must be
        // followed by notifyDataSetChanged on the main thread.
        mAdapter = new DraftBoxListAdapter(this, 1, mDraftBoxItems);

        mListView.setAdapter(mAdapter);
        //点击草稿箱列表，进入对应草稿的制作页面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "id:" + id + "\npos:" + position);
                // Click positions run one ahead of mDraftBoxItems indexes here, so position 1
                // reads item 0; the swipe-menu handler below uses its position unshifted.
                DraftBoxItem item = mDraftBoxItems.get(position - 1);
                // Only drafts with isDone 0 open the editor; clicks on other items do nothing.
                if (item.getIsDone() == 0) {//生产中，点击进入视频编辑页面
                    // Both lists are fields reused across clicks, so they are emptied first;
                    // otherwise indexes from an earlier draft would be passed with this one.
                    dubsourcelist.clear();
                    dubindexlist.clear();
                    Intent intent = new Intent(DragboxActivity.this, ViedoMakeActivity.class);
                    intent.putExtra("filepath", item.getTmPath());
                    intent.putExtra("cover", item.getCover());
                    intent.putExtra("id", item.getTemplateId());
                    intent.putExtra("title", item.getTilte());
                    intent.putExtra("from", 1);
                    intent.putExtra("draftboxId", item.getId());
                    intent.putExtra("templateCome", "comeFromDragBox");
                    intent.putExtra("version", item.getVersion());
                    Log.d(TAG, "onItemClick: version=" + item.getVersion());
                    // The template dubbing JSON lists clips, and each clip source is collected so
                    // that materials using the same source can be found below.
                    if (item.getTemplatedubbing() != null) {
                        DubbingBean dubb = JsonUtil.fromJson(item.getTemplatedubbing(), DubbingBean.class);
                        if (dubb != null) {
                            List<DubbingBean.ClipsBean> clips = dubb.getClips();
                            if (clips != null && clips.size() > 0) {
                                for (int i = 0; i < clips.size(); i++) {
                                    String source = clips.get(i).getSource();
                                    dubIndex = source.substring(source.length() - 1);
                                    dubsourcelist.add(source);
                                }
                            }
                        }

                    }

                    // Each material whose source equals a collected clip source adds its one-based
                    // position. For example, if materials 0 and 2 match, dubindexlist becomes
                    // "1","3". The inner loop breaks at the first match, so each material is added
                    // at most once.
                    if (item.getMetadata() != null) {
                        MetaDataBean inst = JsonUtil.fromJson(item.getMetadata(), MetaDataBean.class);
                        List<MetaDataBean.MaterialsBean> materials = inst.getMaterials();

                        if (materials != null) {
                            for (int j = 0; j < materials.size(); j++) {
                                String source = materials.get(j).getSource();
                                if (source != null && dubsourcelist != null) {
                                    for (int i = 0; i < dubsourcelist.size(); i++) {
                                        if (dubsourcelist.get(i).equals(source)) {
                                            dubIndex = source.substring(source.length() - 1);
                                            dubIndex = j + 1 + "";
                                            dubindexlist.add(dubIndex);
                                            Log.d(TAG, "doInBackground:souce= " + source + ",dubIndex=" + dubIndex);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Metadata and the resource directory are put even when null, in which case
                    // the editor reads null for these extras.
                    intent.putExtra("templatemetadata", item.getMetadata());
                    intent.putExtra("templateMaterialResDir", item.getTemplateMaterialResDir());
                    if (item.getTemplatedubbing() != null) {
                        // dubindexlist is passed only together with the template dubbing, because
                        // it stays empty without it.
                        intent.putStringArrayListExtra("dubindexlist", dubindexlist);
                        intent.putExtra("templatedubbing", item.getTemplatedubbing());
                        Log.d(TAG, "onItemClick:getTemplatedubbing= " + item.getTemplatedubbing());
                        if (dubindexlist != null) {
                            for (int i = 0; i < dubindexlist.size(); i++) {
                                Log.d(TAG, "onItemClick: dubindexlist=" + dubindexlist.get(i));
                            }
                        }
                    } else {
                        Log.d(TAG, "onItemClick: item.getTemplatedubbing() is null");
                    }
                    if (item.getDubbing() != null) {
                        intent.putExtra("dragedubbing", item.getDubbing());
                        Log.d(TAG, "onItemClick: dragedubbing=" + item.getDubbing());
                    } else {
                        Log.d(TAG, "onItemClick: item.getDubbing()=" + item.getDubbing());
                    }
                    if (item.getBgmId() != null) {
                        Log.d(TAG, "onItemClick: item.getBgmId()=" + item.getBgmId());
                        intent.putExtra("bgmId", item.getBgmId());
                    }
                    // The background music URL and name are put unconditionally, while bgmId and
                    // the text example fields are added only when not null.
                    intent.putExtra("bgmUrl", item.getBgmUrl());
                    intent.putExtra("bgmName", item.getBgmName());
                    if (item.getTextExampleId() != null) {
                        Log.d(TAG, "onItemClick: item.getTextExampleId()=" + item.getTextExampleId());
                        intent.putExtra("textExampleId", item.getTextExampleId());
                    }
                    Log.d(TAG, "onItemClick: item.getTextExampleText()=" + item.getTextExampleText());
                    if (item.getTextExampleText() != null) {
                        intent.putExtra("textExampleText", item.getTextExampleText());
                    }
                    // The draft stays in the list, and onStart reloads it when the user comes
                    // back.
                    startActivity(intent);
                }
            }
        });
        mTitleHeaderView.setTitle("草稿箱");
        mTitleHeaderView.setMenuText("");
        mTitleHeaderView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    private void setEventListener() {
        // Only left swipes open the delete menu.
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        //MenuCreator 创建多个itemtype
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(DragboxActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                openItem.setWidth(DisplayUtils.dp2px(DragboxActivity.this, 90));
                openItem.setTitle("删除");
                float density = getResources().getDisplayMetrics().density;
                openItem.setTitleSize(14);
                // This width replaces the 90 dp set above with 60 dp rounded to pixels; for
                // example, density 3 gives 180.5, which the cast makes 180 px.
                openItem.setWidth((int) (60 * density + 0.5f));
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);
        // Pull-down reloads from the first page, and pull-up appends the next page; pull-up works
        // only in BOTH mode.
        mPullToRefreshSwipeMemuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                loadData();
            }
        });
        //list定义监听事件，返回上面创建好的MenuCreator
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Log.d(TAG, "onMenuItemClick:" + index + ",pos:" + position);
                switch (index) {
                    case 0:
                        // The menu position indexes mDraftBoxItems directly. Index 0, the only
                        // menu item created, deletes the draft only when its isDone is 0; taps on
                        // other drafts do nothing.
                        int isdone = mDraftBoxItems.get(position).getIsDone();
                        switch (isdone) {
                            case 0:
                                deleteDraftBoxFromDB(position);
                                break;
                        }
                        break;
                }
                return false;
            }
        });
    }

    //从数据库中删除草稿
    private void deleteDraftBoxFromDB(final int position) {
        new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
            // Written on the background thread and read in onPostExecute; a nonzero value means
            // the draft row was removed.
            int deleteResult = 0;

            @Override
            public void onPreExecute() {
            }

            @Override
            public String doOnBack(String id) {
                // The position is looked up in the live list from the background thread, so the
                // list must not shift between the tap and this read.
                DraftBoxItem item = mDraftBoxItems.get(position);
                DBManager dbMgr = DBManager.getInstance(DragboxActivity.this);
                Log.d(TAG, "draftbox id:" + item.getId());
                // The file and material rows are removed only after the draft row delete reports a
                // nonzero result, so a delete that reports zero leaves everything in place.
                deleteResult = dbMgr.delete("draftbox", item.getId());//从数据库中删除草稿项和素材
                if (deleteResult != 0) {
                    // The draft's file at tmPath is deleted if it exists; a missing file is
                    // skipped.
                    File f = new File(item.getTmPath());
                    if (f.exists())
                        f.delete();
                    // Material rows are deleted using the same draft id, and their count is only
                    // logged.
                    int ret = dbMgr.delete("material", item.getId());
                    Log.d(TAG, "MATIRAL_ ret:" + ret);
                }
                return null;
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onPostExecute() {
                Log.d(TAG, "onPostExecute MATIRAL_ res:" + deleteResult);
                if (deleteResult != 0) {
                    // mCount is kept in step with the database total without a new count query,
                    // and it stops at zero.
                    mDraftBoxItems.remove(position);
                    if (mCount != 0)
                        mCount--;
                    // If the shown page empties while drafts remain in the database, the list is
                    // reloaded. For example, with 1 item loaded of mCount 2, the delete leaves 0
                    // loaded of 1, so refresh runs.
                    if (mDraftBoxItems.size() == 0) {
                        if (mCount != 0) {
                            refresh();
                        } else {
                            showEmptyView();
                            mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        hideEmptyView();
                        // Otherwise the mode follows the same rule as the loaders. For example,
                        // with 20 loaded of 21, deleting one leaves 19 of 20, so pull-up stays on
                        // and the hint is shown.
                        if (mCount == mDraftBoxItems.size()) {
                            mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            showNewLoadHint();
                            mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }).execute("1");
    }

    //加载新数据
    private void loadData() {
        Log.d(TAG, "loadData: ");
        // Skipped while refresh or another loadData is running; the flag is set in onPreExecute
        // and cleared at the end of onPostExecute.
        if (isRefreshing)
            return;
        // The page read in the background joins the list on the main thread, where the list view reads it.
        final ArrayList<DraftBoxItem> page = new ArrayList<DraftBoxItem>();
        // Set when the database holds no drafts, so the main thread clears any stale items instead
        // of appending.
        final boolean[] noDrafts = new boolean[1];
        new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
            @Override
            public void onPreExecute() {
                isRefreshing = true;
            }

            @Override
            public String doOnBack(String id) {
                // mCount is written on the background thread and read later on the main thread to
                // choose the list mode.
                mCount = DBManager.getInstance(DragboxActivity.this).getDraftBoxSize(Constant.USER_ID);//获取草稿总数
                if (mCount == 0) {
                    noDrafts[0] = true;
                } else {
                    // The offset is the number of items already loaded; for example, with 20
                    // loaded and a page size of 20, the next read starts at 20.
                    int from = mDraftBoxItems.size();
                    ArrayList<DraftBoxItem> ii = DBManager.getInstance(DragboxActivity.this).getPage(from, mPageSize, Constant.USER_ID);
                    if (ii != null) {
                        page.addAll(ii);
                        Log.d(TAG, "doOnBack: " + mDraftBoxItems.size());
                    }
                }
                return null;
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onPostExecute() {
                if (noDrafts[0])
                    mDraftBoxItems.clear();
                mDraftBoxItems.addAll(page);
                mAdapter.notifyDataSetChanged();
                mPullToRefreshSwipeMemuListView.onRefreshComplete();
                if (mDraftBoxItems.size() == 0) {//当前无数据，并且删除不可用
                    mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    showEmptyView();
                } else {
                    if (mCount == mDraftBoxItems.size()) {//数据已经拉完，删除可用，上拉刷新不可用
                        mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {//上下啦可用
                        mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    hideEmptyView();
                }
                // The load-more hint is hidden after every load, including when more pages remain.
                hideNewsLoadHint();
                // The flag is reset last, so no second load can start while this one is still
                // updating the list.
                isRefreshing = false;
            }
        }).execute("1");
    }

    //刷新草稿项
    private void refresh() {
        // Same guard as in loadData; a refresh requested during a running load is dropped, not
        // queued.
        if (isRefreshing)
            return;
        // The page read in the background replaces the list on the main thread, where the list view reads it.
        final ArrayList<DraftBoxItem>[] page = new ArrayList[1];
        new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
            @Override
            public void onPreExecute() {
                isRefreshing = true;
            }

            @Override
            public String doOnBack(String id) {
                // Zero drafts yield an empty page, so onPostExecute clears the list.
                mCount = DBManager.getInstance(DragboxActivity.this).getDraftBoxSize(Constant.USER_ID);
                if (mCount == 0) {
                    page[0] = new ArrayList<DraftBoxItem>();
                } else {
                    int from = 0;
                    // The second argument here is from plus the page size, so 0 and 20, while
                    // loadData passes the page size itself.
                    int to = from + mPageSize;
                    ArrayList<DraftBoxItem> ii = DBManager.getInstance(DragboxActivity.this).getPage(from, to, Constant.USER_ID);
                    if (ii != null) {
                        // A null result leaves page[0] null, and onPostExecute then keeps the
                        // current items.
                        page[0] = ii;
                    }
                }
                return null;
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onPostExecute() {
                // Hides the loading overlay from the layout whenever a refresh finishes.
                hideLoading();
                if (page[0] != null) {
                    mDraftBoxItems.clear();
                    mDraftBoxItems.addAll(page[0]);
                }
                mAdapter.notifyDataSetChanged();
                mPullToRefreshSwipeMemuListView.onRefreshComplete();
                if (mDraftBoxItems.size() == 0) {//当前无数据，并且删除不可用
                    mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    showEmptyView();
                } else {
                    // For example, mCount 45 with 20 loaded gives BOTH; once pull-ups reach 45
                    // loaded, the mode becomes PULL_FROM_START and pull-up stops.
                    if (mCount == mDraftBoxItems.size()) {//数据已经拉完，删除可用，上拉刷新不可用
                        mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {//上下啦可用
                        mPullToRefreshSwipeMemuListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    hideEmptyView();
                }
                hideNewsLoadHint();
                isRefreshing = false;
            }
        }).execute("1");
    }

    //显示加载更多提示
    private void showNewLoadHint() {
        mHasDataHintTv.setVisibility(View.VISIBLE);
    }


    private void hideNewsLoadHint() {
        mHasDataHintTv.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        empty_layout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        // INVISIBLE keeps the space of the empty layout, unlike the GONE used for the hint and the
        // loading overlay.
        empty_layout.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        loading_layout.setVisibility(View.GONE);
    }

    private void showLoading() {
        loading_layout.setVisibility(View.VISIBLE);
        // Glide loads the animated loading GIF with the application context, so the request
        // follows the application's lifecycle rather than this activity's.
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(laoding_img);
    }
}
