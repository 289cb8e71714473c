/*
 * An Android screen for searching video templates. When it opens, it shows the saved search
 * history from a local SQLite table and a shuffled grid of hot tags fetched from the server.
 * Submitting a keyword by the search button, the Enter key or a history row moves that keyword to
 * the top of the history. It then requests matching industries, tags, categories and templates,
 * and shows them in a popup anchored under the search box. Tapping a result opens a result or
 * detail screen with request code 1111; on return, onActivityResult either clears the box or
 * re-applies its text, and that change drives the TextWatcher to switch between the history view
 * and the search view.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.HomesearchAdapter;
import com.iflytek.ringvideo.smallraindrop.adapter.LableAdapter;
import com.iflytek.ringvideo.smallraindrop.adapter.TemplateFuzzyAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.SortSearchBean;
import com.iflytek.ringvideo.smallraindrop.bean.TagsBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateDetailBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBSQLHepler;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomPopupWindow;
import com.iflytek.ringvideo.smallraindrop.dialog.LoginoutDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewDeleteIntemClick;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.view.FlowTagLayout;
import com.iflytek.ringvideo.smallraindrop.view.NoScrollListView;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import okhttp3.Call;

/**
 * The activity is also the delete-click listener handed to each HomesearchAdapter, so a history
 * row's delete icon calls back into onClick(int, int) here.
 */
public class HomeSearchActivity extends Activity implements OnViewDeleteIntemClick{

    private String TAG = HomeSearchActivity.class.getSimpleName();
    private EditText homesearch_et;
    private TextView search_tv;
    private ListView rearchrecord_listview;
    private TextView tv_clear;
    private ImageView clearedit;
    private RelativeLayout norecord_layout;
    private RelativeLayout clear_layout;
    private TextView history;
    private SQLiteDatabase db;
    private DBSQLHepler helper;
    private HomesearchAdapter adapter;
    private NoScrollListView templatesearchLv;
    private TemplateFuzzyAdapter templateFuzzyAdapter;
    /**
     * History names as currently displayed, newest first, at most ten; queryData replaces it with
     * a new list on every call, and the click handlers look up and remove entries by position in
     * it.
     */
    private ArrayList<String> templist;
    private LoginoutDialog dialog;
    private CustomPopupWindow mPop;
    private LinearLayout gridlayout;
    private TextView categorytitle;
    private LayoutInflater inflater;
    private FlowTagLayout flowTagLayout;
    private View girditem;
    private ImageView noresultimage;
    private TextView notemplatetv;
    /**
     * Backing list of the hot-tag adapter, shared by reference with LableAdapter; it is appended
     * to on each tag response and shrunk or cleared by the "change" button.
     */
    private List<TagsBean.ResultBean> alltaglist=new ArrayList<>();
    private LinearLayout lable_layout;
    private RecyclerView lable_recycleview;
    private TextView change;

    private LableAdapter labadapter;
    /**
     * Shared generator used by getrandnum; getrandom creates its own local Random instead.
     */
    private Random rand = new Random();
    /**
     * Section views currently inside gridlayout, kept in the same order as the layout's children;
     * created in initPop and cleared together with gridlayout on each search response.
     */
    private List<View> mGridLayoutView;
    /**
     * Scratch list of positions to remove from alltaglist in the "change" handler; it is always
     * drained to empty before the handler returns.
     */
    private List<Integer> deleteArr=new ArrayList<>();
    /**
     * These four lists back the popup's result sections; each response clears and refills them,
     * and templateItems is the same list object given to TemplateFuzzyAdapter, so the adapter sees
     * the new data after a notify.
     */
    List<SortSearchBean.ResultBean.CategoryListBean> categoryItems = new ArrayList<>();
    List<SortSearchBean.ResultBean.TemplateListBean> templateItems = new ArrayList<>();
    List<SortSearchBean.ResultBean.IndustryListBean> industryItems = new ArrayList<>();
    List<SortSearchBean.ResultBean.TagsListBean> tagItems = new ArrayList<>();
    /**
     * Counts the sections built in the current response, starting at -1 so the first section is 0;
     * here it is only written to the log.
     */
    int sectionIndex = -1;
    private List<String> mSearchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database helper and inflater are created before any view setup, because queryData
        // and the section builders use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        helper = new DBSQLHepler(this);
        inflater = LayoutInflater.from(this);

        // Device details are attached to a "Search_Count" custom event in Tencent's StatService,
        // sent once each time the screen is created.
        Properties mProperties = new Properties();
        mProperties.setProperty("OS", SystemUtil.getSystemVersion());
        mProperties.setProperty("model", SystemUtil.getSystemModel());
        mProperties.setProperty("screen", SystemUtil.getMetrics(this));
        mProperties.setProperty("operator",SystemUtil.getOperatorType(this)+"");
        // Both sides of this comparison are the same literal, so isTest is always set to "0".
        if ("http://release.example/api".equals("http://release.example/api")){//生产环境
            mProperties.setProperty("isTest","0");
        }else {//测试环境
            mProperties.setProperty("isTest","1");
        }
        StatService.trackCustomKVEvent(this, "Search_Count", mProperties);

