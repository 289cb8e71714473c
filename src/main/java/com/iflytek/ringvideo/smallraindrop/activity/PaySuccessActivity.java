/*
 * Shows the screen that follows a payment. The prices and the count of ordered numbers come from
 * the launching intent's string extras, and a grid of recommended templates is fetched for the
 * paid template. onCreate reads the extras before initview renders them. initdata then fills
 * totalTemplatelist, the list the grid's adapter holds. Taps lead to MyColorVideoActivity,
 * AddNumberActivity, MainActivity or TemplateDetailActivity.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.RecommendTemplateAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.NoScrollGridView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PaySuccessActivity extends Activity {
    //缺省页
    private LinearLayout errorview;
    private String TAG = "PaySuccessActivity";
    private RecommendTemplateAdapter templateGridAdapter;
    private NoScrollGridView pulltorecycleview;
    private List<TemplateBean.ResultBean> totalTemplatelist = new ArrayList<>();
    private TextView retrypay;
    private String getphonenum;
    private String templateId;
    private String totalprice;
    private String discounprice;
    //实付款
    private TextView paytotalprice;
    //原价
    private TextView discounttotalprice;
    private TextView addnumtv;
    private ImageView home;
    private TextView lookvideo;
    /**
     * Count of numbers ordered, parsed from the getphonenum extra and set to 0 when that extra is
     * missing or empty. It picks both the banner text and the screen a tap on the banner opens.
     */
    int phoneNumberCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        Intent intent = getIntent();
        getphonenum = intent.getStringExtra("getphonenum");

        templateId = intent.getStringExtra("templateId");
        totalprice = intent.getStringExtra("totalprice");
        discounprice = intent.getStringExtra("discounprice");
        initview();
        initdata();
    }


    private void initview() {
        paytotalprice = (TextView) findViewById(R.id.paytotalprice);
        discounttotalprice = (TextView) findViewById(R.id.discounttotalprice);
        //中间删除线
        discounttotalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        addnumtv = (TextView) findViewById(R.id.addnumtv);
        home = (ImageView) findViewById(R.id.home);
        lookvideo = (TextView) findViewById(R.id.lookvideo);
        //缺省页
        errorview = (LinearLayout) findViewById(R.id.errorview);
        retrypay = (TextView) findViewById(R.id.retrypay);
        // Prefixing "" turns a missing price extra into the text "null".
        discounttotalprice.setText("" + discounprice);
        paytotalprice.setText("" + totalprice);

        // The original price is hidden only when both prices are present and equal as strings. If
        // either is empty, its visibility stays as the layout sets it.
        if (!TextUtils.isEmpty(discounprice) && !TextUtils.isEmpty(totalprice)) {
            if (totalprice.equals(discounprice)) {
                discounttotalprice.setVisibility(View.GONE);
            } else {
                discounttotalprice.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(getphonenum)) {
            // getphonenum must hold a decimal integer, since Integer.parseInt throws
            // NumberFormatException for anything else.
            phoneNumberCount = Integer.parseInt(getphonenum);
        } else {
            phoneNumberCount = 0;
        }
        if (phoneNumberCount > 0) {
            addnumtv.setText("您刚才订购了" + phoneNumberCount + "个号码，快去设置视频彩铃");
            SpannableStringBuilder styleBuilder = new SpannableStringBuilder("" + addnumtv.getText().toString());
            // The span runs from index 13 to the end. With a count of 3 the text is 19 characters,
            // so the last six are colored. A two-digit count lengthens the text by one, so the
            // colored run starts one character earlier in the sentence.
            styleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFB200")),
                    13, addnumtv.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            addnumtv.setText(styleBuilder);
        } else {
            SpannableStringBuilder styleBuilder = new SpannableStringBuilder("" + addnumtv.getText().toString());
            // With no numbers ordered, the layout's own text is kept and characters 11 to 14 are
            // colored, so that text must have at least 15 characters.
            styleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFB200")),
                    11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            addnumtv.setText(styleBuilder);
        }


        addnumtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的视频彩铃
                if (phoneNumberCount > 0) {
                    // The count that chose the banner text also chooses the target: with numbers
                    // ordered, the tap opens MyColorVideoActivity, and otherwise
                    // AddNumberActivity.
                    Intent intent = new Intent(PaySuccessActivity.this, MyColorVideoActivity.class);
                    startActivity(intent);
                } else {
                    //添加号码
                    Intent intent = new Intent(PaySuccessActivity.this, AddNumberActivity.class);
                    startActivity(intent);
                }

            }
        });

        //首页
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首页主页面
                Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

        pulltorecycleview = (NoScrollGridView) findViewById(R.id.pulltorecycleview);
        templateGridAdapter = new RecommendTemplateAdapter(this, R.layout.layout_template_item, totalTemplatelist);
        pulltorecycleview.setAdapter(templateGridAdapter);

        lookvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的视频页面
                Intent intent = new Intent(PaySuccessActivity.this, MyColorVideoActivity.class);
                intent.putExtra("ismaking", true);
                startActivity(intent);
                // Unlike the other taps, this one finishes the screen after starting
                // MyColorVideoActivity with ismaking set, so Back does not return here.
                finish();
            }
        });


        pulltorecycleview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PaySuccessActivity.this, TemplateDetailActivity.class);
                // position indexes totalTemplatelist, the list the grid shows, and every detail
                // extra is copied from that one entry.
                intent.putExtra("templateid", totalTemplatelist.get(position).getId());
                intent.putExtra("coverurl", totalTemplatelist.get(position).getCoverUrl());
                intent.putExtra("sampleurl", totalTemplatelist.get(position).getSampleUrl());
                intent.putExtra("title", totalTemplatelist.get(position).getTitle());
                intent.putExtra("desc", totalTemplatelist.get(position).getDescription());
                intent.putExtra("duration", totalTemplatelist.get(position).getDuration());
                intent.putExtra("templateCome", "comeFromPaySucceed");
                startActivity(intent);
            }

        });
    }

    private void initdata() {
        String url = Constant.GETRECOMMENDTEMPLATES;
        // The paid template's id is appended as the templateId value, so a missing extra is sent
        // as the text "null".
        url = url + "templateId=" + templateId;
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: 加载热门推荐=" + response);
                TemplateBean recommendTemplateBean = JsonUtil.fromJson(response, TemplateBean.class);
                String code = recommendTemplateBean.getCode();
                // Only a reply code of "0000" with a non-null result replaces the grid's list;
                // otherwise the grid keeps what it showed.
                if ("0000".equals(code)) {
                    List<TemplateBean.ResultBean> rtemplatelist = recommendTemplateBean.getResult();
                    if (rtemplatelist != null) {
                        totalTemplatelist.clear();
                        totalTemplatelist.addAll(rtemplatelist);
                        templateGridAdapter.notifyDataSetChanged();
                    }
                }
            }


        });

    }
}
