package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.DubbingComPoseListAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.listener.ActivityResultListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpliteUtils;
import com.iflytek.ringvideo.smallraindrop.view.NoScrollGridView;
import com.iflytek.ringvideo.smallraindrop.view.SpeakView;
import java.util.ArrayList;
import java.util.List;

public class ViedoMakeActivity extends Activity implements PayListener, ScaleImageListener {
    private String TAG = "ViedoMakeActivity";
    private Intent intent;
    private SpeakView speakview;
    private ScrollView scrollview;
    private ActivityResultListener mResultListener;
    private DubbingComPoseListAdapter mComPoseListAdapter;
    private NoScrollGridView mListview;
    private TextView mComposeTv,composeview;
    private TextView mPreviewVideoTv;
    private TextView mSaveTv;
    private ScrollView mScrollView;
    private RelativeLayout ttslayout;
    private MediaPlayer bgmmediaPlayer;

    private ArrayList<MetaDataBean.MaterialsBean> mMaterials = new ArrayList<>();
    private ImageView mScaleImg;
    private RelativeLayout mScaleLyaout;
    private List<String> urllist = new ArrayList<>();
    private List<String> spliteUtils = new ArrayList<>();
    private int mPosition = 0;
    private boolean ispreview = false;
    UpLoad.Item uploadItem = null;
    private boolean isPlaying = false;
    private int playindex = -1;

