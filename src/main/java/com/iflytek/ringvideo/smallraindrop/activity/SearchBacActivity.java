/*
 * Searches background music by title through an HTTP endpoint, keeps the search terms in the
 * SQLite table bgmrecords as a history list, plays previews of the results, and hands the chosen
 * track to ViedoMakeActivity. onCreate calls initview, which wires every listener and calls load,
 * which fills the history list through queryData. The search button updates the history first and
 * then calls startSearch, which refills the shared result list in place. templist and the history
 * adapter are rebuilt on each queryData and are read by the delete handlers. One lazily created
 * MediaPlayer serves every preview.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.BacgroMusicAdapter;
import com.iflytek.ringvideo.smallraindrop.adapter.HomesearchAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.VideoBgmBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBSQLHepler;
import com.iflytek.ringvideo.smallraindrop.dialog.LoginoutDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewDeleteIntemClick;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.system.Logging;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnPlayListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索背景音的Activity
 */

public class SearchBacActivity extends Activity implements OnViewDeleteIntemClick {
    private String TAG = SearchBacActivity.class.getSimpleName();
    private EditText mSearchBgmEt;
    private TextView mSearchTv;
    private PullToRefreshRecyclerView mBgmRecycleview;
    /**
     * Backs the result adapter. Each search clears and refills this list in place, so the adapter
     * created in initview keeps pointing at the same list.
     */
    private List<VideoBgmBean.ResultBean> totalbgmlist =new ArrayList<>();
    private BacgroMusicAdapter dubbingSpeakAdapter;
    private ListView rearchrecord_listview;         //搜索记录
    private RelativeLayout clear_layout;
    private HomesearchAdapter adapter;
    private TextView tv_clear;
    private DBSQLHepler helper;
    private SQLiteDatabase db;
    /**
     * Holds up to 10 history names from the last queryData. A fresh list replaces it on each
     * query, and both delete paths index it by position, so it must match the rows the history
     * adapter shows.
     */
    private ArrayList<String> templist;
    private TextView history;
    private ImageView clearedit;
    private RelativeLayout norecord_layout;
    private ImageView noresultimage;
    private TextView notemplatetv;
    private Intent intent;
    private RelativeLayout searchview;
    private LoginoutDialog dialog;

    /**
     * The one preview player for all rows. initMedia creates it, onSure releases it before
     * leaving, and onDestroy releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    private volatile boolean isPlaying;
    private volatile boolean isShouldInterrupt;
    private OnPlayListener playListener;
    private boolean isDestory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bac);
        // The keyboard starts hidden, so the history list is visible until the user taps the
        // search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The helper must exist before initview, because load reaches queryData, which reads the
        // database.
        helper =new DBSQLHepler(this);
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Empty or whitespace-only text queries with "", which becomes LIKE '%%' and matches every
     * stored name. Otherwise the untrimmed text filters the history.
     */
    private void load() {
        if (mSearchBgmEt.getText().toString().trim().isEmpty()){
            queryData("");
        }else {
            queryData(mSearchBgmEt.getText().toString());
        }
    }

