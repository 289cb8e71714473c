/*
 * Collects a feedback message and a contact phone or QQ number, then posts them as JSON to the
 * feedback endpoint. onCreate binds the views in initView and then wires the listeners in
 * setEventListener. The submit view starts disabled, and text watchers toggle it as either field
 * changes. On click the contact is validated, the map is serialised with JsonUtil and sent through
 * OKHttpManager. A response code of "0000" shows a toast, finishes the activity and records a
 * Feedback_Count event with device properties, while the emoji helpers strip characters outside
 * the accepted ranges.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.ConfirmBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AbStrUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;

public class FeedBackActivity extends Activity {


    private static final String TAG = FeedBackActivity.class.getSimpleName();

    private TitleHeaderView mTilteHeaderView;
    private EditText mFeedbackEt;
    private EditText mContactEt;
    private TextView mSubmitTv;
    private TextView qq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        setEventListener();
    }

    private void initView(){
        mTilteHeaderView = (TitleHeaderView) findViewById(R.id.title_layout);
        mTilteHeaderView.setTitle("意见反馈");
        mTilteHeaderView.setBackgroundColor(Color.parseColor("#ffffff"));
        mTilteHeaderView.setMenuText("");
        mTilteHeaderView.setBottomVisisilty(false);

        mFeedbackEt = (EditText) findViewById(R.id.feedback_et);
        // Caps the message at 250 chars; setFilters replaces any filters declared in the layout
        // rather than adding to them.
        mFeedbackEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        mContactEt = (EditText) findViewById(R.id.number_et);
        // Caps the contact at 16 chars, again replacing any layout filters.
        mContactEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        mSubmitTv = (TextView) findViewById(R.id.submit_tv);

         qq = (TextView)findViewById(R.id.qq);
        // Falls back to a fixed group number only when the constant is null; an empty string still
        // takes this branch and shows just the label.
        if(Constant.vrsp_discussion_qq != null){
            qq.setText("交流QQ群:"+Constant.vrsp_discussion_qq);
        }else {
            qq.setText("交流QQ群:100200300");
        }
    }

    private void setEventListener(){

        // Starts disabled, and afterwards the last watcher to run on an edit decides the state;
        // each watcher that runs last disables it when the feedback text is empty.
        mSubmitTv.setEnabled(false);

        // On a contact edit this watcher runs first and the contact watcher added further down
        // runs after it, so that later result is what remains; here s and mContactEt hold the same
        // text.
        mContactEt.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int contactStringLength = mContactEt.getText().toString().length();

                if (s.toString().length() <= 0 || contactStringLength <= 0) {
                    mSubmitTv.setEnabled(false);
                } else {
                    mSubmitTv.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // On a feedback edit s is the feedback text itself, so both checks agree: submit is
        // enabled whenever the feedback is non-empty, and the contact is checked only on click.
        mFeedbackEt.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int feebackStringLength = mFeedbackEt.getText().toString().length();

                if (s.toString().length() <= 0 || feebackStringLength <= 0) {
                    mSubmitTv.setEnabled(false);
                } else {
                    mSubmitTv.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks only the char just before the cursor, and only when the cursor is past
                // index 1. Deleting it re-enters this callback, so an emoji at indexes 5–6 (cursor
                // 7) loses its low half at 6 first, then its high half at 5 on the nested call,
                // with a toast each time.
                int length = mFeedbackEt.getSelectionStart();
                char temp;
                if (length > 1) {
                    temp = s.charAt(length - 1);
                    if (isEmojiCharacter(temp)){
                        mFeedbackEt.getText().delete(length - 1, length);
                        Toast.makeText(FeedBackActivity.this,"不支持输入表情哦~",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Added after the first contact watcher, so it runs last on contact edits and enables
        // submit only when both fields hold text.
        mContactEt.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int feebackStringLength = mFeedbackEt.getText().toString().length();
                if (s.toString().length() <= 0 || feebackStringLength <= 0) {
                    mSubmitTv.setEnabled(false);
                } else {
                    mSubmitTv.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and nothing is sent.
                boolean isNetWork = AbAppUtil.isNetworkAvailable(FeedBackActivity.this);
                if(!isNetWork){
                    Toast.makeText(FeedBackActivity.this,"网络有问题",Toast.LENGTH_SHORT).show();
                }else {
                    // The contact must pass AbStrUtil's phone check or its QQ check; validation
                    // uses the trimmed text, while contactInfo below is sent as typed.
                    String inputstring = mContactEt.getText().toString().trim();
                    boolean isPhoneNumber = AbStrUtil.checkPhoneNumber(inputstring);
                    boolean isQQNumber = AbStrUtil.checkQQNumber(inputstring);
                    boolean ismatch = isPhoneNumber || isQQNumber;
                    if(!ismatch){
                        Toast.makeText(FeedBackActivity.this,"请输入正确的手机号或QQ号",Toast.LENGTH_SHORT).show();
                    }else {
                        String url = Constant.FEEDBACKURL;
                        Log.d(TAG, "onClick: url="+url);


                            // The request body is this map as JSON with keys content (trimmed) and
                            // contactInfo.
                            Map<String,Object> map = new HashMap<>();
                            map.put("content",mFeedbackEt.getText().toString().trim());
                            map.put("contactInfo",mContactEt.getText().toString());
                            Log.d(TAG, "onClick: map="+ JsonUtil.toJson(map));
                            OKHttpManager.getInstance(FeedBackActivity.this).
                                    doPost(url, JsonUtil.toJson(map), new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Log.d(TAG, "onError: "+e.getMessage());

                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: 意见反馈s=" + s);
                                    if (s != null) {
                                        ConfirmBean confirmBean = JsonUtil.fromJson(s, ConfirmBean.class);

                                        String code = confirmBean.getCode();
                                        // Only code "0000" counts as success; any other code, or a
                                        // null body, leaves the screen unchanged with no message.
                                        if ("0000".equals(code)) {
                                            Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                            // finish() only schedules the close, so the activity
                                            // is still a usable context for the analytics calls
                                            // that follow.
                                            FeedBackActivity.this.finish();
                                            Properties properties =new Properties();
                                            properties.setProperty("OS", SystemUtil.getSystemVersion());
                                            properties.setProperty("model", SystemUtil.getSystemModel());
                                            properties.setProperty("screen",SystemUtil.getMetrics(FeedBackActivity.this));
                                            properties.setProperty("operator","" + SystemUtil.getOperatorType(FeedBackActivity.this));
                                            if("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")){
                                                properties.setProperty("isTest","0");
                                            }else {
                                                properties.setProperty("isTest","1");
                                            }
                                            StatService.trackCustomKVEvent(FeedBackActivity.this, "Feedback_Count", properties);
                                        }
                                    }
                                }

                            });

                    }

              }
            }
        });
    }


    /**
     * Returns true for any char outside the listed ranges. A char is at most 0xFFFF, so the true
     * cases are controls other than tab, LF and CR, the surrogate halves 0xD800–0xDFFF that make
     * up emoji and other supplementary characters, and 0xFFFE–0xFFFF; for example 'A' (0x41) gives
     * false and 0xD800 gives true.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Scans char by char and stops at the first hit; an empty string returns false, and a null
     * source throws on length().
     */
    public static boolean containsEmoji(String source) {

        int len = source.length();

        boolean isEmoji = false;

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) { //该字符是Emoji表情
                isEmoji = true;
                break;
            }
        }
        return  isEmoji;
    }
}
