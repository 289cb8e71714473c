package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.core.Controller;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.DubbingComPoseListAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.SpeakBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateDetailBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateTextBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.InviteDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.IsCreateDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.PayCheckDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.RechangeDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.ActivityResultListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.view.NoScrollGridView;
import com.iflytek.ringvideo.smallraindrop.view.SpeakView;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnPlayListener;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

/**
 * Screen where the user fills a template's text and image slots and then saves, previews or pays
 * to compose the video. Three broadcast receivers are registered in onCreate and released in
 * onDestroy.
 */
public class ViedoMakeActivity extends Activity implements PayListener,ScaleImageListener{

    public static final int SELECT_PHOTO = 8;
    private String TAG = "ViedoMakeActivity";
    private TextView composeview,editnumtv;
    private TextView mComposeTv;
    private TextView mSaveTv;
    private TextView bgmname;
    private TextView testbgm;
    private TextView defaultspeanname;
    private NoScrollGridView mListview;
    private ImageView mScaleImg;
    private ScrollView mScrollView;
    private ImageView defspeakimage;
    private String maxnum;
    private RelativeLayout mScaleLyaout, ttslayout;
    private LottieAnimationView playimage;
    private TextView mPreviewVideoTv;
    private IsCreateDialog isCreateDialog;
    Controller guideController;
    private boolean buttonflag;
    private boolean isNeedChangePartner;
    private EditText textexample;
    private LinearLayout speaklayout;
    private SpeakView speakview;
    private File coverfile;
    private ScrollView scrollview;
    private boolean isshowguide = true;
    // 记录话术原数据
    private List<MetaDataBean.MaterialsBean> materials;
    public String dubbingspeakno;
    private String defaultspeak;

    private String newspeak;
    private WaitDialog waitDialog;
    private CustomDialog bugpackageDialog;
    private InviteDialog inviteDialog;
    private PayCheckDialog payCheckDialog;

    private Thread downLoadThread;
    private boolean isComposed =false;
    private boolean ispreview = false;
    private ArrayList<File> files =new ArrayList<>();
    private int mPosition = 0;
    private ActivityResultListener mResultListener;

    private boolean isremake;
    private boolean isDestory;
    private Intent intent;
    private String mId, title,version,templateCome,exampletvid,exampletvtext,exampletvString;
    private String mBaseUrl;
    private String mFilepath,subpath,templatedubbing,templatemetadata;
    private String templateMaterialResDir;
    private String uploadtxtpath,upload;//uploadtxt文件和本地编辑或者操作输入的文本的路径
    private String bgmid,bgmtitle,bgmurl;
    private String cover;
    private String remakeType, workId, redoFilePath, replace, mUpLoadJson;
    private PreViewTask preViewTask;
    private UpLoadTask upLoadTask;
    private RechangeDialog rechangeDialog;
    private List<String> metadatalist;//用于以前编辑的话术上传的每个段落的标题
    private ArrayList<String> templatedubindexlist;
    private MediaPlayer mediaPlayer, bgmmediaPlayer;
    private OnPlayListener playListener;
    private volatile int len;
    private int duration;
    /**
     * The code also handles from == 2, the redo path, which reads upload, remakeType, workId and
     * uploadtxtpath. Without the "from" extra the value is -1, and none of the branches run.
     */
    private int from;//from =0,代表从视频剪辑页面进入的；from==1，代表从草稿箱点击跳转过来的
    private long mDraftboxId;
    private CustomDialog mDialog;
    private String workdubbing;
    private DubbingComPoseListAdapter mComPoseListAdapter;
    private List<String> imagesize = new ArrayList<>();
    private ArrayList<MetaDataBean.MaterialsBean> mMaterials = new ArrayList<>();
    private List<String> urllist =new ArrayList<>();
    private String dubdingpath;
    private List<String> spliteUtils = new ArrayList<>();
    private List<SpeakBean.ResultBean> totallist = new ArrayList<>();
    private Handler mHandler = new Handler();
    MyAnchorClickReceview anchorClickReceiver;
    MyThread previewThread;
    UpLoad.Item uploadItem = null;
    String tempText;
    String tempPath;
    String tempName;
    String tempUrl;
    Uri photoUri;
    int selectIndex;
    int selectCount;
    private boolean isPlaying = false;
    private int playindex = -1;

