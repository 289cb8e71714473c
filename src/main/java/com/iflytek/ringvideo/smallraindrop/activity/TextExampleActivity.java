/*
 * Lets the user pick a text example and hands it back to the caller as the activity result. On
 * creation it fetches public categories, checks the first one and loads its examples. Tapping a
 * category clears and reloads the example list, and tapping a row toggles its check mark. A row's
 * sure button, or the confirm in the detail dialog, returns the example's id and text. Both lists
 * are shared fields that their adapters display, so every change is followed by
 * notifyDataSetChanged. When the caller passed a "maxnum" extra and the example is longer, a tip
 * dialog asks before returning.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.BgmClassAdapter;
import com.iflytek.ringvideo.smallraindrop.adapter.TextExampleAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.PublicCategoryBean;
import com.iflytek.ringvideo.smallraindrop.bean.TextExpBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBSQLHepler;
import com.iflytek.ringvideo.smallraindrop.dialog.LoginoutDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.TextExampleDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TextExampleActivity extends Activity {
    private String TAG = "TextExampleActivity";
    private PullToRefreshRecyclerView mBgmRecycleview;

    private EditText mSearchBgmEt;//搜索文本范例
    private ListView mClassBgmListView;
    private BgmClassAdapter bgmClassAdapter;
    private TextExampleDialog textExampleDialog;

    /**
     * Examples of the selected category. refreshtext replaces its contents, and every click
     * handler indexes into it by adapter position.
     */
    private List<TextExpBean.ResultBean> totaltextlist = new ArrayList<>();
    /**
     * Categories from loadclass. The ShowGou flag on each entry marks which one is selected.
     */
    private List<PublicCategoryBean.ResultBean> totalresult = new ArrayList<>();

    // 历史记录搜索
    private ListView rearchrecord_listview;
    private RelativeLayout clear_layout;//清空布局
    private TextView tv_clear;//清空数据
    private TextView history;//搜索历史
    private ImageView noresultimage;//无搜索结果图
    private TextView notemplatetv;//描述文字
    /**
     * 数据库操作
     */
    private DBSQLHepler helper;
    private SQLiteDatabase db;
    private TextExampleAdapter textExampleAdapter;//文本范例
    /**
     * The launching intent, reused as result data. The chosen example's extras are put on it
     * before setResult, so extras the caller sent are returned too.
     */
    private Intent intent;
    // 名称
    private TextView headtitle;
    // 文本最大字数
    private String maxnum;

    private LoginoutDialog tipdialog;
    private TextView mSearchTv;
    private RelativeLayout searchview;
    private RelativeLayout norecord_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bacground_music);
        helper = new DBSQLHepler(this);

        intent = getIntent();
        maxnum = intent.getStringExtra("maxnum");
        Log.d(TAG, "onCreate: maxnum="+maxnum);
        initview();
    }

    private void initview() {
        headtitle = findViewById(R.id.title);
        headtitle.setText("文本范例");

        mSearchBgmEt = findViewById(R.id.homesearch_et);
        mSearchBgmEt.setHint("搜索文本范例");
        mSearchTv = findViewById(R.id.searchtv);
        searchview = findViewById(R.id.searchview);
        mClassBgmListView = findViewById(R.id.classbgmlistview);
        mBgmRecycleview = findViewById(R.id.bgmrecycleview);
        // 文本范例列表的竖向布局
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        mBgmRecycleview.setLayoutManager(layoutmanager);
        // Loading more and pull-to-refresh are both off, so only the single page fetched by
        // refreshtext (up to 50 examples) is ever shown.
        mBgmRecycleview.setLoadingMoreEnabled(false);
        mBgmRecycleview.setPullRefreshEnabled(false);

        // 搜索历史记录
        rearchrecord_listview = findViewById(R.id.rearchrecord_listview);
        clear_layout = findViewById(R.id.clear_layout);
        tv_clear = findViewById(R.id.tv_clear);
        history = findViewById(R.id.history);

        // 搜索无结果图片及描述
        noresultimage = findViewById(R.id.noresultimage);
        notemplatetv = findViewById(R.id.notemplatetv);

        // The adapters hold the same list objects that the callbacks clear and refill, so the
        // lists are mutated in place and never replaced.
        bgmClassAdapter = new BgmClassAdapter(this, totalresult);
        mClassBgmListView.setAdapter(bgmClassAdapter);
        loadclass();

        textExampleAdapter = new TextExampleAdapter(this, R.layout.layout_textexample_item, totaltextlist);
        mBgmRecycleview.setAdapter(textExampleAdapter);

        norecord_layout = findViewById(R.id.norecord_layout);
        textExampleAdapter.setOnSureItemClickListener(new TextExampleAdapter.OnSureItemClickListener() {
            @Override
            public void onSure(View v, int postion) {
                // Example: with maxnum "100", a 120-character text gives 120 > 100 and opens the
                // tip dialog; an 80-character text returns TEXTCODE at once and finishes.
                intent.putExtra("exampletvid", totaltextlist.get(postion).getId());
                intent.putExtra("exampletvtext", totaltextlist.get(postion).getText());
                int length = totaltextlist.get(postion).getText().length();
                Log.d(TAG, "onSure: length=" + length);
                Log.d(TAG, "onSure: " + maxnum);
                if (maxnum != null) {
                    if (length > Integer.parseInt(maxnum)) {
                        showTipDialog();
                    } else {
                        setResult(Constant.TEXTCODE, intent);
                        finish();
                    }
                } else {
                    setResult(Constant.TEXTCODE, intent);
                    finish();
                }
            }
        });
        textExampleAdapter.setOnLookItemClickListener(new TextExampleAdapter.OnLookMoreItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                showTextDialog(view, postion);
            }
        });
        // 打钩
        textExampleAdapter.setOnItemClickListener(new TextExampleAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Flips the tapped row and unchecks all others, so at most one row stays checked;
                // tapping the checked row again leaves none checked.
                for (int i = 0; i < totaltextlist.size(); i++) {
                    if (i == postion) {
                        boolean isTrue = totaltextlist.get(postion).getShowGou();
                        if (isTrue) {
                            totaltextlist.get(postion).setShowGou(false);
                        } else {
                            totaltextlist.get(postion).setShowGou(true);
                        }
                        textExampleAdapter.notifyDataSetChanged();
                    } else {
                        totaltextlist.get(i).setShowGou(false);
                        textExampleAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        // 设置ListView 点击事件 ---------------第一小板块公共分类点击事件
        mClassBgmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped category keeps its check mark.
                for (int i = 0; i < totalresult.size(); i++) {
                    if (i == position) {
                        totalresult.get(i).setShowGou(true);
                    } else {
                        totalresult.get(i).setShowGou(false);
                    }
                    bgmClassAdapter.notifyDataSetChanged();
                }
                // Clears the old category's examples before the request. Because onError does
                // nothing, a failed request leaves the list empty.
                totaltextlist.clear();
                textExampleAdapter.notifyDataSetChanged();
                refreshtext(totalresult.get(position).getId());
            }
        });

        mSearchBgmEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Opens search on ACTION_DOWN. Returning false lets the EditText handle the touch
                // as well.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Intent intent = new Intent(TextExampleActivity.this, SearchTextExmActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Log.d(TAG, "onTouch: maxnum="+maxnum);
                        // Forwards the same limit string to the search screen.
                        intent.putExtra("maxnum",maxnum);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 展示文本
     */
    public void showTextDialog(View view, final int postion) {
        Log.d("Text", "showTextDialog: pos=" + postion+",title="+totaltextlist.get(postion).getTitle());

        // Created once and reused. Each call resets the title, the text and the sure callback for
        // the given position, so the callback always refers to the latest row shown.
        if (textExampleDialog == null) {
            textExampleDialog = new TextExampleDialog(this);
        }
        textExampleDialog.showtitle(totaltextlist.get(postion).getTitle());
        textExampleDialog.showtext(totaltextlist.get(postion).getText());
        textExampleDialog.setCanceledOnTouchOutside(true);// 外部点击取消
        textExampleDialog.setCancelable(true);
//        设置弹出框的位置 底部进入
        Window window = textExampleDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();

//        宽度充满全屏
        textExampleDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(attributes);
        textExampleDialog.setOnSureClick(new TextExampleDialog.OnSureClick() {
            @Override
            public void onSureText() {
                // Dismissed first so it does not stay open under the tip dialog.
                textExampleDialog.dismiss();
                Log.d("Text", "onSureText:弹框 ");
                intent.putExtra("exampletvid",totaltextlist.get(postion).getId());
                intent.putExtra("exampletvtext",totaltextlist.get(postion).getText());
                int length = totaltextlist.get(postion).getText().length();
                // Same rule as the row's sure button: return at once unless maxnum is set and the
                // text is longer.
                if (maxnum != null) {
                    if (length > Integer.parseInt(maxnum)) {
                        showTipDialog();
                    } else {
                        setResult(Constant.TEXTCODE, intent);
                        finish();
                    }
                } else {
                    setResult(Constant.TEXTCODE, intent);
                    finish();
                }
            }
        });
        textExampleDialog.show();

    }

        /**
         * 弹窗提示
         */
        private void showTipDialog() {
            // Reused between calls. The positive listener only dismisses, leaving the user on this
            // screen. The negative listener returns the already-filled intent, so the over-length
            // example is still handed back.
            if (tipdialog == null) {
                tipdialog = new LoginoutDialog(this);
            }
            tipdialog.setTilte("您选择的范例超出限定字数，代入会抹掉部分文本呦");
            tipdialog.setRightText("取消");
            tipdialog.setLeftText("确定");
            tipdialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipdialog.dismiss();

                }
            });
            tipdialog.setOnNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipdialog.dismiss();
                    setResult(Constant.TEXTCODE, intent);
                    finish();
                }
            });
            // Guards against showing an already visible dialog a second time.
            if (!tipdialog.isShowing()) {
                tipdialog.show();
            }
        }

        /**
         * 刷新文本范例
         */
        private void refreshtext(String classid) {
            // Requests page 1 with pageSize 50 of the examples for the given category id.
            String textexurl = Constant.QUERYVIDEOTEXTEXAMPLE + "?publicCategoryId=" + classid + "&pageNo=1&pageSize=50";
            Log.d(TAG, "refreshtext: url=" + textexurl);
            OKHttpManager.getInstance(this).doGet(textexurl, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "onResponse: 获取文本范例列表=" + response);
                    TextExpBean expBean = JsonUtil.fromJson(response, TextExpBean.class);
                    // Only a parsed body whose code equals "0000" and whose result is non-null
                    // replaces the list. Any other response keeps the current contents.
                    if (expBean != null && "0000".equals(expBean.getCode())) {
                        List<TextExpBean.ResultBean> result = expBean.getResult();
                        if (result != null) {
                            totaltextlist.clear();
                            totaltextlist.addAll(result);
                            textExampleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        /**
         * 加载文本范例的公共栏目
         */
        private void loadclass() {
            // Requests page 1 with pageSize 20 of the public categories.
            String url = Constant.GETPUBLICCATEGORYLIST + "3&pageNo=1&pageSize=20";
            Log.d(TAG, "loadclass: url=" + url);
            OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: e=" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, String response) {
                    Log.d(TAG, "onResponse: 获取文本范例的公共栏目=" + response);
                    PublicCategoryBean categoryBean = JsonUtil.fromJson(response, PublicCategoryBean.class);
                    if (categoryBean != null && "0000".equals(categoryBean.getCode())) {
                        List<PublicCategoryBean.ResultBean> result = categoryBean.getResult();
                        if (result != null) {
                            totalresult.clear();
                            totalresult.addAll(result);

                            // After a refill, the first category is checked and its examples are
                            // requested, which sets the default selection. An empty result leaves
                            // the example list untouched.
                            if (totalresult != null && totalresult.size() > 0) {
                                totalresult.get(0).setShowGou(true);
                                bgmClassAdapter.notifyDataSetChanged();
                            }
                            if (totalresult != null && totalresult.size() > 0) {
                                refreshtext(totalresult.get(0).getId());
                            }
                        }

                    }
                }
            });
        }

    }