    private LottieAnimationView playimage;
    private TextView bgmname;
    private TextView defaultspeanname,testbgm;
    private String bgmtitle, bgmurl, defaultspeak;
    private ImageView defspeakimage;
    private LinearLayout speaklayout;
    private EditText textexample;
    private String exampletvString;
    private List<MetaDataBean.MaterialsBean> materials;
    private String replace, maxnum;
    private String exampletvtext;
    public String dubbingspeakno;
    private String newspeak;
    private String mBaseUrl;
    private String workdubbing;
    int speed;
    /**   0 -- 直接进入应用 1--草稿箱保存 2——重做   */
    private int from;
    String extraInfo;
    private String exampletvid;
    private TextView editnumtv;
    private volatile int len;
    private String templatemetadata;
    private String templatedubbing;
    private boolean buttonflag;
    private  MediaPlayer mediaPlayer;
    private ArrayList<String> templatedubindexlist;
    String orderId;
    /**
     * Builds every view, parses the template and work dubbing JSON, and wires all listeners. It
     * reads intent, from, templatedubbing, templatemetadata, templatedubindexlist, bgmtitle and
     * the exampletv fields, so those must already be set when this runs.
     */
    private void initView() {
        mSaveTv = (TextView)findViewById(R.id.savetv);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mScrollView.fullScroll(ScrollView.FOCUS_UP);//ScrollView滑动到顶部
        mScaleLyaout = (RelativeLayout) findViewById(R.id.scale_layout);
        mScaleImg = (ImageView) findViewById(R.id.scale_img);
        mListview = (NoScrollGridView) findViewById(R.id.vm_listview);
        mListview.setFocusable(false);
        mComposeTv = (TextView) findViewById(R.id.compose_tv);
        mPreviewVideoTv = (TextView) findViewById(R.id.previewvideo);
        speakview = findViewById(R.id.speakview);
        scrollview = findViewById(R.id.scrollView);

        speakview.setVisibility(View.GONE);

        // The adapter is also kept as mResultListener, so activity results can be forwarded to it.
        mComPoseListAdapter = new DubbingComPoseListAdapter(this, 1, mMaterials, mListview);
        mResultListener = mComPoseListAdapter;
        mListview.setAdapter(mComPoseListAdapter);
        //添加缩图监听
        mComPoseListAdapter.setScaleImageListener(this);
        // Passes the index list as it is right now. If templatedubindexlist is still null here,
        // the adapter gets null.
        mComPoseListAdapter.setDubindexlist(templatedubindexlist);

        TextView dubbingTv = (TextView)findViewById(R.id.dubbingtv);
        TextView bgmTv = (TextView)findViewById(R.id.bngtv);
        TextView exampleTv = (TextView)findViewById(R.id.exampletv);
        composeview = findViewById(R.id.composeview);
        speaklayout = findViewById(R.id.speaklayout);
        ttslayout = findViewById(R.id.ttslayout);
        defspeakimage = findViewById(R.id.defspeakimage);
        defaultspeanname = findViewById(R.id.defaultspeanname);
        textexample = findViewById(R.id.textexample);
        bgmname = findViewById(R.id.bgmname);
        testbgm = findViewById(R.id.testbgm);
        editnumtv = findViewById(R.id.editnumtv);
        playimage = findViewById(R.id.playimage);
        playimage.setImageAssetsFolder("images");


        // Seeds the speaker, speed and replace text from the first clip of the template dubbing.
        // Later blocks may overwrite dubbingspeakno and speed.
        if(templatedubbing!=null){
        DubbingBean dubbingBean = JsonUtil.fromJson(templatedubbing, DubbingBean.class);
            if (dubbingBean != null) {
                List<DubbingBean.ClipsBean> clips = dubbingBean.getClips();
                if(clips!=null && clips.size()>0){
                    String source = clips.get(0).getSource();
                    dubbingspeakno = clips.get(0).getAnchor();
                    Log.d(TAG, "initView: tem dubbingspeakno="+dubbingspeakno);
                    speed = clips.get(0).getSpeed();
                    if(templatemetadata!=null){
                    MetaDataBean metaDataBean = JsonUtil.fromJson(templatemetadata, MetaDataBean.class);

                    List<MetaDataBean.MaterialsBean> materials = metaDataBean.getMaterials();
                    if(materials!=null){
                        for (int i = 0;i<materials.size();i++){
                            // Only the material whose source matches the first clip's source
                            // supplies replace and maxnum. If several match, the last one wins.
                            if (source.equals(materials.get(i).getSource())){
                                textexample.setText(""+materials.get(i).getReplace());
                                replace = materials.get(i).getReplace();
                                maxnum = materials.get(i).getMax();
                                if(replace!=null){
                                    // maxnum is parsed as an int, so a null or non-numeric max
                                    // throws here. The shown text is cut to max characters, but
                                    // the counter still shows the untruncated length. For example,
                                    // a 25-character replace with max 20 displays 20 characters
                                    // and "25/20".
                                    if(replace.length()>Integer.parseInt(maxnum)){
                                        textexample.setText(replace.toString().substring(0,Integer.parseInt(maxnum)));
                                        editnumtv.setText(""+replace.toString().length()+"/"+maxnum);
                                    }else{
                                        editnumtv.setText(""+replace.toString().length()+"/"+maxnum);
                                    }
                                }

                            }
                        }
                    }

                }
            }
            }
        }

        // 0 or any unlisted value takes the default branch and uses the template dubbing. 1 reads
        // the draft extra "dragedubbing". 2 reads "workdubbing" and hides the save button.
        switch (from){

            default:
                mSaveTv.setVisibility(View.VISIBLE);
                workdubbing = templatedubbing;
                speakview.setData(templatedubbing,templatedubbing);
                break;
            case 1:
                mSaveTv.setVisibility(View.VISIBLE);
                workdubbing = intent.getStringExtra("dragedubbing");
                Log.d(TAG, "onCreate:草稿箱保存的替换的 dragdubbing=" + workdubbing);
                if (workdubbing!=null){
                DubbingBean dubbingBean1 = JsonUtil.fromJson(workdubbing, DubbingBean.class);
                    // Assumes the draft dubbing parses and has at least one clip. An empty clip
                    // list throws on get(0).
                    List<DubbingBean.ClipsBean> clips = dubbingBean1.getClips();
                    dubbingspeakno = clips.get(0).getAnchor();
                    Log.d(TAG, "onCreate:草稿箱的 dubbingspeakno=" + defaultspeak);
                }

                break;
            case 2:
                mSaveTv.setVisibility(View.GONE);
                workdubbing = intent.getStringExtra("workdubbing");
                Log.d(TAG, "onCreate:from=2 workdubbing=" + workdubbing);
                if (workdubbing!=null){
                    DubbingBean dubbingBean1 = JsonUtil.fromJson(workdubbing, DubbingBean.class);
                    List<DubbingBean.ClipsBean> clips = dubbingBean1.getClips();
                    dubbingspeakno = clips.get(0).getAnchor();
                    Log.d(TAG, "onCreate:重做的 dubbingspeakno=" + defaultspeak);
                }

                break;
        }
        Log.d(TAG, "onCreate: workdubbing="+workdubbing);
        // Only for draft and redo: speakview is reset with the work dubbing against the template.
        // This replaces the template-only data set in the default branch.
        if(from!=0&&workdubbing!=null){
            DubbingBean dubbingBean1 = JsonUtil.fromJson(workdubbing, DubbingBean.class);
            List<DubbingBean.ClipsBean> clips = dubbingBean1.getClips();
            newspeak = clips.get(0).getAnchor();
            Log.d(TAG, "onCreate:from != 0 && workdubbing !  newspeak="+newspeak);
            speakview.setData(workdubbing,templatedubbing);

        }
        // Whatever workdubbing was chosen overrides the template's anchor and speed and supplies
        // bgmurl. This must run before setDubbingManager below, or the adapter would get the
        // template values.
        if(workdubbing!=null){
            DubbingBean dubbingBean2 = JsonUtil.fromJson(workdubbing, DubbingBean.class);
            bgmurl = dubbingBean2.getBgm();
            List<DubbingBean.ClipsBean> clips = dubbingBean2.getClips();
            dubbingspeakno = clips.get(0).getAnchor();
            newspeak = clips.get(0).getAnchor();
            speed = clips.get(0).getSpeed();
            Log.d(TAG, "onCreate: workdubbing != null  bgmurl="+bgmurl);
            Log.d(TAG, "onCreate: workdubbing != null  newspeak="+newspeak);
        }

        //初始化发音人列表
        initspeak();

        Log.d(TAG, "initView:dubbingspeakno =  "+dubbingspeakno);
        Log.d(TAG, "initView:defaultSpeakRate =  "+speed);
        // Called after initspeak, so the adapter receives the final speaker and speed.
        mComPoseListAdapter.setDubbingManager(dubbingspeakno,speed);
        //分镜能接收替换文本
        mComPoseListAdapter.setDubbtext(replace);

        Log.d(TAG, "initView: defaultbgm="+mBaseUrl+"bgm.mp3");

        if(bgmtitle!=null){
            //            背景音乐名字显示
            bgmname.setText("背景音乐："+bgmtitle);
        }else {
            bgmname.setText("背景音乐：默认系统音乐");
        }

        // The saved example text replaces the template replace text whenever an exampletvid
        // exists.
        if(exampletvid!=null){
            textexample.setText(exampletvtext);
        }

        //草稿箱保存进入，
        if(from==1&&exampletvtext!=null){
            Log.d(TAG, "initView: 草稿箱保存="+exampletvtext);
            textexample.setText(""+exampletvtext);
        }


        //发音人数更换点击事件
        dubbingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent = new Intent(ViedoMakeActivity.this, DubbingSpeakActivity.class);
                //停止试听、bgm
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }

