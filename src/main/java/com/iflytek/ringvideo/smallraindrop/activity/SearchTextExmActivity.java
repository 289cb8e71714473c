/*
 * Runs a search screen for text examples: a typed keyword is saved to a local SQLite history table
 * and sent as a GET request whose results fill a recycler list. While the input is empty, the
 * history terms from the textrecords table show in a ListView. Tapping a term reruns its search,
 * and a per-term delete arrives through onClick(int,int). Picking an example, either from a row's
 * confirm button or from the detail dialog, starts ViedoMakeActivity with the example's id and
 * text and finishes this screen. When the text is longer than the "maxnum" extra, a confirmation
 * dialog is shown first. totaltextlist backs the results adapter, and templist backs the history
 * adapter.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.HomesearchAdapter;
import com.iflytek.ringvideo.smallraindrop.adapter.TextExampleAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.TextExpBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBSQLHepler;
import com.iflytek.ringvideo.smallraindrop.dialog.LoginoutDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.TextExampleDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewDeleteIntemClick;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索文本示例的功能
 */

public class SearchTextExmActivity extends Activity implements OnViewDeleteIntemClick {

    private String TAG=SearchTextExmActivity.class.getSimpleName();
    private PullToRefreshRecyclerView mBgmRecycleview;
    private TextExampleAdapter textExampleAdapter;
    /**
     * Backing list for TextExampleAdapter, handed over in initView; the code only clears and
     * refills it, never reassigns it, and the click callbacks index into it by adapter position.
     */
    private List<TextExpBean.ResultBean> totaltextlist=new ArrayList<>();
    private TextExampleDialog textExampleDialog;//展示文本详情的弹框
    private LoginoutDialog tipdialog;//选择的范例超出限定字数的时候，去制作或者取消的弹框
    /**
     * Character limit passed by the caller, or null when the extra is absent; it is parsed with
     * Integer.parseInt at every selection, so when present it must hold a decimal integer.
     */
    private String maxnum;
    private EditText mSearchBgmEt;
    private TextView mSearchTv;
    private ListView rearchrecord_listview;//搜索栏下面的查询记录
    private RelativeLayout clear_layout;//全部清空记录布局
    private TextView tv_clear,history;//全部清空和历史记录
    private RelativeLayout norecord_layout;//搜索无结果的布局
    private ImageView noresultimage;
    private TextView notemplatetv;
    private LoginoutDialog dialog;//全部清空记录的弹框
    /**
     * History names shown under the search box, newest first and at most 10; queryData replaces
     * this list together with a new HomesearchAdapter each time it runs.
     */
    private ArrayList<String> templist;
    /**
     * Last writable handle opened by insertData, deleteData or deleteOneRecord.
     */
    private SQLiteDatabase db;
    private DBSQLHepler helper;
    private HomesearchAdapter adapter;
    private ImageView clearedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_text_exm);
        helper=new DBSQLHepler(this);
        // Stays null when the caller sends no "maxnum" extra, which turns off the length check
        // below.
        maxnum=getIntent().getStringExtra("maxnum");
        Log.d(TAG, "onCreate: maxnum="+maxnum);
        initView();
        // Runs after initView because queryData writes into the ListView and layouts found there.
        loaddata();
    }

    /**
     * Whitespace-only input counts as empty and lists every history row; otherwise the untrimmed
     * text is used as the LIKE filter.
     */
    private void loaddata() {
        if (mSearchBgmEt.getText().toString().trim().isEmpty()){
            queryData("");
        }else{
            queryData(mSearchBgmEt.getText().toString());
        }
    }

    private void initView() {
        mSearchBgmEt=(EditText)findViewById(R.id.homesearch_et);
        mSearchTv=(TextView)findViewById(R.id.search_tv);
        rearchrecord_listview=(ListView)findViewById(R.id.rearchrecord_listview);
        clear_layout=(RelativeLayout)findViewById(R.id.clear_layout);
        tv_clear=(TextView)findViewById(R.id.tv_clear);
        history=(TextView)findViewById(R.id.history);
        noresultimage=(ImageView)findViewById(R.id.noresultimage);
        notemplatetv=(TextView) findViewById(R.id.notemplatetv);

        mBgmRecycleview=(PullToRefreshRecyclerView)findViewById(R.id.bgmrecycleview);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        mBgmRecycleview.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh and load-more are both off; startSearch only ever asks for the first
        // page.
        mBgmRecycleview.setLoadingMoreEnabled(false);
        mBgmRecycleview.setPullRefreshEnabled(false);
        textExampleAdapter=new TextExampleAdapter(this,R.layout.layout_textexample_item,totaltextlist);
        mBgmRecycleview.setAdapter(textExampleAdapter);

        norecord_layout=(RelativeLayout)findViewById(R.id.norecord_layout);
        clearedit=(ImageView)findViewById(R.id.clearedit);

        //确认按钮
        textExampleAdapter.setOnSureItemClickListener(new TextExampleAdapter.OnSureItemClickListener() {
            @Override
            public void onSure(View view, int position) {
                //一键代入
                Intent intent=new Intent(SearchTextExmActivity.this,ViedoMakeActivity.class);
                // The intent is built before the length check; showTipDialog rebuilds the same
                // three extras from the id and text it is given.
                intent.putExtra("exampletvid",totaltextlist.get(position).getId());
                intent.putExtra("exampletvtext",totaltextlist.get(position).getText());
                intent.putExtra("fromflag",2);
                Log.d(TAG, "onSure:getId "+totaltextlist.get(position).getId());
                // Length is counted in Java chars. For example, with maxnum "100", a 120-char text
                // opens the tip dialog and an 80-char text starts the maker at once.
                int length=totaltextlist.get(position).getText().length();
                // Without a limit, every example goes straight to ViedoMakeActivity.
                if (maxnum!=null){
                    if (length>Integer.parseInt(maxnum)){
                        //弹出框是否确认制作
                        showTipDialog(totaltextlist.get(position).getId(),totaltextlist.get(position).getText(),length);
                    }else{
                        //跳转一键代入制作
                        startActivity(intent);
                        finish();
                    }
                }else{
                    //跳转一键代入制作
                    startActivity(intent);
                    finish();
                }

            }
        });
        //文本全部的查看的点击
        textExampleAdapter.setOnLookItemClickListener(new TextExampleAdapter.OnLookMoreItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //弹框把全部的文本显示出来
                showTextDialog(view,position);


            }
        });

        // Toggles the check mark of the tapped row and clears it on every other row, so at most
        // one row is marked. If row 1 is marked and row 2 is tapped, row 1 turns off and row 2 on;
        // tapping row 2 again leaves none marked.
        textExampleAdapter.setOnItemClickListener(new TextExampleAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (int i=0;i<totaltextlist.size();i++){
                    if (i==position){
                        boolean showGou = totaltextlist.get(position).getShowGou();
                        if (showGou){
                            totaltextlist.get(position).setShowGou(false);
                        }else{
                            totaltextlist.get(position).setShowGou(true);
                        }
                        textExampleAdapter.notifyDataSetChanged();
                    }else{
                        totaltextlist.get(i).setShowGou(false);
                        textExampleAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        // Switches the screen between history mode (empty input) and result mode (any text).
        mSearchBgmEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on every edit, including clearing, so the no-result image and text
                // disappear as soon as the query changes.
                noresultimage.setVisibility(View.GONE);
                notemplatetv.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入框清空时显示历史记录
                if (s.toString().trim().isEmpty()) {
                    Log.d(TAG, "afterTextChanged:输入的为空重新查询 ");
                    // Empty or whitespace-only input shows the history list and clear-all row and
                    // hides the results, the clear button and the no-record layout.
                    clearedit.setVisibility(View.GONE);
                    clear_layout.setVisibility(View.VISIBLE);
                    norecord_layout.setVisibility(View.GONE);
                    rearchrecord_listview.setVisibility(View.VISIBLE);
                    mBgmRecycleview.setVisibility(View.GONE);
                } else{
                    // Non-empty input only hides the history; the results list becomes visible
                    // again once a response with a non-null result arrives in startSearch.
                    clearedit.setVisibility(View.VISIBLE);
                    clear_layout.setVisibility(View.GONE);
                    rearchrecord_listview.setVisibility(View.GONE);
                }
            }
        });


        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行搜索框里面文本模板查询
                String name=mSearchBgmEt.getText().toString();
                // The emptiness check uses the untrimmed text, while the history table stores the
                // trimmed form.
                if (!TextUtils.isEmpty(name)){

                    // A new term is inserted. An existing term is deleted and inserted again, so
                    // it gets a fresh row; since queryData sorts by id descending, it moves to the
                    // top of the history.
                    if (!hasData(mSearchBgmEt.getText().toString().trim())){
                        insertData(mSearchBgmEt.getText().toString().trim());
                        queryData("");
                    }else{
                        Log.d(TAG, "onClick: hasData");
                        deleteOneRecord(name);
                        Log.d(TAG, "删除了此数据"+name);
                        // my ends as the index of the last entry equal to name, or 0 if none
                        // matches; templist holds at most 10 names, so older matches in the table
                        // may not be in it.
                        int my=0;
                        if (templist.size()!=0){
                            for (int i=0;i<templist.size();i++){
                                if (name.equals(templist.get(i))){
                                    my=i;
                                }
                            }
                        }
                        templist.remove(my);
                        adapter.notifyDataSetChanged();
                        // queryData("") then rebuilds templist and its adapter from the table,
                        // replacing the list edited just above.
                        insertData(mSearchBgmEt.getText().toString().trim());
                        queryData("");

                    }
                    // The search sends the untrimmed text, not the trimmed text that was stored.
                    startSearch(name);
                    // The keyboard is hidden using the search button's window token.
                    InputMethodManager imm  = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘

                    //不显示历史记录
                    clear_layout.setVisibility(View.GONE);
                    rearchrecord_listview.setVisibility(View.GONE);

                }

            }
        });
        //list条目的点击事件
        rearchrecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The term is read from the tapped row's own TextView rather than from templist.
                TextView record_tv=(TextView)view.findViewById(R.id.record_tv);
                ImageView delete_record=(ImageView)view.findViewById(R.id.delete_record);
                String nme=record_tv.getText().toString();
                Log.d(TAG, "onItemClick: nme="+nme);
                // setText fires afterTextChanged, which already hides the history for non-empty
                // text; this path searches without adding a history row.
                mSearchBgmEt.setText(nme);
                startSearch(nme);
                InputMethodManager imm  = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘

                //不显示历史记录
                clear_layout.setVisibility(View.GONE);
                rearchrecord_listview.setVisibility(View.GONE);
            }
        });
        //点击输入框右边清空范文文本的全部内容
        clearedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty input, which brings back the
                // history view.
                if (!TextUtils.isEmpty(mSearchBgmEt.getText().toString())){
                    mSearchBgmEt.getText().clear();
                }
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全部清空记录
                showDeleteAllDialog();
            }
        });


    }

    /**
     * One dialog instance is reused. Each call resets its title, text and confirm listener, so the
     * listener always captures the position of the latest tap.
     */
    public void showTextDialog(View view, final int position) {
        Log.d("Text", "showTextDialog: pos="+position+",title="+totaltextlist.get(position).getTitle());
        if (textExampleDialog == null) {
            textExampleDialog = new TextExampleDialog(SearchTextExmActivity.this);
        }
        textExampleDialog.showtitle(totaltextlist.get(position).getTitle());
        textExampleDialog.showtext(totaltextlist.get(position).getText());
        textExampleDialog.setCanceledOnTouchOutside(true);
        textExampleDialog.setCancelable(true);

        // Places the dialog at the bottom of the screen, full width and as tall as its content.
        Window window = textExampleDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        textExampleDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setAttributes(lp);
        textExampleDialog.setOnSureClick(new TextExampleDialog.OnSureClick() {
            @Override
            public void onSureText() {
                //一键代入
                textExampleDialog.dismiss();
                Log.d("Text", "onSureText:弹框 ");
                Intent intent=new Intent(SearchTextExmActivity.this,ViedoMakeActivity.class);
                intent.putExtra("exampletvid",totaltextlist.get(position).getId());
                intent.putExtra("exampletvtext",totaltextlist.get(position).getText());
                intent.putExtra("fromflag",2);
                // Same limit check as the row's confirm button, against the same maxnum.
                int length=totaltextlist.get(position).getText().length();
                if (maxnum!=null){
                    if (length>Integer.parseInt(maxnum)){
                        //弹出框是否确认制作
                        showTipDialog(totaltextlist.get(position).getId(),totaltextlist.get(position).getText(),length);
                    }else{
                        //跳转一键代入制作
                        startActivity(intent);
                        finish();
                    }
                }else{
                    //跳转一键代入制作
                    startActivity(intent);
                    finish();
                }

            }
        });
        textExampleDialog.show();
    }

    /**
     * 提示：您选择的范例超出限定字数，代入会抹掉部分文本哦
     */
    private void showTipDialog(final String id, final String text, int length) {
        if (tipdialog == null) {
            // Reused across calls; the listeners are set again each time, so they carry the id and
            // text of the latest selection.
            tipdialog = new LoginoutDialog(this);
        }
        tipdialog.setTilte("您选择的范例超出限定字数，代入会抹掉部分文本哦");
        tipdialog.setRightText("取消");
        tipdialog.setLeftText("确定");
        // The positive listener only closes the dialog; the negative listener closes it and goes
        // on to the maker with the over-length text.
        tipdialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipdialog.dismiss();
            }
        });
        tipdialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipdialog.dismiss();
                //跳转制作
                Intent intent=new Intent(SearchTextExmActivity.this,ViedoMakeActivity.class);
                intent.putExtra("exampletvid",id);
                intent.putExtra("exampletvtext",text);
                intent.putExtra("fromflag",2);
                startActivity(intent);
                finish();
            }
        });
        // The guard keeps show from being called on the reused dialog while it is already visible.
        if (!tipdialog.isShowing())
        tipdialog.show();

    }

    /**
     * 弹出是否确认删除全部历史记录
     */
    private void showDeleteAllDialog() {
        if (dialog == null) {
            // Created once and reused, like tipdialog.
            dialog = new LoginoutDialog(this);
        }
        dialog.setTilte("确认删除全部历史记录");
        dialog.setRightText("取消");
        dialog.setLeftText("确定");

        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The negative listener empties the table and calls queryData(""), which leaves templist
        // empty and refreshes the history list.
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteData();
                queryData("");
            }
        });
        if (!dialog.isShowing())
        dialog.show();

    }

    //发送网络请求文本范例的查询
    private void startSearch(String name) {
        // An empty name shows a toast and sends no request.
        if (TextUtils.isEmpty(name)){
            Toast.makeText(this,"请输入要查询的示例文本哦~",Toast.LENGTH_SHORT).show();
            return;
        }else{
            // The title goes into the query string as given, with a fixed request for page 1 of
            // size 20.
            String textUrl= Constant.QUERYVIDEOTEXTEXAMPLE+"?title="+name+"&pageNo=1&pageSize=20";
            Log.d(TAG, "startSearch: url="+textUrl);
            OKHttpManager.getInstance(this).doGet(textUrl, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failed request empties the backing list and refreshes the adapter.
                    totaltextlist.clear();
                    textExampleAdapter.notifyDataSetChanged();
                }

                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "onResponse: 获取文本范例列表="+response);
                    // Results are applied only when parsing yields an object whose code equals the
                    // string compared here; otherwise the current list is left as it is.
                    TextExpBean textExpBean= JsonUtil.fromJson(response,TextExpBean.class);
                    if (textExpBean!=null&&"0000".equals(textExpBean.getCode())){
                        List<TextExpBean.ResultBean> result = textExpBean.getResult();
                        // A null result list leaves the previous results in place while the total
                        // count below is still checked.
                        if (result!=null){
                            mBgmRecycleview.setVisibility(View.VISIBLE);
                            totaltextlist.clear();
                            totaltextlist.addAll(result);
                            textExampleAdapter.notifyDataSetChanged();
                        }
                        int i = textExpBean.getTotalCount();
                        // A total of zero shows the no-record layout; it is hidden again only when
                        // the input becomes empty in afterTextChanged.
                        if (i==0){
                            norecord_layout.setVisibility(View.VISIBLE);
                        }
                    }


                }
            });
        }
    }

    @Override
    public void onClick(int pos, int position) {
        switch (pos) {
            case R.id.delete_record:
                String name = templist.get(position);
                deleteOneRecord(name);
                Log.d(TAG, "onClick: 点击删除一个数据name=" + name);
                // The name is removed from both the table and templist, and then queryData("")
                // rebuilds the list from the table.
                templist.remove(position);
                adapter.notifyDataSetChanged();

                queryData("");
                break;
        }
    }

    //查询数据库并且将数据展现到lv上面去
    private void queryData(String tempName) {
        //模糊查询有tempName的全部的数据，返回id和名称
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from textrecords where name like ?"+ " order by id desc ", new String[]{"%" + tempName + "%"});
        // 创建adapter适配器对象
        if (cursor!=null){
            // The query matches names containing tempName, and an empty tempName matches every
            // row, newest id first. Every row is read, but only the first 10 are kept: with 15
            // rows, templist holds the 10 newest.
            templist = new ArrayList<>();
            //滚到下一行
            while (cursor.moveToNext()){
                String name=cursor.getString(cursor.getColumnIndex("name"));
                //只显示10条数据给用户查看
                if (templist.size()<10){
                    templist.add(name);
                }
            }
            Log.d(TAG, "queryDataafterDelete: temlist.size="+templist.size());
            // A new adapter is built around the new templist each time, so older adapters no
            // longer back the ListView.
            adapter=new HomesearchAdapter(this,templist,this);
            rearchrecord_listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // getCount is the full number of matching rows, not capped at 10.
        System.out.println(cursor.getCount());
        // Only an unfiltered query with at least one row turns on the clear-all row, its button
        // and the history label; nothing here turns them off.
        if (tempName.equals("")) {
            if (cursor.getCount() != 0) { // 数据库中有数据的情况下
                clear_layout.setVisibility(View.VISIBLE);
                tv_clear.setVisibility(View.VISIBLE);
                history.setVisibility(View.VISIBLE);
            }
        }
    }
    //插入数据到历史记录的表，点击搜索按钮的时候插入内容
    private void insertData(String tempName) {
        //替换名称中的单引号
        db = helper.getWritableDatabase();
        // Each single quote becomes a closing double quotation mark before the term is placed
        // inside a quoted SQL literal, so such a term is stored in that altered form.
        tempName=tempName.replace("'", "”");
        // The row's id comes from the table definition; queryData orders history by it.
        db.execSQL("insert into textrecords(name) values('" + tempName + "')");
        db.close();
    }
    //判断数据是否已经存在了于删除对应数据
    private boolean hasData(String tempName) {
        // Exact, case-sensitive match using a bound argument; it returns true when at least one
        // row has this name.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from textrecords where name =?", new String[]{tempName});
        return cursor.moveToNext();
    }
    //清空全部记录
    private void deleteData() {
        // Removes every history row; callers refresh the list with queryData("") afterwards.
        db = helper.getWritableDatabase();
        db.execSQL("delete from textrecords");
        db.close();
    }

    //删除对应数据的一行
    private void deleteOneRecord(String name) {
        // Removes every row whose name equals the argument exactly, through a bound parameter.
        db = helper.getWritableDatabase();
        // 执行删除
        db.execSQL("delete from textrecords where name=?", new String[]{name});

    }
}
