package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.NeesChangePartnerBean;
import com.iflytek.ringvideo.smallraindrop.bean.RenameBean;
import com.iflytek.ringvideo.smallraindrop.bean.RendBean;
import com.iflytek.ringvideo.smallraindrop.bean.SpeakBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.InviteDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AbFileUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.Util;
import com.iflytek.ringvideo.smallraindrop.view.SpeakView;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class ViedoMakeActivity extends Activity implements PayListener, ScaleImageListener {
    private String bgmid;
    private MediaPlayer bgmmediaPlayer;
    private String bgmurl;
    private TextView testbgm;
    private boolean buttonflag;
    private EditText textexample;
    private LottieAnimationView playimage;//播放动画
    private TextView composeview;
    private RelativeLayout ttslayout;
    private LinearLayout speaklayout;
    Controller guideController;
    private String defaultspeak;
    private TextView defaultspeanname;
    private ImageView defspeakimage;
    private Thread downLoadThread;
    String extraString;
    private String mBaseUrl;
    private TextView mComposeTv;
    private String mUpLoadJson;
    private MediaPlayer mediaPlayer;
    private String newspeak;
    private PreViewTask preViewTask;
    private SpeakView speakview;
    private String TAG = "ViedoMakeActivity";
    private ArrayList<MetaDataBean.MaterialsBean> mMaterials = new ArrayList<>();
    private List<String> imagesize = new ArrayList<>();
    private List<String> urllist = new ArrayList<>();
    private List<SpeakBean.ResultBean> totallist = new ArrayList<>();
    UpLoad.Item uploadItem = null;
    private ArrayList<File> files = new ArrayList<>();
    private boolean isPlaying = false;
    private int playindex = -1;

    /**
     * Stops both players and puts the listen button, animation and text colour back to the idle
     * state; playindex -1 means no clip is current.
     */
    public void init() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (bgmmediaPlayer != null) {
            bgmmediaPlayer.stop();
        }
        testbgm.setText("试听");
        Drawable drawable = getResources().getDrawable(R.drawable.testtts);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        testbgm.setCompoundDrawables(null, null, drawable, null);
        playimage.setVisibility(View.GONE);
        playindex = -1;
        isPlaying = false;
        buttonflag = false;
        // Reapplying a single dark colour over the whole text clears any highlight left from
        // playback; an empty text gives a zero-length span.
        SpannableStringBuilder builder = new SpannableStringBuilder(textexample.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff323232"));
        builder.setSpan(colorSpan, 0, textexample.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textexample.setText(builder);

    }

    /**
     * Shows three guide pages in order: speaker area, speech area, then compose button. alwaysShow
     * makes them appear on every call, not only the first time.
     */
    public void showGuide() {
        GuidePage page = GuidePage.newInstance()
                .addHighLight(speaklayout, HighLight.Shape.ROUND_RECTANGLE)
                .setLayoutRes(R.layout.dialog_guide_speak, R.id.junptv)
                .setEverywhereCancelable(true);//任意点击，消失
        GuidePage page1 = GuidePage.newInstance()
                .addHighLight(ttslayout, HighLight.Shape.ROUND_RECTANGLE)
                .setLayoutRes(R.layout.dialog_guide_tts, R.id.junptv)
                .setEverywhereCancelable(true);//任意点击，消失
        GuidePage page2 = GuidePage.newInstance()
                .addHighLight(composeview, HighLight.Shape.ROUND_RECTANGLE)
                .setLayoutRes(R.layout.dialog_guide_edit, R.id.junptv)
                .setEverywhereCancelable(true);//任意点击，消失
        guideController = NewbieGuide.with(ViedoMakeActivity.this)
                .setLabel("2")
                .setOnPageChangedListener(new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int i) {
                        Log.d(TAG, "onPageChanged: i=" + i);
                    }
                })
                .alwaysShow(true)
                .addGuidePage(page)
                .addGuidePage(page1)
                .addGuidePage(page2)
                .show();
        // Only the first two pages get a skip handler; the third page relies on its
        // cancel-anywhere setting to close.
        page.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view) {
                TextView tv = view.findViewById(R.id.junptv);
                tv.setText("跳过");
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(16);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the controller closes every remaining page, not just the
                        // current one.
                        guideController.remove();
                    }
                });
            }
        });

        page1.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view) {
                TextView tv = view.findViewById(R.id.junptv);
                tv.setText("跳过");
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(16);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        guideController.remove();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // bgmmediaPlayer is stopped only under the mediaPlayer null check, so this assumes
            // both players are created together.
            bgmmediaPlayer.stop();
            testbgm.setText("试听");
            playindex = -1;
            isPlaying = false;
            Drawable drawable = getResources().getDrawable(R.drawable.testtts);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            testbgm.setCompoundDrawables(null, null, drawable, null);
            playimage.setVisibility(View.GONE);
            buttonflag = false;
            SpannableStringBuilder builder = new SpannableStringBuilder("" + textexample.getText().toString());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff323232"));
            builder.setSpan(colorSpan, 0, textexample.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textexample.setText(builder);
        }
    }


    /*
      单个tts结果
     */
    private void testTTS(final String speakerNo, final int speed, final String text, final int index) throws Exception {

        // The request is issued from a new thread and the field keeps only the latest one;
        // callbacks from earlier threads still run and write into urllist.
        downLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Constant.REND;
                Map<String, String> map = new HashMap<>();
                map.put("speakerNo", speakerNo);
                map.put("text", "" + text);
                map.put("speed", "" + speed);
                Log.d(TAG, "run: map=" + map.toString());
                Log.d(TAG, "run: index=" + index);
                OKHttpManager.getInstance(MyBaseApplication.getContext()).doGet(url, map, new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Clearing playindex before each request means that while a request is in
                        // flight, no clip other than index 0 matches the "previous clip" check.
                        playindex = -1;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        Log.d(TAG, "onResponse:合成音频 s=" + s);
                        if (s != null) {
                            RendBean rendBean = JsonUtil.fromJson(s, RendBean.class);
                            if ("0000".equals(rendBean.getCode())) {
                                String url = rendBean.getResult();//音频url
                                if (url != null) {

                                    // The slot at index is replaced in place, so urllist must
                                    // already hold at least index+1 entries before this callback
                                    // runs; otherwise remove throws.
                                    urllist.remove(index);
                                    urllist.add(index, url);

                                    // Clip 0 always starts playback and the background track,
                                    // resetting playindex to 0; later clips start only when they
                                    // are the next in sequence and nothing is playing, so clips
                                    // that arrive out of order are stored but not started here.
                                    if (index == 0) {
                                        playindex = index;
                                        startplay(url);
                                        if (bgmid != null) { //用户选择的背景音
                                            Log.d(TAG, "onResponse:播放选择的背景音 bgmurl=" + bgmurl);
                                            startbgmplay(bgmurl);
                                        } else {                     //系统默认背景音
                                            // With no chosen background track, bgmurl is
                                            // overwritten with the default file under mBaseUrl, so
                                            // a later call also sees this value.
                                            bgmurl = mBaseUrl + "bgm.mp3";//默认背景音audio
                                            Log.d(TAG, "onResponse: 播放默认的背景音=" + bgmurl);
                                            startbgmplay(bgmurl);
                                        }
                                    } else if (playindex == (index - 1) && !isPlaying) {//大于0的序列挨着下一个
                                        playindex = index;
                                        startplay(url);
                                        if (bgmid != null) { //用户选择的背景音
                                            Log.d(TAG, "onResponse:播放选择的背景音 bgmurl=" + bgmurl);
                                            startbgmplay(bgmurl);
                                        } else {                     //系统默认背景音
                                            bgmurl = mBaseUrl + "bgm.mp3";//默认背景音audio
                                            Log.d(TAG, "onResponse: 播放默认的背景音=" + bgmurl);
                                            startbgmplay(bgmurl);
                                        }
                                    }
                                }


                            } else {
                                hideWaitDialog();
                                Log.d(TAG, "onResponse: 试听失败");
                                Toast.makeText(MyBaseApplication.getContext(), "合成音频失败", Toast.LENGTH_SHORT).show();
                                // The reset below runs only if the speech player exists; it also
                                // stops bgmmediaPlayer, so both players are expected to be created
                                // together.
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    bgmmediaPlayer.stop();
                                    testbgm.setText("试听");
                                    playindex = -1;
                                    isPlaying = false;
                                    Drawable drawable = getResources().getDrawable(R.drawable.testtts);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    testbgm.setCompoundDrawables(null, null, drawable, null);
                                    playimage.setVisibility(View.GONE);
                                    buttonflag = false;
                                    SpannableStringBuilder builder = new SpannableStringBuilder("" + textexample.getText().toString());
                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff323232"));
                                    builder.setSpan(colorSpan, 0, textexample.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textexample.setText(builder);
                                }
                            }
                        }
                    }
                });
            }
        });
        downLoadThread.start();
    }


    /*
    加载主播
     */
    private void initspeak() {
        String url = Constant.GETSPEAKERS;//获取主播列表
        Log.d(TAG, "initspeak: url=" + url);

        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {

                Log.d(TAG, "onResponse:加载主播 s=" + s);
                if (s != null) {
                    SpeakBean spbean = JsonUtil.fromJson(s, SpeakBean.class);
                    if ("0000".equals(spbean.getCode())) {

                        List<SpeakBean.ResultBean> result = spbean.getResult();
                        if (result != null) {

                            totallist.clear();
                            totallist.addAll(result);
                            Log.d(TAG, "onResponse: defaultspeak=" + defaultspeak);
                            Log.d(TAG, "onResponse: new speak=" + newspeak);
                            Log.d(TAG, "onResponse: dubbingspeakno=" + dubbingspeakno);
                            // from selects which speaker number is looked up: 0 uses defaultspeak,
                            // any other value uses newspeak. Each match overwrites the avatar and
                            // name, so the last match wins.
                            for (int i = 0; i < totallist.size(); i++) {
                                if (from == 0) {
                                    // getNo() is called on the list entry, so a speaker with a
                                    // null number throws here, while a null defaultspeak only
                                    // fails to match.
                                    if (totallist.get(i).getNo().equals(defaultspeak)) {
                                        Glide.with(ViedoMakeActivity.this)
                                                .load(totallist.get(i).getAvatarUrl())
                                                .into(defspeakimage);
                                        defaultspeanname.setText(totallist.get(i).getName());
                                    }

                                } else {
                                    if (totallist.get(i).getNo().equals(newspeak)) {
                                        Glide.with(ViedoMakeActivity.this)
                                                .load(totallist.get(i).getAvatarUrl())
                                                .into(defspeakimage);

                                        defaultspeanname.setText(totallist.get(i).getName());
                                    }


                                }
                            }
                        }
                    }
                }

            }
        });
    }

    public String dubbingspeakno;

    /*
     判断是否需要修改代理商
     */
    private void iSNessd() {
        String url = Constant.ISNEEDCHANGEPARTNER;//判断是否需要修改代理商
        Log.d(TAG, "iSNessd: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 是否修理代理商s=" + s);
                if (s != null) {
                    NeesChangePartnerBean partnerBean = JsonUtil.fromJson(s, NeesChangePartnerBean.class);
                    if ("0000".equals(partnerBean.getCode())) {
                        NeesChangePartnerBean.ResultBean result = partnerBean.getResult();
                        // getResult() is used without a null check, so a success code with no
                        // result object throws here.
                        isNeedChangePartner = result.isNeedChangePartner();
                        Log.d(TAG, "onResponse:isNeedChangePartner= " + isNeedChangePartner);
                        if (isNeedChangePartner) {
                            showInviteDialog();
                        } else {
                            // The value passed on chooses the branch in coutMaterail: 2 redoes the
                            // work or shows payment, 3 goes to payment after a preview when from
                            // is 2.
                            if (from == 2) {
                                if (isremake) {
                                    coutMaterail(2);
                                } else {
                                    coutMaterail(3);
                                }
                            } else {
                                coutMaterail(2);
                            }

                        }

                    }
                }
            }
        });
    }

    /*
    修理代理商弹窗
     */
    private InviteDialog inviteDialog;

    private void showInviteDialog() {
        // The dialog and its listeners are built once and reused on later calls.
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(this);
            inviteDialog.setNexLisetener(new InviteDialog.OnNexLisetener() {
                @Override
                public void nextlistener(String partnerId) {
                    bindparnter(partnerId);
                    Log.d(TAG, "bindparnter: id=" + partnerId);
                }
            });
            inviteDialog.setJunpListener(new InviteDialog.OnJunpListener() {
                @Override
                public void jumpLIstener() {
                    // Skipping binds partner id -1, both in the URL and in the JSON body; on
                    // success the flow continues as if a partner were bound.
                    String url = Constant.BINDGPARTNER + -1;
                    String url2 = "{\"partnerId\":" + -1 + "}";
                    OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, url2, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            Log.d(TAG, "onResponse: s=" + s);
                            if (s != null) {
                                RenameBean renameBean = JsonUtil.fromJson(s, RenameBean.class);
                                if ("0000".equals(renameBean.getCode())) {
                                    inviteDialog.dismiss();
                                    coutMaterail(2);
                                }
                            }
                        }
                    });
                }
            });

        }
        inviteDialog.show();
    }

    /*
    修理代理商
     */
    private void bindparnter(String id) {
        String url = Constant.BINDGPARTNER + id;
        // The id goes unquoted into the JSON body, so it must be numeric text to give valid JSON.
        String url2 = "{\"partnerId\":" + id + "}";
        OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, url2, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: s=" + s);
                if (s != null) {
                    RenameBean renameBean = JsonUtil.fromJson(s, RenameBean.class);
                    if ("0000".equals(renameBean.getCode())) {
                        inviteDialog.dismiss();
                        coutMaterail(2);
                    }
                }
            }
        });
    }

    /*
    统计所有图片是否满足要求
     */
    private void coutMaterail(int b) {
        // Counts the materials that have an image added and compares this with the number of
        // required images: some but not all leads to a prompt, none leads to a toast, all of them
        // leads on to the action picked by b.
        int size = imagesize.size();
        int count = 0;
        for (MetaDataBean.MaterialsBean item : mMaterials) {
            if (item.isImageadded()) {
                count++;
            }
        }
        // A partial set needs a network connection before the prompt dialog appears; without one
        // the method returns early and skips the delayed re-enable below.
        if (count != 0 && count < imagesize.size()) {
            mComposeTv.setEnabled(true);//如果当前不可点 回复
            Log.d(TAG, "coutMaterail: count < imagesize.size()");
            if (!AbAppUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, "检查网络后重试哦`", Toast.LENGTH_SHORT).show();
                return;
            }
            txtkamyellow();
        } else if (count == 0 && count != size) {
            mComposeTv.setEnabled(true);//如果当前不可点 回复
            Toast.makeText(this, "您还未编辑图片", Toast.LENGTH_SHORT).show();
        } else if (size <= count) {

            Log.d(TAG, "coutMaterail: size< =count");
            if (from == 2) {
                // When from is 2: 1 previews, 3 goes to payment, and any other value, including 2,
                // redoes the work. In other modes 1 previews and any other value goes to payment.
                if (b == 1) { //预览
                    showWaitDialog();
                    preViewTask = new PreViewTask();
                    preViewTask.execute((String[]) null);
                } else if (b == 3) {//预览成功去支付
                    Log.d(TAG, "coutMaterail: 预览成功去支付");
                    showPayCheckDialog();
                } else { // 作品重做
                    Log.d(TAG, "作品重做: ");

                    showWaitDialog();
                    new RetryTask().execute((String[]) null); //作品重做
                }

            } else {
                // Playback in the speaker view is stopped before a preview or payment so it does
                // not overlap with what comes next.
                if (speakview.isPlay()) {//设计app时候 播放时候
                    speakview.stop();
                }
                if (b == 1) {//预览
                    showWaitDialog();
                    preViewTask = new PreViewTask();
                    preViewTask.execute((String[]) null);
                } else {
                    showPayCheckDialog();
                }
            }
        }
        // Re-enables the compose button 500 ms later in every path except the early return for no
        // network.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mComposeTv.setEnabled(true);
            }
        }, 500);
    }

    /*
    显示无图彩色谈论框
     */
    private void txtkamyellow() {

        showCustomDialog(2);//显示未编辑加图片

    }


    private void composeMaterial() {
        UpLoad upload = new UpLoad();
        ArrayList<UpLoad.Item> items = new ArrayList<>();
        // files is rebuilt on each call, so it holds only the images of this upload, in material
        // order.
        files.clear();
        for (MetaDataBean.MaterialsBean material : mMaterials) {
            if (material.isAdded()) {
                uploadItem = new UpLoad.Item();
                uploadItem.setSource(material.getSource());
                uploadItem.setType(material.getType());
                // Text materials send their text as the resource; all other types are treated as
                // images with a local path.
                if (material.getType().equals("text")) {
                    uploadItem.setResource(material.getText());
                    Log.d(TAG, "composeMaterial:item.getText()=  " + material.getText());
                } else {
                    File preItemFile = new File(material.getLocalImgPath());
                    // The image is copied into the app cache under the same file name, so two
                    // materials whose files share a name write to the same cache file.
                    File compressedItemFile = new File(Constant.APPCACHEDIR + preItemFile.getName());
                    Log.d(TAG, "tmp file name :" + compressedItemFile.getAbsolutePath());
                    try {
                        AbFileUtil.copySdcardFile(material.getLocalImgPath(), compressedItemFile.getAbsolutePath());
                        Log.d(TAG, "pre item file size:" + compressedItemFile.length());
                        // Width and height come as strings and are parsed here; a non-numeric
                        // value throws, and the empty catch then lets the copy go on unresized.
                        Util.zipImage(compressedItemFile.getAbsolutePath(), Integer.parseInt(material.getWidth()), Integer.parseInt(material.getHeight()), 20f);
                    } catch (Exception e) {
                    }
                    Log.d(TAG, "compressed item file size:" + compressedItemFile.length());
                    files.add(compressedItemFile);
                    int t = material.getLocalImgPath().lastIndexOf("/");
                    // The resource is the file name after the last "/" in the path; a path with no
                    // slash gives the whole path, because lastIndexOf returns -1.
                    uploadItem.setResource(material.getLocalImgPath().substring(t + 1));
                }
                items.add(uploadItem);
            }
        }
        upload.setItems(items);
        // The upload JSON names each image only by file name; the files themselves are kept
        // separately in files.
        mUpLoadJson = JsonUtil.toJson(upload);
        if (!TextUtils.isEmpty(mUpLoadJson)) {
            Log.d(TAG, "composeMaterial: uploadjson=" + mUpLoadJson);
        } else {
            Log.d(TAG, "composeMaterial: uploadjson is null");
        }

    }

    private int from;
    private boolean isremake;
    private boolean isNeedChangePartner;
    private Handler mHandler = new Handler();

}