        // Order matters: initView binds the views, initPop creates the popup, gridlayout and
        // templateFuzzyAdapter, and only then can load (history plus listeners) and loadlable
        // (tags) use them.
        initView();
        initPop();
        load();
        loadlable();
    }

    /**
     * Sets up the hot-tag grid and its adapter, fetches tags and appends them to alltaglist in
     * random order, and wires the "change" button and the tag clicks; the "change" handler calls
     * this method again to refetch.
     */
    private void loadlable() {

        // Four columns in a vertical staggered grid; a new manager and a new adapter are made on
        // every call, so a refetch replaces the old adapter in the view.
        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        lable_recycleview.setLayoutManager(mLayoutManager);
        labadapter = new LableAdapter(this, alltaglist);

        lable_recycleview.setAdapter(labadapter);
        String tagurl = Constant.GETTAGS;
        Log.d(TAG, "loadlable: tagurl="+tagurl);
        // The GET is asynchronous, so the listener and adapter wiring below run before any tags
        // arrive; the callback fills alltaglist later and notifies the adapter.
        OKHttpManager.getInstance(this).doGet(tagurl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: ");

            }

            @Override
            public void onResponse(Call call, String response) {
                if (response != null ) {
                    Log.d(TAG, "onResponse: content="+response);
                    TagsBean tagsBean = JsonUtil.fromJson(response, TagsBean.class);

                    // Only a "0000" code is treated as success; any other code leaves the list and
                    // the label area as they were.
                    if ("0000".equals(tagsBean.getCode())){
                        List<TagsBean.ResultBean> result = tagsBean.getResult();

                        if (result==null){
                            lable_layout.setVisibility(View.GONE);
                        }
                        if (result!=null){
                            lable_layout.setVisibility(View.VISIBLE);
                            // getrandom(n) returns each index from 0 to n-1 once in random order;
                            // reading it backwards is still a random order, so every tag is
                            // appended exactly once, e.g. with 3 tags and rand [2,0,1] the order
                            // added is result[1], result[0], result[2].
                            List<Integer> rand = getrandom(result.size());
                            for (int i = rand.size()-1; i >=0; i--) {
                                alltaglist.add(result.get(rand.get(i)));
                            }
                        }

                        labadapter.notifyDataSetChanged();
                    }


                }
            }

        });
        // Each tap shows the next batch: with more than eight tags, the first eight are dropped;
        // otherwise the list is emptied and refetched.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alltaglist !=null)
                {
                    // Removing from an ArrayList shifts later items left, so each stored position
                    // at or above the removed one is decremented; with [0..7] every pass removes
                    // index 0, e.g. 12 tags become the last 4.
                    if (alltaglist !=null && alltaglist.size()>8){
                         for (int i = 0;i<8; i++) {
                             deleteArr.add(i);
                        }
                        // Loop invariant: deleteArr always holds positions valid in the current,
                        // already shortened list.
                        while (deleteArr.size() > 0) {
                            int pos = deleteArr.get(0);
                            int id_pos = pos;
                            alltaglist.remove(id_pos);
                            deleteArr.remove(0);
                            for (int i = 0; i < deleteArr.size(); i++) {
                                int count_pos = deleteArr.get(i);
                                if (count_pos >= pos) {
                                    --count_pos;
                                    deleteArr.set(i, count_pos);
                                }
                            }
                        }

                    }else if (alltaglist.size()<8 || alltaglist.size()!=0){
                        // This branch runs for any size of eight or fewer, including zero, because
                        // a size of exactly eight fails the first test but passes the second;
                        // clearing before loadlable keeps the refetched tags from adding to the
                        // old ones.
                        alltaglist.clear();
                        loadlable();
                    }
                }

                labadapter.notifyDataSetChanged();
            }
        });




        // Opens the result screen for the tapped tag with an empty categoryId and records a
        // "Hot_Tag" event with the tag's id, name and device details.
        labadapter.setOnItemClickListener(new LableAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到相关的搜索结果页
                Intent searchIntent = new Intent(HomeSearchActivity.this, SearchCataResultActivity.class);
                // alltaglist is a field set when the object is created, so this guard passes
                // whenever the click is delivered.
                if (null != alltaglist ) {
                    searchIntent.putExtra("tempname", alltaglist.get(position).getName());
                    searchIntent.putExtra("categoryId", "");
                    searchIntent.putExtra("tagId", alltaglist.get(position).getId());

                    Properties mProperties = new Properties();
                    mProperties.setProperty("tagId", alltaglist.get(position).getId()+"");
                    mProperties.setProperty("tagName", alltaglist.get(position).getName());

                    mProperties.setProperty("OS", SystemUtil.getSystemVersion());
                    mProperties.setProperty("model", SystemUtil.getSystemModel());
                    mProperties.setProperty("screen", SystemUtil.getMetrics(HomeSearchActivity.this));
                    mProperties.setProperty("operator",SystemUtil.getOperatorType(HomeSearchActivity.this)+"");

                    if ("http://release.example/api".equals("http://release.example/api")){//生产环境
                        mProperties.setProperty("isTest","0");
                    }else {//测试环境
                        mProperties.setProperty("isTest","1");
                    }

                    StatService.trackCustomKVEvent(HomeSearchActivity.this, "Hot_Tag", mProperties);
                }
                // Request code 1111 is the value onActivityResult checks in order to reset or
                // re-apply the search box.
                startActivityForResult(searchIntent, 1111);


            }
        });


    }

    /**
     * Returns a random permutation of 0..n-1 by drawing without replacement; it does not change
     * any field apart from advancing rand.
     */
    public int[] getrandnum(int n) {
        int[] a = new int[n];
        for (int i = 0; i < a.length; i++) {
            a[i] = i;
        }
        int[] result = new int[n];
        // 生成的随机数在总数中的位置
        int index;

        // Each step picks from the first n-j slots not yet drawn, then moves the last such slot
        // into the chosen one, so no value repeats; e.g. n=3 with draws 1, 1, 0: a=[0,1,2] yields
        // 1 and a=[0,2,_], then 2 and a=[0,_,_], then 0, giving [1,2,0].
        for (int j = 0; j < a.length; j++) {
            index = rand.nextInt(a.length - j);
            result[j] = a[index];
            // 用数组的最后一个数代替这个数字
            a[index] = a[a.length - j - 1];
        }
         return result;
    }

    /**
     * Returns a random permutation of 0..size-1 by drawing repeatedly and skipping values already
     * seen; size 0 gives an empty list, and a negative size also returns empty because the loop
     * does not run.
     */
    public List<Integer> getrandom(int size ) {// 传进去的参数是你要生成的个数
        Random rand = new Random();

        List<Integer> listRand = new ArrayList<Integer>();
        // Ends once every value in 0..size-1 has been drawn; contains is a linear scan, so the
        // work grows quickly as size grows.
        while (listRand.size() < size) {
            int random = rand.nextInt(size);
            if (!listRand.contains(random)) {
                listRand.add(random);
            }
        }




        return listRand;
    }


    private void initView() {
        homesearch_et = (EditText) findViewById(R.id.homesearch_et);
        homesearch_et.setHintTextColor(Color.parseColor("#9a9a9a"));
        // This filter array is replaced by the later setFilters call in this method, which
        // installs only the 20-character length limit.
        homesearch_et.setFilters(new InputFilter[]{AbAppUtil.inputFilter});
        search_tv = (TextView) findViewById(R.id.search_tv);
        rearchrecord_listview = (ListView) findViewById(R.id.rearchrecord_listview);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        clearedit = (ImageView) findViewById(R.id.clearedit);
        norecord_layout = (RelativeLayout) findViewById(R.id.norecord_layout);
        clear_layout = (RelativeLayout) findViewById(R.id.clear_layout);
        history = (TextView) findViewById(R.id.history);
        noresultimage =  (ImageView) findViewById(R.id.noresultimage);
        notemplatetv = (TextView) findViewById(R.id.notemplatetv);
        lable_layout = (LinearLayout) findViewById(R.id.lable_layout);
        lable_recycleview = (RecyclerView) findViewById(R.id.lable_recycleview);
        change = (TextView) findViewById(R.id.change);

        //设置搜索框最大输入文字长度为20
        homesearch_et.setFilters(new InputFilter[]{  new InputFilter.LengthFilter(20) });



    }

    /**
     * Shows the history (filtered by the box's text if it has any) and registers all listeners on
     * the search box, the search button and the history list.
     */
    private void load() {
        if (homesearch_et.getText().toString().trim().isEmpty()) {
            queryData("");
        } else {
            queryData(homesearch_et.getText().toString());
        }
        // Clearing the text fires afterTextChanged with empty input, which hides the popup and
        // brings back the history and the tags.
        clearedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!TextUtils.isEmpty(homesearch_et.getText().toString())) {
                    homesearch_et.getText().clear();

                }

            }
        });
        // Makes the box focusable again on a touch-down so the keyboard can appear after focus was
        // lost.
        homesearch_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "onTouch: ");
                    homesearch_et.setFocusable(true);
                    homesearch_et.setFocusableInTouchMode(true);
                    homesearch_et.requestFocus();
                }
                // 返回false，不消费触摸事件
                return false;
            }
        });
        //监听搜索框内容
        homesearch_et.addTextChangedListener(new TextWatcher() {
            // Any edit hides the "no result" image and message left over from the previous search.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                noresultimage.setVisibility(View.GONE);
                notemplatetv.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty or whitespace-only text means history mode: the popup closes and the
                // history, clear bar and tags show again; mPop must already exist, so initPop has
                // to run before text can change.
                if (s.toString().trim().isEmpty()) {
                    Log.d(TAG, "afterTextChanged: ");
                    mPop.dismiss();

                    clearedit.setVisibility(View.GONE);
                    clear_layout.setVisibility(View.VISIBLE);
                    lable_layout.setVisibility(View.VISIBLE);
                    rearchrecord_listview.setVisibility(View.VISIBLE);


                } else {

                    // Non-empty text hides the history and tags; the popup is shown only once a
                    // search response arrives, not while the user is typing.
                    clearedit.setVisibility(View.VISIBLE);
                    clear_layout.setVisibility(View.GONE);

                    lable_layout.setVisibility(View.GONE);
                    rearchrecord_listview.setVisibility(View.GONE);
                    homesearch_et.getText().toString();



                }

            }
        });


        // Searches for the typed text; empty text does nothing, while whitespace-only text still
        // passes this check and is searched.
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String keyword = homesearch_et.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // A new keyword is inserted and the history is re-read; a repeated one is
                    // deleted and inserted again so it gets a newer id and sorts first under the
                    // "order by id desc" query.
                    if (!hasData(homesearch_et.getText().toString().trim())) {
                        insertData(homesearch_et.getText().toString().trim());
                        queryData("");
                    } else {


                        Log.d(TAG, "onClick: hasData");
                        deleteOneRecord(keyword);
                        Log.d(TAG, "删除了此数据" + keyword);
                        // The index of the last history entry equal to the keyword is kept, and it
                        // stays 0 when nothing matches; removing it and notifying updates the list
                        // before queryData rebuilds it.
                        int id = 0;
                        if (templist.size()!=0)
                        {
                            for (int i = 0; i < templist.size(); i++) {
                                if (keyword.equals(templist.get(i))) {
                                    id = i;
                                }
                            }
                        }
                        templist.remove(id);
                        adapter.notifyDataSetChanged();
                        insertData(homesearch_et.getText().toString().trim());
                        queryData("");
                    }
                    // The search uses the raw keyword, while the history stores the trimmed text.
                    startSearch(keyword);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘

                    clear_layout.setVisibility(View.GONE);
                    lable_layout.setVisibility(View.GONE);
                    rearchrecord_listview.setVisibility(View.GONE);
                }
            }
        });


        // Enter on key-down runs the same history-update-and-search steps as the search button,
        // here with the trimmed text.
        homesearch_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    /*隐藏软键盘*/
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus() gives the window token used to hide the keyboard; this
                    // uses the focused view, while the later call uses the box passed to the
                    // listener.
                    imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!TextUtils.isEmpty(homesearch_et.getText().toString().trim())) {


                        if (!hasData(homesearch_et.getText().toString().trim())) {
                            insertData(homesearch_et.getText().toString().trim());
                            queryData("");
                        } else {


                            Log.d(TAG, "onClick: hasData");
                            String templatename=homesearch_et.getText().toString();
                            deleteOneRecord(templatename);
                            Log.d(TAG, "删除了此数据" + templatename);
                            int id = 0;
                            if (templist.size()!=0){
                                for (int i = 0; i < templist.size(); i++) {
                                    if (templatename.equals(templist.get(i))) {
                                        id = i;
                                    }
                                }
                            }

                            templist.remove(id);
                            adapter.notifyDataSetChanged();
                            insertData(homesearch_et.getText().toString().trim());
                            queryData("");

                        }
                        startSearch(homesearch_et.getText().toString().trim());
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘

                        clear_layout.setVisibility(View.GONE);
                        lable_layout.setVisibility(View.GONE);
                        rearchrecord_listview.setVisibility(View.GONE);
                    }

                    // Both paths return false, so the key event is not consumed and still reaches
                    // the EditText's own handling.
                    return false;

                }
                return false;
            }
        });

        // Clearing all history goes through a confirmation dialog.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteAllDialog();

            }
        });


        // Reads the name from the row's own TextView rather than from templist, puts it into the
        // box (which switches the TextWatcher to search mode) and searches it without changing the
        // history order.
        rearchrecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_record = (TextView) view.findViewById(R.id.record_tv);
                ImageView iv_txt_delete = (ImageView) view.findViewById(R.id.delete_record);
                final String   name = tv_record.getText().toString();
                Log.d(TAG, "onItemClick: nme="+name);
                homesearch_et.setText(name);
                startSearch(name);

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘

                clear_layout.setVisibility(View.GONE);
                lable_layout.setVisibility(View.GONE);
                rearchrecord_listview.setVisibility(View.GONE);

            }
        });


    }

    //删除全部数据
    private void showDeleteAllDialog() {
        // The dialog is created once and reused; its titles and listeners are set again on every
        // call.
        if (dialog == null) {
            dialog = new LoginoutDialog(this);
        }

        dialog.setTilte("确认删除全部历史记录");
        dialog.setRightText("取消");
        dialog.setLeftText("确定");
        // The positive listener only closes the dialog.
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The negative listener is the one that wipes the records table and re-queries, which
        // shows the empty-history layout.
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                deleteData();
                queryData("");

            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Fetches matches for name and rebuilds the popup: one section per non-empty list among
     * industries, tags and categories, in that order, plus the template list, then shows the
     * popup.
     */
    private void startSearch(String name) {

        // The keyword is appended to the endpoint as it is, with no encoding applied in this
        // method.
        String url = Constant.GETCATGORYANDTEMPLATE + name;
        Log.d(TAG, "startSearch: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // On failure all four result lists are cleared, but only the template adapter is
                // notified; the grid sections already built stay in place.
                Log.d(TAG, "onError: ");
                templateItems.clear();
                categoryItems.clear();
                industryItems.clear();
                tagItems.clear();
                templateFuzzyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call call, String response) {

                // Reset per response so that the sections of this response are numbered from 0.
                sectionIndex=-1;

                Log.d(TAG, "onResponse: content= " + response);
                SortSearchBean s = JsonUtil.fromJson(response, SortSearchBean.class);
                // Results are applied only for code "0000" with a non-null result; otherwise the
                // popup and its lists keep their previous content.
                if ("0000".equals(s.getCode())) {
                    if (s.getResult() != null) {

                        List<SortSearchBean.ResultBean.CategoryListBean> categoryList = s.getResult().getCategoryList();
                        List<SortSearchBean.ResultBean.TemplateListBean> templateList = s.getResult().getTemplateList();
                        List<SortSearchBean.ResultBean.IndustryListBean> industryList = s.getResult().getIndustryList();
                        List<SortSearchBean.ResultBean.TagsListBean> tagsList = s.getResult().getTagsList();

                        categoryItems.clear();
                        templateItems.clear();
                        industryItems.clear();
                        tagItems.clear();

                        // The old sections are removed before new ones are added, so gridlayout
                        // and mGridLayoutView stay in step.
                        gridlayout.removeAllViews();
                        mGridLayoutView.clear();
                        // All four lists empty means there are no matches at all, so the "no
                        // result" message is shown; the lists are read without null checks.
                        if (categoryList.size() == 0 &&
                                templateList.size() == 0 &&
                                industryList.size() == 0 &&
                                tagsList.size() == 0 ) {
                            Log.d(TAG, "onResponse: 查询为null");
                            noresultimage.setVisibility(View.VISIBLE);
                            notemplatetv.setVisibility(View.VISIBLE);
                            String keyword = homesearch_et.getText().toString().trim();
                            String text = "没有找到与" + keyword + "相关的"+ "模板/行业/标签/栏目";
                            SpannableStringBuilder style = new SpannableStringBuilder(text);
                            // The prefix "没有找到与" is 5 characters, so the highlight covers exactly
                            // the keyword; e.g. keyword "猫" gives a span from 5 to 6. The keyword
                            // is re-read from the box, not taken from name.
                            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00a3ff")), 5, keyword.length()+5,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            notemplatetv.setText(style);

                        }else {
                            noresultimage.setVisibility(View.GONE);
                            notemplatetv.setVisibility(View.GONE);
                        }

                        // Sections are built only when industries, tags or categories are
                        // non-empty; a response with templates only leaves the grid empty, and the
                        // templates still show in the list below.
                        if (categoryList.size() == 0 && categoryList.size() == 0 && industryList.size()==0 && tagsList.size()==0) {
                            Log.d(TAG, "onResponse:categoryList is null ");
                            gridlayout.removeAllViews();
                            mGridLayoutView.clear();
                        } else {

                            gridlayout.removeAllViews();

                            // The industry section, when present, is always placed first, at index
                            // 0.
                            if (industryList.size() != 0) {
                                sectionIndex++;
                                industryItems.addAll(industryList);

                                // Each section is a freshly inflated header with its own
                                // FlowTagLayout; girditem, categorytitle and flowTagLayout are
                                // fields overwritten by each section built in turn.
                                girditem = LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.category_search_item, null, false);
                                categorytitle = (TextView) girditem.findViewById(R.id.column_tv);
                                flowTagLayout = (FlowTagLayout) girditem.findViewById(R.id.flowTagLayout);
                                String keyword = "有关" + name + "的行业";
                                SpannableStringBuilder style = new SpannableStringBuilder(keyword);
                                // "有关" is 2 characters, so the span from 2 to name.length()+2
                                // colours exactly the keyword inside "有关<name>的行业".
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow2)), 2, name.length()+2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                categorytitle.setText(style);
                                Drawable d = getResources().getDrawable(R.drawable.searchkind);//这个是你的图标资源文件
                                //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                categorytitle.setCompoundDrawables(d, null, null, null);//只放左边的图标，顺序：左上右下（0,1,2,3,）
                                categorytitle.setCompoundDrawablePadding(DisplayUtils.dp2px(HomeSearchActivity.this, 13));
                                //这是标签内的标签
                                for (int i = 0; i < industryItems.size(); i++) {
                                    // One chip per industry; indexOf finds only the first
                                    // occurrence of the keyword, and a name without it gets no
                                    // highlight.
                                    TextView tv = (TextView) inflater.inflate(R.layout.search_lable_item, flowTagLayout, false);
                                    int location = industryItems.get(i).getName().indexOf(name);
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((String) industryItems.get(i).getName());//定义Spannable字符串
                                    if (location >= 0) spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow2)), location, name.length() + location, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//多项style
                                    tv.setText(spannableStringBuilder);

                                    // Name and id are copied into effectively final locals so that
                                    // each chip's listener opens the result screen with its own
                                    // industry.
                                    String nme=  industryItems.get(i).getName();
                                    String categoryId=    industryItems.get(i).getId();
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent searchIntent = new Intent(HomeSearchActivity.this, SearchCataResultActivity.class);
                                            if (null != industryItems ) {
                                                searchIntent.putExtra("tempname", nme);
                                                searchIntent.putExtra("industryId", categoryId);
                                                Log.d(TAG, "onClick:categoryId= "+categoryId);
                                                searchIntent.putExtra("tagId", "");
                                            }
                                            startActivityForResult(searchIntent, 1111);
                                        }
                                    });
                                    flowTagLayout.addView(tv);

                                }
                                Log.d(TAG, "onResponse: industryListtotal index=" + sectionIndex);
                                // The same index is used for mGridLayoutView and gridlayout, so
                                // the list mirrors the layout's child order.
                                mGridLayoutView.add(0, girditem);
                                gridlayout.addView(girditem,0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                            }
                            // The tag section goes at index 1 if an industry section already
                            // exists, otherwise at index 0; its chips pass tagId with an empty
                            // categoryId.
                            if (tagsList.size() != 0) {
                                sectionIndex++;
                                tagItems.addAll(tagsList);

                                girditem = LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.category_search_item, null, false);
                                categorytitle = (TextView) girditem.findViewById(R.id.column_tv);
                                flowTagLayout = (FlowTagLayout) girditem.findViewById(R.id.flowTagLayout);
                                String keyword = "有关" + name + "的标签";
                                SpannableStringBuilder style = new SpannableStringBuilder(keyword);
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow2)), 2, name.length()+2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                categorytitle.setText(style);
                                Drawable d = getResources().getDrawable(R.drawable.searchlable);//这个是你的图标资源文件
                                //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                categorytitle.setCompoundDrawables(d, null, null, null);//只放左边的图标，顺序：左上右下（0,1,2,3,）
                                categorytitle.setCompoundDrawablePadding(DisplayUtils.dp2px(HomeSearchActivity.this, 13));
                                //这是标签内的标签
                                for (int i = 0; i < tagItems.size(); i++) {
                                    TextView tv = (TextView) inflater.inflate(R.layout.search_lable_item, flowTagLayout, false);
                                    int location = tagItems.get(i).getName().indexOf(name);
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((String) tagItems.get(i).getName());//定义Spannable字符串
                                    if (location >= 0) spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow2)), location, name.length() + location, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//多项style
                                    tv.setText(spannableStringBuilder);

                                    String nme=  tagItems.get(i).getName();
                                    String categoryId=    tagItems.get(i).getId();
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent searchIntent = new Intent(HomeSearchActivity.this, SearchCataResultActivity.class);
                                            if (null != tagItems ) {
                                                searchIntent.putExtra("tempname", nme);
                                                searchIntent.putExtra("categoryId", "");
                                                Log.d(TAG, "onClick:categoryId= "+categoryId);
                                                searchIntent.putExtra("tagId", categoryId);
                                            }
                                            startActivityForResult(searchIntent, 1111);
                                        }
                                    });
                                    flowTagLayout.addView(tv);

                                }
                                Log.d(TAG, "onResponse: tagsList index=" + sectionIndex);

                                if (industryList.size() != 0) {
                                    mGridLayoutView.add(1, girditem);
                                    gridlayout.addView(girditem,1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                } else {
                                    mGridLayoutView.add(0, girditem);
                                    gridlayout.addView(girditem,0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                }

                            }

                            // The category section goes last: its index equals the number of
                            // sections already added, i.e. 2 with both industry and tags, 1 with
                            // one of them, 0 with neither.
                            if (categoryList.size() != 0) {
                                sectionIndex++;
                                categoryItems.addAll(categoryList);
                                girditem = LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.category_search_item, null, false);
                                categorytitle = (TextView) girditem.findViewById(R.id.column_tv);
                                flowTagLayout = (FlowTagLayout) girditem.findViewById(R.id.flowTagLayout);
                                String keyword = "有关" + name + "的栏目";
                                SpannableStringBuilder style = new SpannableStringBuilder(keyword);
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow2)), 2, name.length()+2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                categorytitle.setText(style);
                                Drawable d = getResources().getDrawable(R.drawable.searchcategry);//这个是你的图标资源文件
                                //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                categorytitle.setCompoundDrawables(d, null, null, null);//只放左边的图标，顺序：左上右下（0,1,2,3,）
                                categorytitle.setCompoundDrawablePadding(DisplayUtils.dp2px(HomeSearchActivity.this, 13));
                                //这是标签内的标签
                                for (int i = 0; i < categoryItems.size(); i++) {
                                    TextView tv = (TextView) inflater.inflate(R.layout.search_lable_item, flowTagLayout, false);
                                    int location = categoryItems.get(i).getName().indexOf(name);
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((String) categoryItems.get(i).getName());//定义Spannable字符串
                                    if (location >= 0) spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow2)), location, name.length() + location, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//多项style
                                    tv.setText(spannableStringBuilder);

                                    String nme=  categoryItems.get(i).getName();
                                    String categoryId=    categoryItems.get(i).getId();
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent searchIntent = new Intent(HomeSearchActivity.this, SearchCataResultActivity.class);
                                            if (null != categoryItems ) {
                                                searchIntent.putExtra("tempname", nme);
                                                searchIntent.putExtra("categoryId", categoryId);
                                                Log.d(TAG, "onClick:categoryId= "+categoryId);
                                                searchIntent.putExtra("tagId", "");
                                            }
                                            startActivityForResult(searchIntent, 1111);
                                        }
                                    });

                                    flowTagLayout.addView(tv);

                                }
                                // Worked example: industries and categories present, no tags → the
                                // industry section is at 0 and the category section goes to 1.
                                if (industryList.size() != 0 && tagsList.size()!=0) {

                                    mGridLayoutView.add(2, girditem);
                                    gridlayout.addView(girditem,2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                } else {

                                    if (industryList.size() != 0) {

                                        mGridLayoutView.add(1, girditem);
                                        gridlayout.addView(girditem, 1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    } else {
                                        if (tagsList.size() != 0) {

                                            mGridLayoutView.add(1, girditem);
                                            gridlayout.addView(girditem, 1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        } else {
                                            mGridLayoutView.add(0, girditem);
                                            gridlayout.addView(girditem, 0,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        }
                                    }
                                }

                            }


                        }
                        // templateItems was cleared above, so this refills the popup's template
                        // list; setSearchname passes the keyword to the adapter before it redraws.
                        if (templateList != null) {
                            templateItems.addAll(templateList);
                            if (name != null) {
                                templateFuzzyAdapter.setSearchname(name);
                            }
                            templateFuzzyAdapter.notifyDataSetChanged();
                        }


                        // The popup drops down under the search box with a 30-pixel vertical
                        // offset each time a successful response is handled.
                        if (mPop != null) {
                            mPop.showAsDropDown(homesearch_et, 0, 30);

                        }
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();

            }
        });

    }


    /**
     * Builds the full-width popup once per activity and takes its template list and section
     * container; startSearch and the TextWatcher both rely on the fields set here.
     */
    private void initPop() {
        mPop = new CustomPopupWindow.Builder(this)
                .setContentView(R.layout.pop_search)
                .setwidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setheight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(1f)
                .build();

        // templatesearchLv and gridlayout live inside the popup's content view, not in the
        // activity layout, so they are looked up through mPop.
        templatesearchLv = (NoScrollListView) mPop.getItemView(R.id.template_search_lv);
        templateFuzzyAdapter = new TemplateFuzzyAdapter(HomeSearchActivity.this, templateItems);
        templatesearchLv.setAdapter(templateFuzzyAdapter);
        templatesearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.d(TAG, "onItemClick: 模板点击事件" + position);
                String title = templateItems.get(position).getTitle();
                String templateid = templateItems.get(position).getId();
                loadTemplateData(templateid);
            }
        });
        // The container starts empty, and the tracking list is created if needed and emptied so
        // that both begin in step.
        gridlayout = (LinearLayout) mPop.getItemView(R.id.gridlayout);
        if (gridlayout.getChildCount() > 0) {
            gridlayout.removeAllViews();
        }
        if (null == mGridLayoutView) {
            mGridLayoutView = new ArrayList<>();
        }
        mGridLayoutView.clear();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    //跳转到子页面返回首页的时候，重新填充onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Only returns from the result screens opened here (code 1111) are handled, and only when
        // they send data.
        if(requestCode==1111)
        {

            if (data!=null){
                String name = data.getStringExtra("name");
                Log.d(TAG, "onActivityResult: name="+name);
                // A "search" value clears the box, which makes the TextWatcher restore history
                // mode; any other value sets the same text again, which runs the TextWatcher with
                // non-empty text and keeps the history hidden.
                if ("search".equals(name)){
                    homesearch_et.getText().clear();
                }else {

                    String text = homesearch_et.getText().toString();
                    homesearch_et.setText(text);

                }
            }
        }




    }

    /**
     * Fetches one template's details by id and, when a result is present, opens the detail screen
     * with its fields; an empty id or a failed request opens nothing.
     */
    private void loadTemplateData(String templateid) {
        Log.d(TAG, "loadData: ");
        if (!TextUtils.isEmpty(templateid)) {

            String templateDetailurl = Constant.GETTEMPLATEDETAIL + templateid;
            Log.d(TAG, "loadTemplateData: url= " + templateDetailurl);
            OKHttpManager.getInstance(this).doGet(templateDetailurl, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Call call, String response) {

                    Log.d(TAG, "onResponse: ss=" + response);
                    TemplateDetailBean templateBean = JsonUtil.fromJson(response, TemplateDetailBean.class);
                    // A null result in the response means no navigation takes place.
                    TemplateDetailBean.ResultBean templateDetailBean = templateBean.getResult();
                    if (templateDetailBean != null) {
                        Intent intent = new Intent(HomeSearchActivity.this, TemplateDetailActivity.class);
                        intent.putExtra("templateid", templateDetailBean.getId());
                        intent.putExtra("coverurl", templateDetailBean.getCoverUrl());
                        intent.putExtra("sampleurl", templateDetailBean.getSampleUrl());
                        intent.putExtra("title", templateDetailBean.getTitle());
                        intent.putExtra("desc", templateDetailBean.getDescription());
                        intent.putExtra("duration", templateDetailBean.getDuration());
                        // Marks the detail screen as opened from search.
                        intent.putExtra("templateCome", "comeFromSearch");
                        startActivity(intent);
                    }
                }
            });
        }


    }


    @Override
    protected void onDestroy() {
        // The popup is dismissed when the activity is destroyed so its window does not stay
        // attached to this activity.
        super.onDestroy();
        mPop.dismiss();

    }


    // 实现接口方法，处理删除单条历史记录
    @Override
    public void onClick(int viewId, int postion) {
        // Only the delete icon of a history row is handled; the name at that position is deleted
        // from the table and the list.
        switch (viewId) {
            case R.id.delete_record:
                // The position comes from the adapter built over the current templist, so both
                // refer to the same order.
                String name = templist.get(postion);
                deleteOneRecord(name);
                Log.d(TAG, "onClick: 点击删除一个数据name=" + name);
                templist.remove(postion);
                adapter.notifyDataSetChanged();
                // Re-querying rebuilds templist and the adapter from the table, which also updates
                // the empty-history layout.
                queryData("");
                break;
        }


    }

    /**
     * Loads history names containing tempname (an empty string matches every row), newest first,
     * into a new templist and a new adapter, then sets the history visibility.
     */
    private void queryData(String tempname) {

        // The name is passed as a bound argument inside the LIKE pattern; "id as _id" names the id
        // column with the _id alias that cursor-backed adapters expect.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + tempname + "%"});
        if (cursor != null) {
            templist = new ArrayList<>();

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Every row is read, but only the first ten (the newest ten) are kept.
                if (templist.size() < 10) {
                    templist.add(name);
                }
            }
            Log.d(TAG, "queryDataafterDelete: temlist.size=" + templist.size());
            // A fresh adapter is built on each query, with this activity as its delete listener.
            adapter = new HomesearchAdapter(HomeSearchActivity.this, templist, this);
            rearchrecord_listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        System.out.println(cursor.getCount());

        // The clear bar and the history title show only for an unfiltered query that finds rows;
        // otherwise the empty-history layout shows only when alltaglist is null.
        if (tempname.equals("") && cursor.getCount() != 0) {

            norecord_layout.setVisibility(View.GONE);
            clear_layout.setVisibility(View.VISIBLE);
            tv_clear.setVisibility(View.VISIBLE);
            history.setVisibility(View.VISIBLE);

        } else if (alltaglist == null) {
            norecord_layout.setVisibility(View.VISIBLE);
        } else {
            norecord_layout.setVisibility(View.GONE);
        }


    }

    /**
     * Appends a history row; id order defines "newest", and the writable database is closed after
     * the insert.
     */
    private void insertData(String name) {
        db = helper.getWritableDatabase();
        //更新数据 防止数据中有特殊字符
        name  = name.replace("'", "”");
        // The name is placed inside a single-quoted SQL literal, so the straight quote replaced
        // just above cannot end that literal early.
        db.execSQL("insert into records(name) values('" + name + "')");
        db.close();



    }


    /**
     * True when at least one row has exactly this name; the match is exact, not the LIKE match
     * used by queryData.
     */
    private boolean hasData(String tempName) {
        //从Record这张表中查询name=tempName的
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        //判断是否有下一个
        return cursor.moveToNext();


    }

    /**
     * Deletes every history row and shows the empty-history layout at once; the caller then
     * re-queries.
     */
    private void deleteData() {
        db = helper.getWritableDatabase();
        db.execSQL("delete from records");
        db.close();
        norecord_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Deletes every row with exactly this name using a bound argument; the caller is responsible
     * for updating templist and the adapter.
     */
    private void deleteOneRecord(String name) {
        db = helper.getWritableDatabase();
        db.execSQL("delete from records where name=?", new String[]{name});
    }

}