    private void initview() {
        mSearchBgmEt = (EditText) findViewById(R.id.homesearch_et);
        mSearchTv = (TextView) findViewById(R.id.search_tv);
        rearchrecord_listview=(ListView)findViewById(R.id.rearchrecord_listview);
        clear_layout=(RelativeLayout)findViewById(R.id.clear_layout);
        tv_clear=(TextView)findViewById(R.id.tv_clear);
        history=(TextView)findViewById(R.id.history);
        noresultimage=(ImageView)findViewById(R.id.noresultimage);
        notemplatetv=(TextView)findViewById(R.id.notemplatetv);
        norecord_layout=(RelativeLayout)findViewById(R.id.norecord_layout);
        clearedit=(ImageView)findViewById(R.id.clearedit);
        mBgmRecycleview = (PullToRefreshRecyclerView) findViewById(R.id.bgmrecycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mBgmRecycleview.setLayoutManager(layoutManager);
        mBgmRecycleview.setLoadingMoreEnabled(false);
        mBgmRecycleview.setPullRefreshEnabled(false);
        dubbingSpeakAdapter = new BacgroMusicAdapter(this, R.layout.layout_dubbingspeak_item, totalbgmlist);
        mBgmRecycleview.setAdapter(dubbingSpeakAdapter);
        dubbingSpeakAdapter.setIsbgm(true);
        // Runs only after the history ListView has been found, because queryData sets that view's
        // adapter.
        load();
        dubbingSpeakAdapter.setOnSureItemClickListener(new BacgroMusicAdapter.OnSureItemClickListener() {
            @Override
            public void onSure(View view, int position) {
                Log.d(TAG, "onSure: 使用该背景音 bgmid="+totalbgmlist.get(position).getId());
                intent = new Intent(SearchBacActivity.this,ViedoMakeActivity.class);
                intent.putExtra("bgmid",totalbgmlist.get(position).getId());
                intent.putExtra("bgmurl",totalbgmlist.get(position).getBgmUrl());
                intent.putExtra("bgmtitle",totalbgmlist.get(position).getTitle());
                intent.putExtra("fromflag",1);
                if (mediaPlayer!=null){
                    mediaPlayer.release();
                }
                startActivity(intent);
                finish();
            }
        });
        dubbingSpeakAdapter.setOnItemClickListener(new BacgroMusicAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick: 点击背景音= " + totalbgmlist.get(position).getBgmUrl());
                String bgmUrl = totalbgmlist.get(position).getBgmUrl();
                ImageView imageViewplay = (ImageView) view.findViewById(R.id.testspeak);
                // The loop visits every row, so at most one row keeps its flag after a tap.
                for (int i = 0; i < totalbgmlist.size(); i++) {
                    if (i == position) {
                        Log.d(TAG, "onItemClick: show");
                        if (totalbgmlist.get(position).getShowGou()) {
                            totalbgmlist.get(position).setShowGou(false);
                            // Creating the player here ensures mediaPlayer is not null on the
                            // first tap, before isPlaying is called.
                            initMedia();
                            if (mediaPlayer.isPlaying()){
                                Log.d(TAG, "onItemClick: isPlaying");
                                mediaPlayer.pause();
                                Glide.with(SearchBacActivity.this).load(R.drawable.playspeak).into(imageViewplay);
                            }
                        } else {
                            totalbgmlist.get(position).setShowGou(true);
                            //播放试听
                            initMedia();
                            Log.d(TAG, "onItemClick: startplay");
                            start(bgmUrl);
                            Glide.with(SearchBacActivity.this).load(R.drawable.playspeak).into(imageViewplay);
                        }
                        dubbingSpeakAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "onItemClick: false");
                        totalbgmlist.get(i).setShowGou(false);
                        dubbingSpeakAdapter.notifyDataSetChanged();
                    }
                }
            }


        });

        //编辑搜索框事件监听
        mSearchBgmEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the no-result image and text left over from an earlier search.
                noresultimage.setVisibility(View.GONE);
                notemplatetv.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //输入框为空时显示搜索历史，否则隐藏
            @Override
            public void afterTextChanged(Editable s) {
                String searchName = s.toString();
                // Text made only of spaces counts as empty. In that case the clear button is
                // hidden and the result list gives way to the history list and its header.
                if (searchName.trim().isEmpty()){
                    Log.d(TAG, "afterTextChanged:输入的为空重新查询 ");
                    clearedit.setVisibility(View.GONE);
                    clear_layout.setVisibility(View.VISIBLE);
                    norecord_layout.setVisibility(View.GONE);
                    rearchrecord_listview.setVisibility(View.VISIBLE);
                    mBgmRecycleview.setVisibility(View.GONE);
                }else {
                    clearedit.setVisibility(View.VISIBLE);
                    clear_layout.setVisibility(View.GONE);
                    rearchrecord_listview.setVisibility(View.GONE);
                }
            }
        });

        //搜索背景音
       mSearchTv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Empty text does nothing. Otherwise the trimmed text is written to history before
               // the search request goes out.
               String searchName = mSearchBgmEt.getText().toString();
               if (TextUtils.isEmpty(searchName)){

               }else {
                   // A term that is already stored is deleted and inserted again, so it gets the
                   // newest id and comes first under "order by id desc". Example: history [b, a]
                   // with a older; searching a deletes a and reinserts it, giving [a, b].
                   boolean hasData=hasData(mSearchBgmEt.getText().toString().trim());
                   if(!hasData){
                       insertData(mSearchBgmEt.getText().toString().trim());
                       queryData("");
                   }else {
                       //如果有此数据
                       Log.d(TAG, "onClick: hasData");
                       deleteOneRecord(searchName);
                       Log.d(TAG, "删除了此数据"+searchName);
                       // Finds the last position in templist equal to the untrimmed text. If
                       // nothing matches, index stays 0 and the first entry is the one removed.
                       int index=0;
                       if(templist.size()!=0){
                           for(int i=0;i<templist.size();i++){
                               if(searchName.equals(templist.get(i))){
                                    index=i;
                               }
                           }
                       }
                       templist.remove(index);
                       adapter.notifyDataSetChanged();
                       insertData(mSearchBgmEt.getText().toString().trim());
                       // Rebuilds templist and the history adapter from the database, so the list
                       // order reflects the reinsertion.
                       queryData("");
                   }
                   // The search uses the untrimmed text, while the history stores the trimmed
                   // form.
                   startSearch(searchName);
                   InputMethodManager inputMethodManager =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                   inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                   clear_layout.setVisibility(View.GONE);
                   rearchrecord_listview.setVisibility(View.GONE);
               }
           }
       });
        //搜索历史点击item事件
        rearchrecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText triggers afterTextChanged with non-empty text, which hides the history
                // list and shows the clear button before the search runs.
                TextView  name=(TextView)view.findViewById(R.id.record_tv);
                ImageView delectimg=(ImageView)view.findViewById(R.id.delete_record);
                String nme=name.getText().toString();
                Log.d(TAG, "onItemClick: nme=" +nme);
                //设置搜索内容
                mSearchBgmEt.setText(nme);
                //进行搜索
                startSearch(nme);
                InputMethodManager inputMethodManager =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                //隐藏搜索历史记录
                clear_layout.setVisibility(View.GONE);
                rearchrecord_listview.setVisibility(View.GONE);
            }
        });

        //清空输入框的内容
        clearedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with empty text, which brings the history list
                // back.
                if (!TextUtils.isEmpty(mSearchBgmEt.getText().toString())){
                    mSearchBgmEt.getText().clear();
                }
            }
        });
        //删除全部历史记录
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
            }
        });
    }
     //按标题查询背景音
    private void startSearch(String searchName) {
        // Requests page 1 with up to 20 items, with the title appended to the query string. On a
        // network error the results are cleared and a toast is shown. On a response, the list is
        // refilled only when the bean parses and its code equals "0000". A null result with a
        // nonzero count keeps the previous rows.
        if (TextUtils.isEmpty(searchName)){
            Toast.makeText(SearchBacActivity.this, "请输入要查询的背景音哦~", Toast.LENGTH_SHORT).show();
        }else {
            String url =  Constant.QUERYVIDEOBGMS + "?title=" + searchName+"&pageNo=1&pageSize=20";
            Log.d(TAG, "startSearch: 搜索背景音url="+url);
            OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    totalbgmlist.clear();
                    dubbingSpeakAdapter.notifyDataSetChanged();
                    Toast.makeText(SearchBacActivity.this, "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "onResponse: 搜索背景音列表="+response);

                    // A response that yields a null bean leaves the screen unchanged.
                    VideoBgmBean videoBgmBean = JsonUtil.fromJson(response,VideoBgmBean.class);
                    if (videoBgmBean!=null){
                        String code = videoBgmBean.getCode();
                        if ("0000".equals(code)){
                            List<VideoBgmBean.ResultBean> videoBgmList = videoBgmBean.getResult();
                            if (videoBgmList!=null){
                                norecord_layout.setVisibility(View.GONE);
                                mBgmRecycleview.setVisibility(View.VISIBLE);
                                totalbgmlist.clear();
                                totalbgmlist.addAll(videoBgmList);
                                dubbingSpeakAdapter.notifyDataSetChanged();
                            }
                            int totalCount = videoBgmBean.getTotalCount();
                            // The server's totalCount, not the size of the list, decides whether
                            // the no-record layout replaces the results.
                            if (totalCount==0){
                                norecord_layout.setVisibility(View.VISIBLE);
                                mBgmRecycleview.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(int id, int position) {
        switch (id) {
            case R.id.delete_record:
                //删除此条
                String name = templist.get(position);
                deleteOneRecord(name);
                Log.d(TAG, "onClick: 点击删除一个数据name=" + name);
                templist.remove(position);
                adapter.notifyDataSetChanged();
                queryData("");
                break;
        }
    }



    //从数据库读取历史搜索纪录
    private void queryData(String tempName) {
        // Matches names containing tempName, newest first by id. Every row is read, but only the
        // first 10 are kept. Example: 15 stored names give the 10 newest. A new adapter bound to
        // the new templist replaces the old one each time.
        Cursor cursor=helper.getReadableDatabase().rawQuery("select id as _id,name from bgmrecords where " +
                        "name like ? order by id desc ",new String[]{"%"+tempName+"%"});
        if(cursor!=null){
            //循环遍历获取查询到的内容
            templist=new ArrayList<>();
            while(cursor.moveToNext()){
                String name=cursor.getString(cursor.getColumnIndex("name"));
                if(templist.size()<10){
                    templist.add(name);
                }
            }
           Log.d(TAG, "queryDataafterDelete: temlist.size="+templist.size());
            //搜索记录列表
            adapter=new HomesearchAdapter(this,templist,this);
            rearchrecord_listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Prints the row count to standard output.
        System.out.println(cursor.getCount());
        // With no filter and at least one row, shows the clear bar and the history header. With
        // zero rows it returns and leaves their visibility unchanged.
        if(tempName.equals("")){
            if(cursor.getCount()==0){
                return;
            }else{
                clear_layout.setVisibility(View.VISIBLE);
                tv_clear.setVisibility(View.VISIBLE);
                history.setVisibility(View.VISIBLE);
            }
        }

    }

    //存入数据库
    private void insertData(String tempName) {
        // Straight apostrophes become ” before the name is concatenated into the SQL literal, so a
        // quote cannot end the string. The stored name then differs from the typed one; for
        // example, rock'n is stored as rock”n.
        db=helper.getWritableDatabase();
        String sql =tempName.replace("'","”");
        db.execSQL("insert into bgmrecords(name) values('"+sql+"')");
        db.close();
    }
    //判断是否有数据
    private boolean hasData(String tempName){
        // Matches the exact text, and is true when at least one row has that name.
        Cursor cursor=helper.getReadableDatabase().rawQuery("select id as _id,name from bgmrecords where name =?",new String[]{tempName});
        return cursor.moveToNext();
    }
    //删除全部音频历史
    private void deleteData(){
        // Removes every history row. Only the confirm listener of the delete-all dialog calls
        // this.
        db=helper.getWritableDatabase();
        db.execSQL("delete from bgmrecords");
        db.close();
    }
    //删除一个音频历史
    private void deleteOneRecord(String name){
        // The name is bound as a parameter, and every row with that name is deleted, so duplicates
        // go together.
        db=helper.getWritableDatabase();
        db.execSQL("delete from bgmrecords where name=?",new String[]{name});
    }

    /**
     * 自定义对话框进行二次提示
     */
    private void showDeleteAllDialog() {
        // One dialog instance is reused, and its texts and listeners are set again on each call.
        // The listener given to setOnNegativeListener deletes everything and re-queries; the one
        // given to setOnPositiveListener only dismisses.
        if (dialog==null){
            dialog = new LoginoutDialog(SearchBacActivity.this);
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
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteData();
                queryData("");
            }
        });
        // The guard keeps a second tap from showing the dialog while it is already open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    //初始化试听音乐播放器

    private void initMedia() {
        // Creates the player only once and routes it to the music stream. The MyPreparedListener
        // set here applies only until start() installs its own prepared listener.
        if(mediaPlayer==null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MyPreparedListener(0));
        }
    }
    //播放试听音乐
    private void start(String bgUrl) {
        Log.d(TAG, "start: ");

        if (bgUrl != null) {
            try {
                // reset returns a player that may hold an earlier track to the Idle state, where
                // setDataSource is allowed.
                mediaPlayer.reset();// <-- 调用reset(), 转到Idle状态

                mediaPlayer.setDataSource(bgUrl);
                // prepareAsync returns at once, and playback begins in onPrepared.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG, "onCompletion: 播放完成");
                        // Restarting on completion loops the preview until it is paused or the
                        // player is reset for another row.
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logging.d(TAG, "-------DURATION 开始播放:" + bgUrl + ",isinterrupt=" + isShouldInterrupt);

                        mp.start();
                        isPlaying = true;

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts playback when preparation finishes, and seeks only when playPosition is above zero.
     * The 0 passed by initMedia means playback begins at the start with no seek.
     */
    final class MyPreparedListener implements MediaPlayer.OnPreparedListener {

        private int playPosition;

        public MyPreparedListener(int playPosition) {
            this.playPosition = playPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            if (playPosition > 0) {
                mediaPlayer.seekTo(playPosition);
            }
        }
    }
}