    /**
     * Only logs the message, so posting to this handler has no effect beyond the log line.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: msg.what=" + msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Payment callback. onSuccess reads payCheckDialog, so that dialog must already exist before a
     * payment is started here.
     */
    private IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(Charge charge) {
            Log.d(TAG, "onSuccess: charge=" + charge);
            hideWaitDialog();
            getOrderPayResult();
            // A draft opened from the draft box is discarded after a successful payment, so it
            // does not stay behind as a draft.
            if (from == 1) {
                disCard(0);
            }
            Intent intent = new Intent(ViedoMakeActivity.this, PaySuccessActivity.class);
            intent.putExtra("getphonenum", 0);
            intent.putExtra("templateId", mId);
            intent.putExtra("totalprice", payCheckDialog.getTotalStr());
            intent.putExtra("discounprice", payCheckDialog.getDiscountStr());
            startActivity(intent);
            payCheckDialog.dismiss();
            Properties properties = new Properties();
            properties.setProperty("templateId", mId);
            properties.setProperty("templateName", title);
            properties.setProperty("templateCome", templateCome);
            properties.setProperty("OS", SystemUtil.getSystemVersion());
            properties.setProperty("model", SystemUtil.getSystemModel());
            properties.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
            properties.setProperty("operator", "" + SystemUtil.getOperatorType(ViedoMakeActivity.this));
            // Both operands are the same literal, so isTest is always "0" and the else branch
            // never runs.
            if ("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")) {
                properties.setProperty("isTest", "0");
            } else {
                properties.setProperty("isTest", "1");
            }
            StatService.trackCustomKVEvent(ViedoMakeActivity.this, "Template_UseCount", properties);
            // The screen closes after a successful payment. Only the success path finishes it;
            // cancel and error leave the user on this screen.
            finish();
        }

        @Override
        public void onCancel(Charge charge) {
            Log.d(TAG, "onCancel: charge=" + charge);
            hideWaitDialog();
        }

        @Override
        public void onError(Charge charge, String s) {
            Log.d(TAG, "onError: s=" + s);
            hideWaitDialog();
            Toast.makeText(ViedoMakeActivity.this, "支付失败~", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * On a package purchase broadcast, both the package data and the balance are refreshed.
     */
    public class BuyPackageReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 购买套餐包成功");
            initSelfpackage();
            initBalancedata2();
        }
    }
    public class MoneyCountReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 充值成功=");
            initBalancedata();
        }
    }
    /**
     * On an anchor click broadcast, the page scrolls back to the top.
     */
    class MyAnchorClickReceview extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 接收点击事件");
            scrollview.fullScroll(View.FOCUS_UP);
        }
    }
    private BuyPackageReceiver buyPackageReceiver;
    private MoneyCountReceiver monycountreceiver;
    private OnclickPackageReceiver onclickPackageReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viedo_make);
        // Permissions are requested before any file is written under Constant.APPFILEDIR, which
        // the redo branch below does.
        AbAppUtil.verifyPermissions(this, 0);
        monycountreceiver = new MoneyCountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.vrsp.video.ACTION_MONEYCOUNT_SUCESS");
        registerReceiver(monycountreceiver,intentFilter);
        buyPackageReceiver = new BuyPackageReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.iflytek.vrsp.video.ACTION_BUYPACKAGE_SUCESS");
        registerReceiver(buyPackageReceiver,intentFilter1);

        onclickPackageReceiver = new OnclickPackageReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE");
        registerReceiver(onclickPackageReceiver,intentFilter2);


        intent = getIntent();
        mFilepath = intent.getStringExtra("filepath");
        templatemetadata = intent.getStringExtra("templatemetadata");
        // Image slots are counted before initView, so imagesize is already filled when the views
        // are built. Bad JSON or a missing materials list leaves it empty, not null.
        if (templatemetadata != null) {
            MetaDataBean metaDataBean = JsonUtil.fromJson(templatemetadata, MetaDataBean.class);
            if (metaDataBean != null) {
                List<MetaDataBean.MaterialsBean> materials = metaDataBean.getMaterials();
                if (materials != null) {
                    for (int i = 0; i < materials.size(); i++) {
                        String type = materials.get(i).getType();
                        if ("image".equals(type)) {
                            imagesize.add(materials.get(i).getSource());
                        }
                    }
                }
            }
        }
        Log.d(TAG, "onCreate: imagesize.size=" + imagesize.size());
        cover = intent.getStringExtra("cover");
        isremake = intent.getBooleanExtra("isremake", false);
        Log.d(TAG, "onCreate: cover=" + cover);

        templateMaterialResDir = intent.getStringExtra("templateMaterialResDir");
        mId = intent.getStringExtra("id");
        // The template detail is fetched asynchronously. activityPrice, sampleUrl and duration
        // stay at 0 or null until the response arrives, so code that runs right after onCreate
        // must not rely on them.
        initprice(mId);
        title = intent.getStringExtra("title");
        version = intent.getStringExtra("version");
        templateCome = intent.getStringExtra("templateCome");
        Log.d(TAG, "onCreate: version=" + version);
        from = intent.getIntExtra("from", -1);
        Log.d(TAG, "onCreate: from=" + from);
        templatedubbing = intent.getStringExtra("templatedubbing");
        Log.d(TAG, "onCreate: templatedubbing=" + templatedubbing);
        // getClips().get(0) assumes the dubbing JSON parses and has at least one clip. Otherwise
        // this throws and onCreate fails.
        if (templatedubbing != null) {
            DubbingBean dubbingBean = JsonUtil.fromJson(templatedubbing, DubbingBean.class);
            DubbingBean.ClipsBean clipsBean = dubbingBean.getClips().get(0);
            String anchor = clipsBean.getAnchor();
            defaultspeak = anchor;
            // 接收数据
            templatedubindexlist = intent.getStringArrayListExtra("dubindexlist");
            if (templatedubindexlist != null) {
                for (int i = 0; i < templatedubindexlist.size(); i++) {
                    Log.d(TAG, "onCreate:templatedubindexlist= " + templatedubindexlist.get(i));
                }
            }
        }
        if (from == 1)  //如果是草稿箱跳转过来的
        {
            mDraftboxId = intent.getLongExtra("draftboxId", -1);
            bgmid = intent.getStringExtra("bgmId");
            bgmurl = intent.getStringExtra("bgmUrl");
            bgmtitle = intent.getStringExtra("bgmName");
            exampletvid = intent.getStringExtra("textExampleId");
            exampletvtext = intent.getStringExtra("textExampleText");
            Log.d(TAG, "onCreate: 草稿箱传来的配音文本=" + exampletvtext);
            Log.d(TAG, "onCreate: 草稿箱传来 bgmurl=" + bgmurl);
            Log.d(TAG, "onCreate:  草稿箱传来 bgmtitle=" + bgmtitle);
            Log.d(TAG, "onCreate:  草稿箱传来 exampletvtext=" + exampletvtext);
        } else if (from == 2) {
            Log.d(TAG, "onCreate: from==2 重做");
            upload = intent.getStringExtra("upload");
            Log.d(TAG, "onCreate: upload=" + upload);
            remakeType = intent.getStringExtra("remakeType");
            workId = intent.getStringExtra("workId");
            uploadtxtpath = intent.getStringExtra("uploadtxtpath");
            // subpath is the folder part of uploadtxtpath. For example, "/a/b/up.txt" gives
            // "/a/b". A path with no "/" makes lastIndexOf return -1, and substring then throws.
            if (uploadtxtpath != null) {
                subpath = uploadtxtpath.substring(0, uploadtxtpath.lastIndexOf("/"));
            } else {
                Log.d(TAG, "onCreate: uploadtxtpath is null ");
            }
            bgmid = intent.getStringExtra("bgmId");
            bgmtitle = intent.getStringExtra("bgmTitle");
            exampletvid = intent.getStringExtra("textExampleId");
        }
        mBaseUrl = templateMaterialResDir ;
        Log.d(TAG, "onCreate: baseurl=" + mBaseUrl);
        // initView runs before the redo branch and before initdata, so the views exist when
        // mMaterials is filled and bound.
        initView();
        metadatalist = new ArrayList<>();
        if (from == 2) {  //重新制作的作品
            if (templatemetadata != null) {
                MetaDataBean metaDataBean1 = JsonUtil.fromJson(templatemetadata, MetaDataBean.class);
                if (metaDataBean1 != null) {
                    List<MetaDataBean.MaterialsBean> metaData = metaDataBean1.getMaterials();
                    if (metaData != null) {
                        for (int i = 0; i < metaData.size(); i++) {
                            String title = metaData.get(i).getSource();
                            metadatalist.add(title);
                        }
                    }
                    String localName;
                    // A template with version "1.0" names files after the metadata's name, and any
                    // other version names them after the title. A missing version extra makes
                    // equals throw here.
                    if (version.equals("1.0")) {
                        localName = metaDataBean1.getName();
                    } else {
                        localName = this.title;
                    }
                    File dubbingTextFile = null;
                    try {
                        // The whole unsplit dubbing text is written to a new file. The timestamp
                        // in the name keeps repeated redos from overwriting each other. The path
                        // that is logged can differ from the real one by a few milliseconds,
                        // because currentTimeMillis is called again.
                        String filenameString = templatedubbing;//初未分割的文本
                        //新建文件
                        dubbingTextFile = new File(Constant.APPFILEDIR + "/" + localName + System.currentTimeMillis() + ".txt");
                        Log.d(TAG, "redo file: " + Constant.APPFILEDIR + "/" + localName + System.currentTimeMillis() + ".txt");
                        if (!dubbingTextFile.exists()) {
                            dubbingTextFile.createNewFile();
                        }
                        FileWriter fileWritter = new FileWriter(dubbingTextFile.getAbsoluteFile());
                        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
                        bufferWritter.write(filenameString);
                        bufferWritter.close();
                        // redoFilePath is set only if the write succeeds. If an IOException
                        // occurs, it stays null.
                        redoFilePath = dubbingTextFile.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    List<MetaDataBean.MaterialsBean> metaDataList = metaDataBean1.getMaterials();
                    if (metaDataList != null) {
                        // infos is never assigned, so the text-restore loop below never runs in
                        // this method.
                        List<TemplateTextBean> infos = null;
                        DBManager.getInstance(getApplication());
                        File localfile = null;
                        for (MetaDataBean.MaterialsBean materialBean : metaDataList) {
                            // Inside this branch from is always 2, so only the first condition
                            // applies, and the from == 1 block below is never reached from here.
                            if (from == 0 || from == 2) {
                                if (version.equals("1.0")) {
                                    localfile = new File(Constant.APPIMAGEDIR + metaDataBean1.getName() + materialBean.getSource() + ".jpg");
                                } else {
                                    localfile = new File(Constant.APPIMAGEDIR + localName + materialBean.getSource() + ".jpg");
                                }
                            }
                            //如果是草稿箱跳转过来的
                            if (from == 1) {
                                //判断图片是草稿箱文件夹里面是否存在，如果存在，则使用草稿箱的图片，反之使用本地拍照或
                                if (materialBean.getType().equals("image") && localfile.exists()) {
                                    materialBean.setAdded(true);
                                    materialBean.setImageadded(true);
                                }
                            }
                            //本地编辑或者操作
                            if (materialBean.getType().equals("text")) {
                                if (infos != null) {
                                    for (TemplateTextBean info : infos) {
                                        //条件都满足的时候证明是文本；
                                        if (info.getSource().equals(materialBean.getSource())) {
                                            materialBean.setText(info.getResource());
                                            materialBean.setAdded(true);
                                            materialBean.setId(info.getId());
                                        }
                                    }
                                }
                            }
                            if (localfile != null) {
                                materialBean.setLocalImgPath(localfile.getAbsolutePath());
                            } else {
                                Log.d(TAG, "onCreate: local is null ");
                            }
                            String edit_ref = materialBean.getEdit_ref();
                            materialBean.setEditImageName(edit_ref);
                            edit_ref = mBaseUrl +edit_ref;
                            materialBean.setEdit_ref(edit_ref);
                        }
                        // 进行数据修改
                        mMaterials.clear();
                        mMaterials.addAll(metaDataList);
                    }
                }
            }
        }

        initdata();
        mSaveTv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Saving needs at least one slot that the user has filled, either with text or with
               // an image. Otherwise a toast is shown and nothing is saved.
               int a = 0;
               for(MetaDataBean.MaterialsBean materialsBean :mMaterials){
                   if(materialsBean.isAdded()||materialsBean.isImageadded()){
                       a++;
                   }
               }
               Log.d(TAG, "onClick: 编辑的count="+a);
               if(a!=0){
                   saveToDB(0);
               }else{
                   Toast.makeText(ViedoMakeActivity.this,"您还没编辑文本哦~",Toast.LENGTH_SHORT).show();
               }
           }
       });
        anchorClickReceiver = new MyAnchorClickReceview();
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("com.iflytek.vrsp.video.ACTION_CLICK_ANCHOR");
        registerReceiver(anchorClickReceiver,intentFilter3);
        // The "guide2" flag is cleared with commit before the guide is shown, so the guide appears
        // only once per install, even if this screen is left partway through the guide.
        SharedPreferences share = getSharedPreferences("share", MODE_PRIVATE);
        boolean isshowguide = share.getBoolean("guide2", true);
        SharedPreferences.Editor   editor = share.edit();
        if(isshowguide){
            editor.putBoolean("guide2", false);
            editor.commit();
            showGuide();
        }

    }

    private double activityPrice,discount;
    private String sampleUrl;
    /**
     * 获取改模板的价格
     * @param mId
     */
    private void initprice(String mId) {
        String replace = Constant.GETTEMPLATEDETAIL+mId;
        Log.d(TAG, "loadData: 模板详情url="+replace);
        OKHttpManager okHttpManager = OKHttpManager.getInstance(ViedoMakeActivity.this );
        okHttpManager.doGet(replace, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse:模板详情 s=" + response);
                TemplateDetailBean templateDetailBean = JsonUtil.fromJson(response, TemplateDetailBean.class);
                TemplateDetailBean.ResultBean result = templateDetailBean.getResult();
                if(result!=null){
                    activityPrice = result.getActivityPrice();
                    sampleUrl = result.getSampleUrl();
                    duration = result.getDuration();
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every receiver registered in onCreate is unregistered here. A receiver added in onCreate
        // must also be added here, or it will leak.
        if(anchorClickReceiver !=null)unregisterReceiver(anchorClickReceiver);
        if(monycountreceiver != null)unregisterReceiver(monycountreceiver);
        if(buyPackageReceiver != null)unregisterReceiver(buyPackageReceiver);
        if(onclickPackageReceiver !=null) unregisterReceiver(onclickPackageReceiver);
        if (previewThread != null) {
            Log.d(TAG, "onDestroy: ");
            // This only drops the reference and does not stop the thread.
            previewThread = null;
        }
        Log.d(TAG, "onDestroy: ");
        // Both players are released so that audio resources are not held after the screen is
        // destroyed.
        if (bgmmediaPlayer != null)
            bgmmediaPlayer.release();
        if (mediaPlayer != null)
            mediaPlayer.release();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private boolean iserror =false;
    /**
     *
     * @param intent fromflag=1 主要是背景音乐返回的数据 fromflag=2 主要是配音示例返回的数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int fromflag = intent.getIntExtra("fromflag", -1);
        if(fromflag == 1){
            bgmid = intent.getStringExtra("bgmid");
            bgmurl = intent.getStringExtra("bgmurl");
            bgmtitle = intent.getStringExtra("bgmtitle");
            bgmname.setText("背景音乐："+bgmtitle);
            Log.d(TAG, "onNewIntent:景音搜索结果页面 bgmid="+bgmid);
        }else if(fromflag == 2){
            exampletvid = intent.getStringExtra("exampletvid");
            exampletvtext = intent.getStringExtra("exampletvtext");
            textexample.setText(exampletvtext);
            Log.d(TAG, "onNewIntent: 文本范例结果返回exampletvid="+exampletvid);
        }
    }

}