                if(bgmmediaPlayer.isPlaying()){
                    bgmmediaPlayer.stop();
                }
                startActivityForResult(intent, Constant.SPEAKCODE);

            }
        });
        //背景音乐更换点击事件
        bgmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //停止试听、bgm

                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }

                if(bgmmediaPlayer.isPlaying()){
                    bgmmediaPlayer.stop();
                }
                Intent intent = new Intent(ViedoMakeActivity.this, BacgroundMusicActivity.class);
                startActivityForResult(intent,Constant.BGMCODE);
            }
        });

        //可替换文本内容更换点击事件
        exampleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //停止试听、bgm

                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }

                if(bgmmediaPlayer.isPlaying()){
                    bgmmediaPlayer.stop();
                }
                Intent intent = new Intent(ViedoMakeActivity.this, TextExampleActivity.class);
                intent.putExtra("maxnum",maxnum);
                startActivityForResult(intent,Constant.TEXTCODE);
            }
        });


        initMedia();
        initBgmMedia();
        testbgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview button has three states, told apart by mediaPlayer.isPlaying() and
                // buttonflag: playing, loading but not yet playing, and idle. The first two stop
                // playback; the idle state starts synthesis.
                playindex = -1;
                exampletvString = textexample.getText().toString().trim();
                Log.d(TAG, "onClick: 点击试听按钮");
                 Log.d(TAG, "onClick: exampletvString="+exampletvString);
                 if(mediaPlayer.isPlaying()){//一、播放中->点击后，停止

                     Log.d(TAG, "onClick: playing ");
                     mediaPlayer.stop();
                     bgmmediaPlayer.stop();

                     testbgm.setText("试听");
                     Drawable drawable = getResources().getDrawable(R.drawable.testtts);
                     drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                     testbgm.setCompoundDrawables(null,null,drawable,null);
                     playimage.setVisibility(View.GONE);
                     buttonflag = false;

                     SpannableStringBuilder style = new SpannableStringBuilder(exampletvString);
                     // Repaints the whole text in one dark colour, which replaces any colouring
                     // applied to the text during playback.
                     style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff323232")), 0, exampletvString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                     textexample.setText(style);


                }else {
                     if(buttonflag){//二、正在加载、尚未播放->点击后，停止
                          Log.d(TAG, "onClick: 在播放");

                         mediaPlayer.stop();
                         bgmmediaPlayer.stop();

                         testbgm.setText("试听");
                         Drawable drawable = getResources().getDrawable(R.drawable.testtts);
                         drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                         testbgm.setCompoundDrawables(null,null,drawable,null);
                         playimage.setVisibility(View.GONE);
                         buttonflag = false;

                         SpannableStringBuilder style = new SpannableStringBuilder(exampletvString);
                         style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff323232")), 0, exampletvString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                         textexample.setText(style);

                     }else {//三、未播放->点击后，加载并播放

                         Log.d(TAG, "onClick: 开始加载--播放");

                         // Resets the per-segment slots so results from a previous run cannot be
                         // mixed into this one.
                         if (urllist!=null){
                             urllist.clear();
                         }
                         playindex = -1;
                         isPlaying = false;
                         testbgm.setText("");
                         Drawable drawable = getResources().getDrawable(R.drawable.ttspause);
                         drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                         testbgm.setCompoundDrawables(null,null,drawable,null);
                         playimage.setVisibility(View.VISIBLE);
                        playimage.setImageAssetsFolder("images");
                         playimage.setAnimation("playload.json");
                         playimage.playAnimation();
                         buttonflag = true;


                         //弹出loading , 合成完成后播放
                         showWaitDialog();

                         //对文本分段合成语音
                         spliteUtils = SpliteUtils.SpliteUtils(exampletvString);
                         if(spliteUtils!=null){
                         for (int i = 0; i < spliteUtils.size(); i++) {
                             // Adds one "_" placeholder per segment before its request starts, so
                             // testTTS can fill slot i in order whatever order the results arrive
                             // in.
                             urllist.add("_");
                             Log.d(TAG, "spliteUtils: " + spliteUtils.get(i));

                             // A failing segment only logs. The loop goes on with the remaining
                             // segments, and that slot keeps its placeholder.
                             try {
                                 testTTS(dubbingspeakno, speed, spliteUtils.get(i), i);
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }
                         }
                }
                     }
                }
            }
        });
 // Both s.delete and textexample.setText inside afterTextChanged modify the text, so they fire
 // this watcher again. The second pass ends once the length is at most max and nothing is playing.
 textexample.addTextChangedListener(new TextWatcher() {
     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {

     }

     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {

     }

     @Override
     public void afterTextChanged(Editable s) {
         // ss is read before any truncation, so the checks below see the length as typed.
         String ss = textexample.getText().toString();

             // Editing during playback stops both players and restores the idle button and text
             // colour.
             if(mediaPlayer.isPlaying()){
                 mediaPlayer.stop();
                 bgmmediaPlayer.stop();

                 testbgm.setText("试听");
                 Drawable drawable = getResources().getDrawable(R.drawable.testtts);
                 drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                 testbgm.setCompoundDrawables(null,null,drawable,null);
                 playimage.setVisibility(View.GONE);
                 isPlaying = false;
                 playindex = -1;


                   Log.d(TAG, "afterTextChanged: ss="+ss);
                 SpannableStringBuilder style = new SpannableStringBuilder(ss.toString());
                 style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff323232")), 0, ss.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 textexample.setText(style);
             }


         len = ss.toString().length();
        // Parsed on every keystroke. A null or non-numeric maxnum throws here.
        int max = Integer.parseInt(maxnum);
             //控制不能超过最大值
             if(len!=0){
            if (len>max){
                 // Trims the typed text back to max characters. For example, pasting 30 characters
                 // with max 20 deletes 20 to 30.
                 s.delete(max,len);
             }
             }

            // Shows at most max/max, because ss still holds the untrimmed text on this pass.
            if(ss.toString().length()<max||ss.toString().length()==max){
                editnumtv.setText(""+ss.toString().length()+"/"+max);
            }else {
                editnumtv.setText(""+max+"/"+max);
            }




         // The adapter receives ss, the text as read at the start of this method, which may still
         // be longer than max.
         mComPoseListAdapter.setDubbtext(ss.toString());



     }
 });


        // 预览点击
        mPreviewVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: 预览");
                ispreview = true;

                // Stops speaker loading before a preview, so loading does not continue alongside
                // the preview.
                if(speakview.isloading()){
                    speakview.stop();
                }

                //取消试听
                if (mediaPlayer!=null){
                    mediaPlayer.stop();
                    bgmmediaPlayer.stop();

                        testbgm.setText("试听");
                        Drawable drawable = getResources().getDrawable(R.drawable.testtts);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        testbgm.setCompoundDrawables(null,null,drawable,null);
                        playimage.setVisibility(View.GONE);
                        buttonflag = false;
                    SpannableStringBuilder style = new SpannableStringBuilder(textexample.getText().toString());
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff323232")), 0, textexample.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textexample.setText(style);
                }



                //判断分镜是否显示
                mComPoseListAdapter.setDubbtext(""+textexample.getText().toString().trim());
                mComPoseListAdapter.notifyDataSetChanged();

                coutMaterail(1);


            }
        });


        //合成点击
        mComposeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消试听
                if (mediaPlayer!=null){
                    mediaPlayer.stop();
                    bgmmediaPlayer.stop();

                    testbgm.setText("试听");
                    Drawable drawable = getResources().getDrawable(R.drawable.testtts);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    testbgm.setCompoundDrawables(null,null,drawable,null);
                    playimage.setVisibility(View.GONE);
                    buttonflag = false;
                    SpannableStringBuilder style = new SpannableStringBuilder(textexample.getText().toString());
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff323232")), 0, textexample.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textexample.setText(style);
                }
                // Same ordering as the preview: refresh the adapter text before iSNessd runs.
                mComPoseListAdapter.setDubbtext(""+textexample.getText().toString().trim());
                mComPoseListAdapter.notifyDataSetChanged();
                iSNessd();

            }
        });



        //图片缩小点击事件
        mScaleLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the bitmap when the enlarged image closes, so it is not kept while the
                // layout is hidden.
                mScaleImg.setImageBitmap(null);
                mScaleLyaout.setVisibility(View.GONE);
            }
        });


        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // mPosition records the first visible item only when scrolling stops, not on every
                // scroll frame.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    mPosition = mListview.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });



    }
}
