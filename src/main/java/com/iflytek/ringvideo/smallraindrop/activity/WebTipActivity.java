/*
 * Records a custom MTA event carrying device properties, then shows a web page in a WebView under
 * a title. The title and page come from the "name" and "linkUrl" extras, and
 * Constant.vrsp_app_index_url is loaded when no link is given.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.tencent.stat.StatService;

import java.util.Properties;

public class WebTipActivity extends Activity{
    private String TAG="WebTipActivity";
    private TextView mWebTitle;//标题
    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_tip);

        //        公共参数
        Properties properties = new Properties();
        // System version, model, screen metrics and operator type are attached to the
        // "Vrsp_Knowledge" event; the operator value is turned into a string by concatenating it
        // with "".
        properties.setProperty("OS", SystemUtil.getSystemVersion() );
        properties.setProperty("model", SystemUtil.getSystemModel());
        properties.setProperty("screen", SystemUtil.getMetrics(WebTipActivity.this));
        properties.setProperty("operator", "" + SystemUtil.getOperatorType(WebTipActivity.this));
        if ("http://app.example/web-app".equals("http://app.example/web-app")) {
            properties.setProperty("isTest", "0");
        } else {
            properties.setProperty("isTest", "1");
        }
        StatService.trackCustomKVEvent(WebTipActivity.this, "Vrsp_Knowledge", properties);
        initview();

    }
    @SuppressLint("WrongViewCast")
    private void initview() {
        mWebTitle = findViewById(R.id.webtitle);
        mWebView = findViewById(R.id.webviewtip);
            Intent intent= getIntent();
        // Title and page are set only when an intent exists. A null name leaves the layout's own
        // title text in place.
        if (intent!=null){
            String name = intent.getStringExtra("name");
            String linkUrl = intent.getStringExtra("linkUrl");
            if (name!=null){
                mWebTitle.setText(""+name);
            }
            // The link is loaded exactly as passed, with no checking of its form.
            if (linkUrl!=null){
                Log.d(TAG, "initviewlinkUrl : " + linkUrl);
                mWebView.loadUrl(linkUrl);
            }else {
                // 未传入链接时默认加载首页
                Log.d(TAG, "initview:Constant.vrsp_app_index_url= "+Constant.vrsp_app_index_url);
                mWebView.loadUrl(Constant.vrsp_app_index_url);
            }
        }

    }
}
