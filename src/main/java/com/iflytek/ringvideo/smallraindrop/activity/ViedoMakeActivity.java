/*
 * Runs the screen where a video template's text and picture slots are filled in before the work is
 * saved as a draft, previewed or paid for. The intent's from extra picks the source (0 template, 1
 * draft, 2 redo of a work). onCreate and initView parse the metadata and dubbing JSON, and
 * ReadThread or TetryReadThread then refill mMaterials, the list DubbingComPoseListAdapter shows
 * and edits. A listen button splits the dubbing text, fetches one synthesized clip per piece and
 * chains them on mediaPlayer. Preview, redo and pay each zip the edited materials with a rewritten
 * dubbing JSON and post it; preview then polls in MyThread, and pay goes through PayCheckDialog,
 * whose onPay starts UpLoadTask.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.DubbingComPoseListAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.Bean;
import com.iflytek.ringvideo.smallraindrop.bean.BuyTemplateBean;
import com.iflytek.ringvideo.smallraindrop.bean.DraftBoxItem;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.GetResultBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.NeesChangePartnerBean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.bean.PreviewRendBean;
import com.iflytek.ringvideo.smallraindrop.bean.RenameBean;
import com.iflytek.ringvideo.smallraindrop.bean.RendBean;
import com.iflytek.ringvideo.smallraindrop.bean.RetryBean;
import com.iflytek.ringvideo.smallraindrop.bean.SelfBuniessAccountBean;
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
import com.iflytek.ringvideo.smallraindrop.listener.AsyncListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AbDateUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AbFileUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AsyncTaskUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.PhotoUtils;
import com.iflytek.ringvideo.smallraindrop.utils.SpliteUtils;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.utils.Util;
import com.iflytek.ringvideo.smallraindrop.utils.system.Logging;
import com.iflytek.ringvideo.smallraindrop.view.NoScrollGridView;
import com.iflytek.ringvideo.smallraindrop.view.SpeakView;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnPlayListener;
import com.tencent.stat.StatService;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频编辑界面
 * 视频材料集合，可编辑文本，图片替换，音频选择设置
 *
 * Screen where the user fills a template's text and image slots and then saves, previews or pays
 * to compose the video. Three broadcast receivers are registered in onCreate and released in
 * onDestroy. It receives pay callbacks from PayCheckDialog and handles image scaling.
 */
public class ViedoMakeActivity extends Activity implements PayListener,ScaleImageListener{

    /**
     * Same value as the literal request code 8 that the cover picker is started with and that
     * onActivityResult tests for; changing this constant does not change those literals.
     */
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
    /**
     * Maximum length of the dubbing text, taken as a string from the max field of the material
     * whose source matches the first dubbing clip. The text watcher parses it with
     * Integer.parseInt on every change, so it must hold digits before the first edit. It is also
     * passed to TextExampleActivity so the picked example fits.
     */
    private String maxnum;
    private RelativeLayout mScaleLyaout, ttslayout;
    private LottieAnimationView playimage;//播放动画
    private TextView mPreviewVideoTv;
    /**
     * Created on first use in showCreateDialog and then reused. Its dismiss listener is what
     * interrupts and drops the preview polling thread.
     */
    private IsCreateDialog isCreateDialog;
    /**
     * Handle returned when the newbie guide is shown; the skip labels on its pages call remove on
     * it.
     */
    Controller guideController;
    /**
     * True from the moment a listen request starts until it is stopped or finishes. The listen
     * button uses it to tell "loading, not yet playing" from idle, and startplay's prepared
     * callback only starts audio while it is true, so clearing it makes a late prepare do nothing.
     */
    private boolean buttonflag;
    /**
     * Latest answer of the partner check in iSNessd; when true, compose opens the invite dialog
     * instead of counting materials.
     */
    private boolean isNeedChangePartner;
    /**
     * Holds the dubbing text: the listen button reads it, every edit is pushed into the adapter,
     * and saveToDB stores it with the draft.
     */
    private EditText textexample;//文案
    private LinearLayout speaklayout;
    /**
     * Speaker widget that initView hides but still feeds with dubbing data; preview, compose and
     * the pay dialog stop it when it is playing or loading.
     */
    private SpeakView speakview;
    /**
     * JPEG file written from the cropped cover in onUploadZipReady and posted as the cover part of
     * the order request.
     */
    private File coverfile;
    private ScrollView scrollview;
    private boolean isshowguide = true;
    // 记录话术原数据
    private List<MetaDataBean.MaterialsBean> materials;
    /**
     * Set from the first dubbing clip in initView and from the speaker picker in onActivityResult.
     * It is the speakerNo of each listen request, the anchor written into every clip when packing,
     * and the speakerId of preview, order and redo requests.
     */
    public String dubbingspeakno;//给下一个界面传递实体主播no用来判断更换主播的实体标记
    /**
     * Anchor of the template dubbing's first clip. saveToDB compares dubbingspeakno with it and
     * rewrites the draft's dubbing JSON only when they differ; initspeak shows this speaker when
     * from is 0.
     */
    private String defaultspeak;//默认发音人

    /**
     * Anchor of the working dubbing's first clip; initspeak uses it to pick the avatar and name
     * shown whenever from is not 0.
     */
    private String newspeak;
    private WaitDialog waitDialog;//加载动画
    /**
     * Dialog for the package-exhausted answer (code 0055); created once and relabelled each time
     * it is shown.
     */
    private CustomDialog bugpackageDialog;
    /*
    修理代理商弹窗
     */
    private InviteDialog inviteDialog;
    /**
     * Created lazily in showPayCheckDialog. The purchase and recharge receivers return early while
     * it is null, and the balance, package and order callbacks write into it or read the order
     * name and prices from it.
     */
    private PayCheckDialog payCheckDialog;

    /**
     * Thread of the most recent testTTS call; each call replaces it, and the thread only enqueues
     * the request before ending.
     */
    private Thread downLoadThread;
    private boolean isComposed =false;
    private boolean ispreview = false;
    /**
     * Files to zip for the next upload. composeMaterial clears it and adds compressed images; the
     * packing task then adds the upload JSON and dubbing file. The upload callbacks, and a failed
     * zip, delete every file listed here.
     */
    private ArrayList<File> files =new ArrayList<>();
    /**
     * First visible grid position, recorded each time scrolling comes to rest.
     */
    private int mPosition = 0;
    /**
     * Receiver of activity results other than speaker, music and text picks. It is the adapter
     * normally and null while the cover picker and cropper run, so onActivityResult handles the
     * cover itself in that window.
     */
    private ActivityResultListener mResultListener;

    /**
     * Redo flag from the intent; in redo mode iSNessd sends a true value to coutMaterail(2), which
     * runs RetryTask, and a false one to coutMaterail(3), which opens the pay dialog.
     */
    private boolean isremake;
    private boolean isDestory;
    private Intent intent;
    /**
     * mId is the template id sent with price, preview, order and draft data. A version equal to
     * "1.0" selects .txt cache names and the bgm field of the dubbing; any other value, null
     * included, selects .json names and the music field. templateCome only feeds analytics.
     */
    private String mId, title,version,templateCome,exampletvid,exampletvtext,exampletvString;
    /**
     * Copy of templateMaterialResDir; it is prefixed onto each material's edit_ref and is the
     * folder of the default bgm.mp3.
     */
    private String mBaseUrl;
    /**
     * mFilepath is the metadata file the readers parse. subpath is the folder of the redo upload
     * text, e.g. "/d/w/upload.txt" gives "/d/w"; redo image resources are resolved against it.
     */
    private String mFilepath,subpath,templatedubbing,templatemetadata;
    private String templateMaterialResDir;//模板原料的跟路径
    private String uploadtxtpath,upload;//uploadtxt文件和本地编辑或者操作输入的文本的路径
    /**
     * Background music choice. A non-null bgmid means the user picked a track; without one the
     * listen feature plays bgm.mp3 under mBaseUrl and writes that address into bgmurl, which
     * packing later copies into the dubbing JSON.
     */
    private String bgmid,bgmtitle,bgmurl;
    private String cover;//封面
    /**
     * remakeType and workId go into the redo request. redoFilePath points at the dubbing text copy
     * written in onCreate. replace is the template's default dubbing text. mUpLoadJson is the
     * material description built by composeMaterial and written to the upload file.
     */
    private String remakeType, workId, redoFilePath, replace, mUpLoadJson;
    private PreViewTask preViewTask;
    private UpLoadTask upLoadTask;
    /**
     * Recharge prompt shown for the balance-short answer (code 0054); a fresh instance is built
     * every time.
     */
    private RechangeDialog rechangeDialog;
    /**
     * Filled only when from is 2, one source per material in metadata order, so position k here
     * lines up with position k of the materials list TetryReadThread updates.
     */
    private List<String> metadatalist;//用于以前编辑的话术上传的每个段落的标题
    /**
     * Entries are strings parsed as integers. saveToDB reads the first one as a zero-based index
     * into the materials, while TetryReadThread compares position k with that entry minus one.
     */
    private ArrayList<String> templatedubindexlist;//配音对应的原料下标
    /**
     * Created by initMedia and initBgmMedia near the end of initView and released in onDestroy;
     * mediaPlayer plays the speech clips, bgmmediaPlayer loops the background music.
     */
    private MediaPlayer mediaPlayer, bgmmediaPlayer;
    /**
     * Told when background music starts, provided it is set and isDestory is false.
     */
    private OnPlayListener playListener;
    /**
     * Length of the dubbing text after each edit, written by the text watcher.
     */
    private volatile int len;
    /**
     * Template duration from the detail request in initprice; it stays 0 if that request fails.
     */
    private int duration;
    /**
     * Besides the two values noted, 2 marks a redo of a finished work and -1 means the extra was
     * absent.
     */
    private int from;//from =0,代表从视频剪辑页面进入的；from==1，代表从草稿箱点击跳转过来的
    /**
     * Draft row id from the intent in draft mode, -1 if absent. It is part of draft image file
     * names and the key used to update or delete the draft's rows.
     */
    private long mDraftboxId;//添加时候的id
    private CustomDialog mDialog;
    /**
     * Dubbing JSON sent with a render: the template's for from 0 and other values, the draft's for
     * 1, the work's for 2. Each packing task rewrites its music and every clip's anchor and speed,
     * then stores the result back here.
     */
    private String workdubbing;
    /**
     * Grid adapter over mMaterials; it is also given the anchor, speed and dubbing text so the
     * slots can use them.
     */
    private DubbingComPoseListAdapter mComPoseListAdapter;
    /**
     * Sources of the template's image materials. Its size is how many pictures coutMaterail
     * requires before a preview or order may proceed.
     */
    private List<String> imagesize = new ArrayList<>();
    /**
     * The adapter holds this same list, so the readers clear and refill it instead of replacing it
     * and then notify the adapter.
     */
    private ArrayList<MetaDataBean.MaterialsBean> mMaterials = new ArrayList<>();//原料数组
    /**
     * One entry per listen segment in order; "_" marks a segment whose audio URL has not arrived,
     * and the URL replaces it when it does.
     */
    private List<String> urllist =new ArrayList<>();
    /**
     * Cache path of the dubbing file written by the packing tasks: dubbing.txt for version 1.0,
     * dubbing.json otherwise.
     */
    private String dubdingpath;
    /**
     * Segments of the listen text from SpliteUtils; startplay's prepared callback finds the
     * current one inside the text to colour what has been spoken.
     */
    private List<String> spliteUtils = new ArrayList<>();
    /**
     * Speaker list from initspeak. The picker's result pos indexes into it, so both must see the
     * list in the same order.
     */
    private List<SpeakBean.ResultBean> totallist = new ArrayList<>();
    /**
     * Main-thread handler used to re-enable the compose button 500 ms after a compose or pay
     * attempt.
     */
    private Handler mHandler = new Handler();
    /**
     * Registered in onCreate for the anchor-click broadcast and unregistered in onDestroy.
     */
    MyAnchorClickReceview anchorClickReceiver;
    /**
     * Polling thread of the current preview. Code that stops polling interrupts it and sets this
     * field to null; onBackPressed reads a non-null value as a preview still rendering.
     */
    MyThread previewThread;
    /**
     * Item under construction in composeMaterial, replaced for each added material.
     */
    UpLoad.Item uploadItem = null;
    String tempText;
    String tempPath;
    String tempName;
    String tempUrl;
    Uri photoUri;
    int selectIndex;
    int selectCount;
    private boolean isPlaying = false;//语音是否正在播放
    /**
     * Index in urllist of the segment playing or last started, -1 when idle; each listen request
     * resets it as it begins.
     */
    private int playindex = -1;
    /**
     * It comes from the first template clip, then from the working dubbing, and last from the
     * speaker picked in onActivityResult.
     */
    int speed;//语速
    /**
     * Watermarked video URL from the finished preview, handed to PreviewVideoActivity.
     */
    String extraInfo;
    //充值订单号
    private String orderId;
    String extraString;
    /**
     * Output of the cover crop. When non-null, onUploadZipReady writes it to a file and sends it
     * as the order's cover.
     */
    Uri coverUri;
    /**
     * Id returned by the preview submit; MyThread polls with it and updateShowStatus posts it.
     */
    String previewId;
    /**
     * Remaining count of the template_num package from initSelfpackage; while positive, every
     * price refresh shows a total of ￥0.00.
     */
    int composeCount;
    /**
     * Text resource of the redo upload item matched to the dubbing material; TetryReadThread shows
     * it in the dubbing box when it finishes.
     */
    String currentSpeakKey;

    /**
     * Logs the what code of each message and passes it on to the default handling.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: msg.what=" + msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Listener handed to DripPayOne.createPayment for the aggregated payment route; its success
     * path matches the balance-paid path in UpLoadTask.
     */
    private IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(Charge charge) {
            Log.d(TAG, "onSuccess: charge=" + charge);
            hideWaitDialog();
            // Queries the order with the id taken from the order response; the answer is only
            // logged.
            getOrderPayResult();
            // In draft mode the draft is deleted with key 0, which leaves finishing to the finish
            // call at the end of this method.
            if (from == 1) {
                disCard(0);
            }
            // The success screen shows the prices as they stand in the pay dialog, so the dialog
            // is read before it is dismissed.
            Intent intent = new Intent(ViedoMakeActivity.this, PaySuccessActivity.class);
            intent.putExtra("getphonenum", 0);
            intent.putExtra("templateId", mId);
            intent.putExtra("totalprice", payCheckDialog.getTotalStr());
            intent.putExtra("discounprice", payCheckDialog.getDiscountStr());
            startActivity(intent);
            payCheckDialog.dismiss();
            // Builds the property set of the Template_UseCount analytics event from template and
            // device details.
            Properties properties = new Properties();
            properties.setProperty("templateId", mId);
            properties.setProperty("templateName", title);
            properties.setProperty("templateCome", templateCome);
            properties.setProperty("OS", SystemUtil.getSystemVersion());
            properties.setProperty("model", SystemUtil.getSystemModel());
            properties.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
            properties.setProperty("operator", "" + SystemUtil.getOperatorType(ViedoMakeActivity.this));
            if ("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")) {
                properties.setProperty("isTest", "0");
            } else {
                properties.setProperty("isTest", "1");
            }
            StatService.trackCustomKVEvent(ViedoMakeActivity.this, "Template_UseCount", properties);
            // Closes the editor; the user continues on the success screen started above.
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
            // Only the wait dialog is closed; the pay dialog stays open so the user can retry.
            hideWaitDialog();
            Toast.makeText(ViedoMakeActivity.this, "支付失败~", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * After a package purchase broadcast, reloads the package count and the account balance into
     * the open pay dialog.
     */
    public class BuyPackageReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 购买套餐包成功");
            // Both refreshers write into the pay dialog, so nothing is done before it exists.
            if (payCheckDialog == null) return;
            initSelfpackage();
            // This variant refreshes only the balance text, not the price lines.
            initBalancedata2();
        }
    }
    /**
     * After a recharge broadcast, reloads the balance and recomputes every price line of the pay
     * dialog.
     */
    public class MoneyCountReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 充值成功=");
            if (payCheckDialog == null) return;
            initBalancedata();
        }
    }
    /**
     * Scrolls the editor to the top when the anchor-click broadcast arrives.
     */
    class MyAnchorClickReceview extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 接收点击事件");
            scrollview.fullScroll(View.FOCUS_UP);
        }
    }
    /**
     * The instances are kept so onDestroy can unregister exactly what onCreate registered.
     */
    private BuyPackageReceiver buyPackageReceiver;
    private MoneyCountReceiver monycountreceiver;
    private OnclickPackageReceiver onclickPackageReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viedo_make);
        // Asks for the app's permissions before any file is read or written.
        AbAppUtil.verifyPermissions(this, 0);
        // Three receivers are registered here and a fourth after the save listener; onDestroy
        // unregisters all four, each behind a null check.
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


        // The intent is kept in a field because initView reads further extras from it.
        intent = getIntent();
        mFilepath = intent.getStringExtra("filepath");
        templatemetadata = intent.getStringExtra("templatemetadata");
        // Collects the source of each image material. Example: materials text "t1", image "img1",
        // image "img2" give imagesize ["img1", "img2"], so two pictures are required.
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
        // Only consulted in redo mode, where iSNessd uses it to choose between redoing and paying.
        isremake = intent.getBooleanExtra("isremake", false);
        Log.d(TAG, "onCreate: cover=" + cover);

        templateMaterialResDir = intent.getStringExtra("templateMaterialResDir");
        mId = intent.getStringExtra("id");
        // Starts the template detail request. activityPrice, sampleUrl and duration keep their
        // defaults until its response arrives.
        initprice(mId);
        title = intent.getStringExtra("title");
        version = intent.getStringExtra("version");
        templateCome = intent.getStringExtra("templateCome");
        Log.d(TAG, "onCreate: version=" + version);
        from = intent.getIntExtra("from", -1);
        Log.d(TAG, "onCreate: from=" + from);
        templatedubbing = intent.getStringExtra("templatedubbing");
        Log.d(TAG, "onCreate: templatedubbing=" + templatedubbing);
        // The first clip's anchor becomes the default speaker; the JSON must contain at least one
        // clip, because get(0) is called without a size check.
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
        // Draft mode restores the saved music and text example so they can be shown and saved
        // again.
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
            if (uploadtxtpath != null) {
                // Keeps everything before the last "/", e.g. "/d/w/upload.txt" becomes "/d/w".
                subpath = uploadtxtpath.substring(0, uploadtxtpath.lastIndexOf("/"));
            } else {
                Log.d(TAG, "onCreate: uploadtxtpath is null ");
            }
            bgmid = intent.getStringExtra("bgmId");
            bgmtitle = intent.getStringExtra("bgmTitle");
            exampletvid = intent.getStringExtra("textExampleId");
        }
        // The material folder doubles as the base for edit_ref addresses and the default bgm.mp3.
        mBaseUrl = templateMaterialResDir ;
        Log.d(TAG, "onCreate: baseurl=" + mBaseUrl);
        // Must run after the extras above are read, since initView reads from, templatedubbing,
        // bgmtitle and the text example, and builds the adapter over mMaterials.
        initView();
        // Created after initView and filled only in redo mode; TetryReadThread reads it later on a
        // background thread.
        metadatalist = new ArrayList<>();
        if (from == 2) {  //重新制作的作品
            if (templatemetadata != null) {
                MetaDataBean metaDataBean1 = JsonUtil.fromJson(templatemetadata, MetaDataBean.class);
                if (metaDataBean1 != null) {
                    List<MetaDataBean.MaterialsBean> metaData = metaDataBean1.getMaterials();
                    if (metaData != null) {
                        for (int i = 0; i < metaData.size(); i++) {
                            // This local shadows the title field, which is why the name choice
                            // below reads this.title.
                            String title = metaData.get(i).getSource();
                            metadatalist.add(title);
                        }
                    }
                    String localName;
                    // A template with version "1.0" names files after the metadata's name, and any
                    // other version, or none, names them after the title.
                    if ("1.0".equals(version)) {
                        localName = metaDataBean1.getName();
                    } else {
                        localName = this.title;
                    }
                    // Writes the template dubbing JSON to a new text file named after localName
                    // plus the current milliseconds, e.g. "Spring1700000000000.txt", and keeps its
                    // path in redoFilePath.
                    File dubbingTextFile = null;
                    try {
                        String filenameString = templatedubbing;//初未分割的文本
                        //新建文件
                        dubbingTextFile = new File(Constant.APPFILEDIR + "/" + localName + System.currentTimeMillis() + ".txt");
                        Log.d(TAG, "redo file: " + Constant.APPFILEDIR + "/" + localName + System.currentTimeMillis() + ".txt");
                        // createNewFile runs only when the file is missing; the writer then
                        // replaces any content.
                        if (!dubbingTextFile.exists()) {
                            dubbingTextFile.createNewFile();
                        }
                        FileWriter fileWritter = new FileWriter(dubbingTextFile.getAbsoluteFile());
                        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
                        bufferWritter.write(filenameString);
                        bufferWritter.close();
                        // Set only if the write succeeded; an IOException leaves redoFilePath
                        // null.
                        redoFilePath = dubbingTextFile.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    List<MetaDataBean.MaterialsBean> metaDataList = metaDataBean1.getMaterials();
                    if (metaDataList != null) {
                        List<TemplateTextBean> infos = null;
                        DBManager.getInstance(getApplication());
                        File localfile = null;
                        for (MetaDataBean.MaterialsBean materialBean : metaDataList) {
                            // Image files are looked up as APPIMAGEDIR + name + source + ".jpg";
                            // with name "Spring" and source "img1" that is APPIMAGEDIR +
                            // "Springimg1.jpg".
                            if (from == 0 || from == 2) {
                                if ("1.0".equals(version)) {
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
                            // A material with no resolved file keeps its previous local path.
                            if (localfile != null) {
                                materialBean.setLocalImgPath(localfile.getAbsolutePath());
                            } else {
                                Log.d(TAG, "onCreate: local is null ");
                            }
                            // The raw edit_ref is kept as the edit image name before the base
                            // address is prefixed, e.g. "e1.png" stays the name while edit_ref
                            // becomes mBaseUrl + "e1.png"; the two steps must stay in this order.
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

        // Starts the background reader, whose result replaces mMaterials again once the metadata
        // file is parsed.
        initdata();
        mSaveTv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Counts materials that carry text or a picture; a save with none would store an
               // empty draft, so the user is told to edit first.
               int a = 0;
               for(MetaDataBean.MaterialsBean materialsBean :mMaterials){
                   if(materialsBean.isAdded()||materialsBean.isImageadded()){
                       a++;
                   }
               }
               Log.d(TAG, "onClick: 编辑的count="+a);
               if(a!=0){
                   // Key 0 is stored as the draft's isDone value.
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
        // The guide is shown once: the "guide2" preference is cleared before showing, so the next
        // launch skips it.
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
        // The detail address is the fixed prefix plus the template id. Failures are ignored,
        // leaving activityPrice and duration at their defaults.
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
                    // activityPrice is later divided by 100 for display; e.g. 1990 is shown as
                    // ￥19.90.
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
        // Each receiver is unregistered only if it was created, matching the registrations in
        // onCreate.
        if(anchorClickReceiver !=null)unregisterReceiver(anchorClickReceiver);
        if(monycountreceiver != null)unregisterReceiver(monycountreceiver);
        if(buyPackageReceiver != null)unregisterReceiver(buyPackageReceiver);
        if(onclickPackageReceiver !=null) unregisterReceiver(onclickPackageReceiver);
        if (previewThread != null) {
            Log.d(TAG, "onDestroy: ");
            // Dropping the reference is enough to end polling, because MyThread checks
            // previewThread on every pass.
            previewThread = null;
        }
        Log.d(TAG, "onDestroy: ");
        if (bgmmediaPlayer != null)
            bgmmediaPlayer.release();
        if (mediaPlayer != null)
            mediaPlayer.release();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private boolean iserror = false;//bgm播放错误
    /**
     *
     * @param intent fromflag=1 主要是背景音乐返回的数据 fromflag=2 主要是配音示例返回的数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results can also arrive as a new intent: fromflag 1 carries a music choice and fromflag
        // 2 a text example, mirroring the codes handled in onActivityResult.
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
    private void initView() {
        mSaveTv = (TextView)findViewById(R.id.savetv);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the form at its top edge.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);//ScrollView滑动到顶部
        mScaleLyaout = (RelativeLayout) findViewById(R.id.scale_layout);
        mScaleImg = (ImageView) findViewById(R.id.scale_img);
        mListview = (NoScrollGridView) findViewById(R.id.vm_listview);
        // Keeps the grid from taking focus, so it does not pull the scroll position to itself.
        mListview.setFocusable(false);
        mComposeTv = (TextView) findViewById(R.id.compose_tv);
        mPreviewVideoTv = (TextView) findViewById(R.id.previewvideo);
        speakview = findViewById(R.id.speakview);
        scrollview = findViewById(R.id.scrollView);

        speakview.setVisibility(View.GONE);

        // The adapter keeps the mMaterials instance, so the readers' later clear and refill plus a
        // notify is enough to show new data.
        mComPoseListAdapter = new DubbingComPoseListAdapter(this, 1, mMaterials, mListview);
        // Picture results go to the adapter by default; the cover picker swaps this out
        // temporarily.
        mResultListener = mComPoseListAdapter;
        mListview.setAdapter(mComPoseListAdapter);
        //添加缩图监听
        mComPoseListAdapter.setScaleImageListener(this);
        // The adapter gets the dubbing indexes so it can tell which slot carries the dubbing text.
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


        // Reads the template's first clip: its source names the material that holds the dubbing
        // text, and its anchor and speed are the starting speaker settings.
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
                            // The matched material's replace field is the default dubbing text and
                            // its max field is the length limit.
                            if (source.equals(materials.get(i).getSource())){
                                textexample.setText(""+materials.get(i).getReplace());
                                replace = materials.get(i).getReplace();
                                maxnum = materials.get(i).getMax();
                                if(replace!=null){
                                    // Text longer than the limit is cut to its first max
                                    // characters before display.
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

        // Picks the working dubbing by source: the template's in default mode, the draft's saved
        // copy in mode 1, the work's copy in mode 2, where Save is also hidden because a redo is
        // posted rather than stored as a draft.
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
        // Outside template mode the working copy supplies the displayed speaker, and the speaker
        // widget is given both copies.
        if(from!=0&&workdubbing!=null){
            DubbingBean dubbingBean1 = JsonUtil.fromJson(workdubbing, DubbingBean.class);
            List<DubbingBean.ClipsBean> clips = dubbingBean1.getClips();
            newspeak = clips.get(0).getAnchor();
            Log.d(TAG, "onCreate:from != 0 && workdubbing !  newspeak="+newspeak);
            speakview.setData(workdubbing,templatedubbing);

        }
        // Runs last, so the working dubbing's music, anchor and speed override what the template
        // clip set above.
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
        // The adapter needs the chosen anchor and speed for its own speech requests.
        mComPoseListAdapter.setDubbingManager(dubbingspeakno,speed);
        //分镜能接收替换文本
        mComPoseListAdapter.setDubbtext(replace);

        Log.d(TAG, "initView: defaultbgm="+mBaseUrl+"bgm.mp3");

        // Without a chosen title the label names the system default track.
        if(bgmtitle!=null){
            //            背景音乐名字显示
            bgmname.setText("背景音乐："+bgmtitle);
        }else {
            bgmname.setText("背景音乐：默认系统音乐");
        }

        // A text example restored from the intent replaces the template's default text.
        if(exampletvid!=null){
            textexample.setText(exampletvtext);
        }


        //发音人数更换点击事件
        dubbingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The picker result comes back in onActivityResult under SPEAKCODE. Both players
                 // exist by the time a click can arrive, since initMedia and initBgmMedia run
                 // later in this method.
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
                // The limit goes along so the examples offered fit the box.
                Intent intent = new Intent(ViedoMakeActivity.this, TextExampleActivity.class);
                intent.putExtra("maxnum",maxnum);
                startActivityForResult(intent,Constant.TEXTCODE);
            }
        });


        initMedia();
        initBgmMedia();
        // The listen button has three states: playing, where a tap stops; loading, where
        // buttonflag is set and a tap also stops; idle, where a tap splits the text and requests
        // speech for each piece.
        testbgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playindex = -1;
                // This snapshot is what the playback callbacks colour and search for segments, so
                // later edits do not shift the highlighting of the current run.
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

                     // Repaints the whole text in the normal grey, removing the spoken-part
                     // highlight.
                     SpannableStringBuilder style = new SpannableStringBuilder(exampletvString);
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

                         // Idle state: old URLs are dropped so indexes restart at 0.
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
                         // From here until a stop or the end of playback, a tap means "cancel
                         // loading".
                         buttonflag = true;


                         //弹出loading , 合成完成后播放
                         showWaitDialog();

                         //对文本分段合成语音
                         spliteUtils = SpliteUtils.SpliteUtils(exampletvString);
                         if(spliteUtils!=null){
                         for (int i = 0; i < spliteUtils.size(); i++) {
                             // The placeholder must exist before the request goes out, because the
                             // response removes and reinserts at its index.
                             urllist.add("_");
                             Log.d(TAG, "spliteUtils: " + spliteUtils.get(i));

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
 // Enforces the length limit, keeps the counter up to date and stops any listen playback when the
 // text changes.
 textexample.addTextChangedListener(new TextWatcher() {
     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {

     }

     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {

     }

     @Override
     public void afterTextChanged(Editable s) {
         String ss = textexample.getText().toString();

             // setText below re-enters this watcher; by then mediaPlayer has been stopped, so the
             // nested call skips this branch.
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


         // Example with max 20: pasting to 25 characters deletes positions 20 to 25, which fires
         // the watcher again with 20 characters; this outer call still holds the 25-character
         // string and so shows "20/20".
         len = ss.toString().length();
        int max = Integer.parseInt(maxnum);
             //控制不能超过最大值
             if(len!=0){
            if (len>max){
                 s.delete(max,len);
             }
             }

            if(ss.toString().length()<max||ss.toString().length()==max){
                editnumtv.setText(""+ss.toString().length()+"/"+max);
            }else {
                editnumtv.setText(""+max+"/"+max);
            }




         // The adapter receives every edit, so the dubbing slot follows the box.
         mComPoseListAdapter.setDubbtext(ss.toString());



     }
 });
        //草稿箱保存进入，
        if(from==1&&exampletvtext!=null){
            Log.d(TAG, "initView: 草稿箱保存="+exampletvtext);
            textexample.setText(""+exampletvtext);
        }


        // 预览点击
        mPreviewVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview first stops any speaker or listen playback, then sends the current text
                // to the adapter before counting pictures.
                Log.d(TAG, "onClick: 预览");
                ispreview = true;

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

                // The list puts the dubbing text into its material when it binds again on the next
                // layout; counting (and packing) waits for that, so the preview gets the text shown.
                mListview.post(new Runnable() {
                    @Override
                    public void run() {
                        coutMaterail(1);
                    }
                });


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
                mComPoseListAdapter.setDubbtext(""+textexample.getText().toString().trim());
                mComPoseListAdapter.notifyDataSetChanged();
                // The material count only happens after the partner check answers, so compose may
                // first show the invite dialog.
                iSNessd();

            }
        });



        //图片缩小点击事件
        mScaleLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the bitmap so the enlarged picture is not kept while the overlay is
                // hidden.
                mScaleImg.setImageBitmap(null);
                mScaleLyaout.setVisibility(View.GONE);
            }
        });


        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only resting positions are recorded, not every scroll step.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    mPosition = mListview.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });



    }

    /**
     * Public reset of the listen controls: stops both players if they exist, restores the listen
     * label and icon, clears the play state and repaints the text grey.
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
        SpannableStringBuilder builder = new SpannableStringBuilder(textexample.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff323232"));
        builder.setSpan(colorSpan, 0, textexample.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textexample.setText(builder);

    }

    /**
     * Builds three guide pages that highlight the speaker area, the listen area and the edit area
     * in that order; any tap closes a page.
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
        // The once-only decision is made in onCreate through the preference, so the library is
        // asked to show the guide every time it is called.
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
        // For the first two pages the label on the page layout becomes a white "skip" text that
        // closes the whole guide.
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
        // Leaving the screen stops listen playback and resets its controls, so the audio does not
        // continue in the background.
        super.onPause();
        Log.d(TAG, "onPause: ");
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


    /*
      单个tts结果
     */
    private void testTTS(final String speakerNo, final int speed, final String text, final int index) throws Exception {

        // The thread only enqueues an asynchronous GET and then ends; the playback logic runs in
        // the response callback.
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
                        // Every request resets playindex as it starts, so a new run begins with no
                        // segment marked as played.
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
                            // "0000" is the success code checked throughout this class.
                            if ("0000".equals(rendBean.getCode())) {
                                String url = rendBean.getResult();//音频url
                                if (url != null) {

                                    // Swaps the "_" placeholder for the real URL at the same
                                    // position, keeping segments in text order.
                                    urllist.remove(index);
                                    urllist.add(index, url);

                                    // Segment 0 starts playing as soon as it arrives, together
                                    // with the background music.
                                    if (index == 0) {
                                        playindex = index;
                                        startplay(url);
                                        if (bgmid != null) { //用户选择的背景音
                                            Log.d(TAG, "onResponse:播放选择的背景音 bgmurl=" + bgmurl);
                                            startbgmplay(bgmurl);
                                        } else {                     //系统默认背景音
                                            // Without a user pick, the default track under the
                                            // material folder is used, and bgmurl keeps that
                                            // address.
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
        // Loads the speaker list, stores it in totallist and shows the current speaker's avatar
        // and name.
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
                            // Template mode matches the template's default speaker; every other
                            // mode matches the working dubbing's speaker.
                            for (int i = 0; i < totallist.size(); i++) {
                                if (from == 0) {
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

    /*
     判断是否需要修改代理商
     */
    private void iSNessd() {
        // Asks whether a partner must be bound before composing, and otherwise moves on to the
        // material count.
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
                        isNeedChangePartner = result.isNeedChangePartner();
                        Log.d(TAG, "onResponse:isNeedChangePartner= " + isNeedChangePartner);
                        if (isNeedChangePartner) {
                            showInviteDialog();
                        } else {
                            // Redo mode with the remake flag redoes the work (count key 2);
                            // without it, the pay dialog opens (key 3). Other modes use key 2,
                            // which for them opens the pay dialog.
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

    /**
     * Built once and reused. Its next button binds the entered partner; its jump button posts -1
     * as the partner id. Either success closes the dialog and continues to the material count with
     * key 2.
     */
    private void showInviteDialog() {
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
        // The id is appended to the address and placed unquoted in the body, e.g. "12" gives
        // {"partnerId":12}, so it must be numeric text for the body to be valid JSON.
        String url = Constant.BINDGPARTNER + id;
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
        // Decides whether a preview (key 1), a compose or redo (key 2) or the pay dialog in redo
        // mode (key 3) may go ahead, based on how many pictures were added. Example with 3 image
        // slots: 0 added shows a toast, 1 or 2 added shows the missing-picture dialog, 3 added
        // proceeds.
        int size = imagesize.size();
        int count = 0;
        for (MetaDataBean.MaterialsBean item : mMaterials) {
            if (item.isImageadded()) {
                count++;
            }
        }
        // With some but not all pictures added, nothing is submitted: after a network check the
        // user sees the warning dialog.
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
            // Redo mode: key 1 previews, key 3 opens payment, anything else redoes the work.
            if (from == 2) {
                if (b == 1) { //预览
                    showWaitDialog();
                    preViewTask = new PreViewTask();
                    // The task packs and uploads on a background thread; the wait dialog stays up
                    // until the server answers.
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
                // Outside redo mode the speaker widget is stopped before a preview or payment.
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
        // Re-enables the compose button after 500 ms on every path except the early network
        // return, which already enabled it.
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

        // Key 2 is the missing-picture warning.
        showCustomDialog(2);//显示未编辑加图片

    }


    /**
     * Builds the upload description from every added material and collects the image files to zip.
     * It runs on the packing tasks' background threads and must run before they add their own
     * files, because it clears files.
     */
    private void composeMaterial() {
        UpLoad upload = new UpLoad();
        ArrayList<UpLoad.Item> items = new ArrayList<>();
        files.clear();
        for (MetaDataBean.MaterialsBean material : mMaterials) {
            if (material.isAdded()) {
                uploadItem = new UpLoad.Item();
                uploadItem.setSource(material.getSource());
                uploadItem.setType(material.getType());
                // Text items carry the edited text as their resource.
                if (material.getType().equals("text")) {
                    uploadItem.setResource(material.getText());
                    Log.d(TAG, "composeMaterial:item.getText()=  " + material.getText());
                } else {
                    // Image items are copied into the cache folder under the same file name and
                    // then resized to the material's width and height; both must be numeric text.
                    File preItemFile = new File(material.getLocalImgPath());
                    File compressedItemFile = new File(Constant.APPCACHEDIR + preItemFile.getName());
                    Log.d(TAG, "tmp file name :" + compressedItemFile.getAbsolutePath());
                    try {
                        AbFileUtil.copySdcardFile(material.getLocalImgPath(), compressedItemFile.getAbsolutePath());
                        Log.d(TAG, "pre item file size:" + compressedItemFile.length());
                        Util.zipImage(compressedItemFile.getAbsolutePath(), Integer.parseInt(material.getWidth()), Integer.parseInt(material.getHeight()), 20f);
                    } catch (Exception e) {
                    }
                    Log.d(TAG, "compressed item file size:" + compressedItemFile.length());
                    files.add(compressedItemFile);
                    // The resource is only the file name, e.g. "/x/img/Springimg1.jpg" gives
                    // "Springimg1.jpg".
                    int t = material.getLocalImgPath().lastIndexOf("/");
                    uploadItem.setResource(material.getLocalImgPath().substring(t + 1));
                }
                items.add(uploadItem);
            }
        }
        upload.setItems(items);
        mUpLoadJson = JsonUtil.toJson(upload);
        if (!TextUtils.isEmpty(mUpLoadJson)) {
            Log.d(TAG, "composeMaterial: uploadjson=" + mUpLoadJson);
        } else {
            Log.d(TAG, "composeMaterial: uploadjson is null");
        }

    }

    /**
     * Asks the server for the state of the order whose id the order response gave; the answer is
     * only logged.
     */
    public void getOrderPayResult() {
        Log.d(TAG, "getOrderPayResult: orderoid="+orderId);
        if (orderId != null) {
            String url = Constant.GETORDERPAYRESULT + orderId;
            OKHttpManager.getInstance(ViedoMakeActivity.this).doGet(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: ");
                }

                @Override
                public void onResponse(Call call, String s) {
                    Log.d(TAG, "onResponse: 获取订单状态s="+s);
                }
            });
        }else {
            Log.d(TAG, "getOrderPayResult: order is null");
        }
    }

    /**
     * A new recharge dialog is built on each call.
     */
    public void showRechargeDialog() {
        rechangeDialog=new RechangeDialog(ViedoMakeActivity.this);
        rechangeDialog.show();
    }

    /**
     * One dialog serves both keys 1 and 2, so each case resets the title, button texts and
     * listeners before showing.
     */
    private void showCustomDialog(int key){
        if (mDialog==null)mDialog=new CustomDialog(this);
        switch (key){
            // Key 1 is the leave prompt: "save" stores a draft, "don't save" deletes it and closes
            // the screen.
            case 1://保存到草稿箱
                mDialog.setTilte("是否需要保存到草稿箱中");
                TextView textview=(TextView)mDialog.findViewById(R.id.title);
                textview.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                mDialog.setRightText("保存");
                mDialog.setLeftText("不保存");
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        saveToDB(0);// 保存到草稿箱
                    }
                });
                mDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        disCard(1);//不保存到草稿箱并且结束activity
                        mDialog.dismiss();;
                    }
                });
                break;
            // Key 2 is the missing-picture warning; both buttons only close it.
            case 2:
                mDialog.setTilte("未添加图片的素材，会影响视频效\n果喔,请将图片信息填写完整哦");
                TextView  textview3=(TextView)mDialog.findViewById(R.id.title);
                textview3.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                mDialog.setRightText("取消");
                mDialog.setLeftText(" 回去添加");
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                mDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                break;
            case 3:
                Toast.makeText(ViedoMakeActivity.this, "您还未编辑视频", Toast.LENGTH_SHORT).show();
                break;
        }
        // Shown only if not already visible, so repeated taps do not stack it.
        if (!mDialog.isShowing())mDialog.show();
    }


    private void initdata() {
        // Redo mode needs the reader that also replays the previous upload; other modes use the
        // plain reader. Both run on the shared thread pool.
        if (from == 2){
            Log.d(TAG, "initdata: 作品重做展示");
            new TetryReadThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mFilepath);
        }else {//草稿箱或空草稿初次编辑
            ReadThread readThread = new ReadThread();//初始加载原料
            readThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFilepath);//模板目录
        }
    }


    /**
     * Saves the editor to the draft tables on a background task: template mode inserts a new draft
     * with its materials, draft mode updates the existing one. Its completion callback shows the
     * result, reports analytics and finishes the activity whether or not the save worked.
     */
    private void saveToDB(final int key) {
        new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
            boolean saved = false;

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public String doOnBack(String args) {
                Log.d(TAG, "doOnBack: from");
                if (from == 0){
                    DBManager dbManager = DBManager.getInstance(getApplication());
                    DraftBoxItem draftBoxItem = new DraftBoxItem();

                    // The title comes from Constant.mTemplateDetail, which must be set before a
                    // save from template mode.
                    TemplateDetailBean.ResultBean tbean = Constant.mTemplateDetail;
                    draftBoxItem.setIsDone(key);

                    draftBoxItem.setMetadata(templatemetadata);
                Log.d(TAG, "doOnBack: templatemetadata="+templatemetadata);
                    draftBoxItem.setTmPath(mFilepath);
                    draftBoxItem.setUserId(Constant.USER_ID);
                    draftBoxItem.setTemplateId(mId);
                    draftBoxItem.setComposeTime(AbDateUtil.getCurrentDate("yyyy-MM-dd"));
                    draftBoxItem.setCover(cover);
                    draftBoxItem.setTemplateMaterialResDir(templateMaterialResDir);
                    draftBoxItem.setVersion(version);//模板编辑过程中的配音版本号
                /*新建编辑*/
                    if (templatedubbing!=null){
                        Log.d(TAG, "doOnBack: templatedubbing="+templatedubbing);
                        draftBoxItem.setTemplatedubbing(templatedubbing);
                    }else{
                        Log.d(TAG, "doOnBack: templatedubbing is null");
                    }
                    /*对比默认发音人，查看是否更换了发音人，并进行了发音人的更新*/
                    String  prroNow=dubbingspeakno;
                    int speedNow=speed;
                    Log.d(TAG, "doInBackground: 上传newspeak=" + prroNow + ",speed=" + speedNow);
                    // The template dubbing is rewritten only when the speaker changed: its bgm
                    // becomes the current music and its first clip takes the chosen anchor and
                    // speed. Otherwise the template copy is stored as is.
                    if (defaultspeak != null && prroNow != null) {//表层抽象不为空，实体的no也不为空

                        if (!defaultspeak.equals(prroNow)) {//选择了新的发音人
                            DubbingBean dubbingBean = JsonUtil.fromJson(templatedubbing,DubbingBean.class);
                            if (bgmurl!=null)dubbingBean.setBgm(bgmurl);//更新音乐背景
                            dubbingBean.getClips().get(0).setAnchor(prroNow);//更新主播
                            dubbingBean.getClips().get(0).setSpeed(speedNow);//更新主播语速
                            draftBoxItem.setDubbing(JsonUtil.toJson(dubbingBean));
                        } else {//未选择新的发音人
                            if (templatedubbing!=null) {
                                draftBoxItem.setDubbing(templatedubbing);
                            }
                        }
                    }else {  //并且实体的发音人no没有选择,就用上传的原来的默认配音
                        if (templatedubbing!=null)draftBoxItem.setDubbing(templatedubbing);
                    }
                    draftBoxItem.setTilte(tbean.getTitle());
                    if (bgmid!=null)draftBoxItem.setBgmId(bgmid);
                    draftBoxItem.setBgmUrl(bgmurl);
                    draftBoxItem.setBgmName(bgmtitle);
                    if (exampletvid!=null)draftBoxItem.setTextExampleId(exampletvid);
                    // The draft keeps the box text; without the box it falls back to the default
                    // text of the material at the first dubbing index.
                    if (textexample!=null)draftBoxItem.setTextExampleText(textexample.getText().toString().trim());
                    else {
                        if (templatemetadata!=null){
                            MetaDataBean metaDataBean= JsonUtil.fromJson(templatemetadata,MetaDataBean.class);
                            if (metaDataBean!=null){
                                List<MetaDataBean.MaterialsBean>materials=metaDataBean.getMaterials();
                                if (materials!=null){
                                    if (templatedubindexlist!=null){
                                        MetaDataBean.MaterialsBean bean=materials.get(Integer.parseInt(templatedubindexlist.get(0)));
                                        draftBoxItem.setTextExampleText(""+bean.getReplace());
                                    }
                                }
                            }
                        }
                    }
                    // The insert fills in the row id that names the copied images and links the
                    // material rows.
                    dbManager.insert(draftBoxItem);
                    long id = draftBoxItem.getId();
                    // -1 is treated as a failed insert, in which case no material rows are written
                    // and saved stays false.
                    if (id != -1) {
                    /*2、table-material*/
                        for (MetaDataBean.MaterialsBean model : mMaterials) {
                            if (model.isAdded()) {
                                TemplateTextBean textBean = new TemplateTextBean();
                                textBean.setSource(model.getSource());
                                textBean.setType(model.getType());
                                if (model.getType().equals("text")){
                                    textBean.setResource(model.getText());//原料文本资源
                                }else if (model.getType().equals("image")){
                                    //图片复制到APP目录下
                                    //图片路径: APPIMAGEDIR+模板id+草稿id+原料source+.jpg
                                    String imagepath=Constant.APPIMAGEDIR+mId+id+model.getSource()+".jpg";
                                    // After a successful copy the original local file is deleted
                                    // and the row points at the copy; after a failed copy the row
                                    // keeps the original path.
                                    if (AbFileUtil.copySdcardFile(model.getLocalImgPath(),imagepath)){
                                        //复制好了
                                        Log.d(TAG, "copy ok:" + imagepath);
                                        textBean.setResource(imagepath);//原料图片资源
                                        File file = new File(model.getLocalImgPath());
                                        file.delete();
                                    }else {

                                        textBean.setResource(model.getLocalImgPath());//原料图片资源
                                    }
                                }

                                textBean.setDraftBoxId(id);
                                dbManager.insert(textBean);
                            }
                        }
                        saved = true;
                    }
                }else if (from == 1){
                    // Draft mode updates the existing draft, keyed by mDraftboxId, with the
                    // speaker, music and text example.
                    DBManager dbManager = DBManager.getInstance(getApplication());
                    DraftBoxItem draftBoxItem = new DraftBoxItem();

                    /*对比默认发音人，查看是否更换了发音人，并进行了发音人的更新*/
                    String  prroNow=dubbingspeakno;
                    int speedNow=speed;
                    Log.d(TAG, "doInBackground: 上传newspeak=" + prroNow + ",speed=" + speedNow);
                    if (defaultspeak != null && prroNow != null) {//表层抽象不为空，实体的no也不为空

                        if (!defaultspeak.equals(prroNow)) {//选择了新的发音人
                            DubbingBean dubbingBean = JsonUtil.fromJson(templatedubbing,DubbingBean.class);
                            if (bgmurl!=null)dubbingBean.setBgm(bgmurl);//更新音乐背景
                            dubbingBean.getClips().get(0).setAnchor(prroNow);//更新主播
                            dubbingBean.getClips().get(0).setSpeed(speedNow);//更新主播语速
                            draftBoxItem.setDubbing(JsonUtil.toJson(dubbingBean));
                        } else {//未选择新的发音人
                            if (templatedubbing!=null) {
                                draftBoxItem.setDubbing(templatedubbing);
                            }
                        }
                    }else {  //并且实体的发音人no没有选择,就用上传的原来的默认配音
                        if (templatedubbing!=null)draftBoxItem.setDubbing(templatedubbing);
                    }

                    if (bgmid!=null)draftBoxItem.setBgmId(bgmid);
                    draftBoxItem.setBgmUrl(bgmurl);
                    draftBoxItem.setBgmName(bgmtitle);

                    Log.d(TAG, "doOnBack: 草稿箱 version="+version);
                    draftBoxItem.setVersion(version);
                    if (exampletvid!=null)draftBoxItem.setTextExampleId(exampletvid);
                    if (textexample!=null)   {
                        draftBoxItem.setTextExampleText(textexample.getText().toString().trim());
                        Log.d(TAG, "doOnBack: textexample.getText().toString().trim()="+textexample.getText().toString().trim());
                    }
                    long id = draftBoxItem.getId();
                    if (id!=-1){
                        draftBoxItem.setId(mDraftboxId);
                        dbManager.updateText(draftBoxItem);
                    }
                    // A material with an id from the stored rows updates its row; one with id -1
                    // gets a new row under the same draft id.
                    for (MetaDataBean.MaterialsBean model : mMaterials) {
                        if (model.isAdded()) {
                            TemplateTextBean textBean = new TemplateTextBean();
                            textBean.setType(model.getType());
                            textBean.setSource(model.getSource());
                            if (model.getType().equals("text")){
                                textBean.setResource(model.getText());//原料文本资源
                            }else {
                                // Draft images keep their current local path, which the reader
                                // already pointed at the draft's file.
                                textBean.setResource(model.getLocalImgPath());//原料图片资源
                            }
                            textBean.setDraftBoxId(mDraftboxId);
                            if (model.getId()!=-1){
                                textBean.setId(model.getId());
                               dbManager.updateText(textBean);
                            }else {
                                dbManager.insert(textBean);
                            }
                        }
                    }
                    saved = true;

                }
                return null;
            }

            @Override
            public void onPreExecute() {
                showWaitDialog();
            }

            @Override
            public void onPostExecute() {
                // A successful save is reported to analytics as Draft_Count with template and
                // device details.
                if (saved) {
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    Properties properties=new Properties();
                    properties.setProperty("templateId",mId);
                    properties.setProperty("templateName",title);
                    if (!TextUtils.isEmpty(templateCome)){
                        properties.setProperty("templateCome",templateCome);
                        Log.d(TAG, "onPostExecute:templateCome= "+templateCome);
                    }
                    properties.setProperty("OS", SystemUtil.getSystemVersion());
                    properties.setProperty("model", SystemUtil.getSystemModel());
                    properties.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
                    properties.setProperty("operator", ""+ SystemUtil.getOperatorType(ViedoMakeActivity.this));
                    if ("http://api.example/app".equals("http://api.example/app")) {
                        properties.setProperty("isTest", "0");
                    }else {
                        properties.setProperty("isTest", "1");
                    }
                    StatService.trackCustomKVEvent(ViedoMakeActivity.this,"Draft_Count",properties);


                } else {
                    Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                hideWaitDialog();
                // The screen closes after either toast.
                finish();
            }
        }).execute("1");
    }

    /**
     * *
     * 丢弃草稿：删除图片、草稿记录和模板文件
     */
    private void disCard(final int key) {
        // Deletes the draft's added pictures, its draft and material rows and the template
        // metadata file on a background task. Key 0 leaves the activity open for the caller to
        // close; any other key finishes it afterwards.
        new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public String doOnBack(String args) {
                // Rows and pictures are removed only when a draft id is known; the metadata file
                // is removed in every case.
                if (mDraftboxId != -1) {
                    Log.d(TAG, "dradtid:" + mDraftboxId);
                    for (MetaDataBean.MaterialsBean model : mMaterials) {
                        if (model.isAdded() && model.getType().equals("image")) {
                            File file = new File(model.getLocalImgPath());
                            if (file.exists()) file.delete();
                        }
                    }
                    DBManager dbManager = DBManager.getInstance(getApplication());
                    dbManager.delete("draftbox", mDraftboxId);
                    dbManager.delete("material", mDraftboxId);
                }
                //媒体文件
                File file = new File(mFilepath);
                if (file.exists()) file.delete();
                return null;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() {
                if (key != 0) {
                    finish();
                }
            }
        }).execute("1");
    }  //模版id
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult: version=" + version);
        // Any result first stops listen playback and resets its controls.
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
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff323232"));
            builder.setSpan(foregroundColorSpan, 0, textexample.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textexample.setText(builder);
        }
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode);


        // pos indexes totallist, so the picker must list speakers in the same order as initspeak
        // stored them.
        if (requestCode == Constant.SPEAKCODE) {
            if (data != null) {
                int pos = data.getIntExtra("pos", -1);
                Log.d(TAG,"onActivityResult:pos= "+pos);
                if (pos != -1&&totallist!=null) {
                    SpeakBean.ResultBean resultBean = totallist.get(pos);
                    Glide.with(ViedoMakeActivity.this).load(resultBean.getAvatarUrl()).into(defspeakimage);
                    defaultspeanname.setText(resultBean.getName());
                     // The chosen speaker's default rate replaces the speed, and the adapter is
                     // told about both.
                     dubbingspeakno = resultBean.getNo();
                    speed = resultBean.getDefaultSpeakRate();
                    Log.d(TAG,"onActivityResult: dubbingspeakno="+dubbingspeakno);
                    Log.d(TAG,"onActivityResult: defaultSpeakRate="+speed);

                    if(dubbingspeakno!=null){
                        mComPoseListAdapter.setDubbingManager(dubbingspeakno,speed);
                    }
                }
            }

        } else if (requestCode == Constant.BGMCODE) {
            if (data != null) {
                // A music pick replaces id, address and title together; the label shows the new
                // title.
                bgmid = data.getStringExtra("bgmid");
                bgmurl = data.getStringExtra("bgmurl");
                bgmtitle = data.getStringExtra("bgmtitle");
                bgmname.setText("背景音乐：" + bgmtitle);
            }
        } else if (requestCode == Constant.TEXTCODE) {
            if (data != null) {
                // A text example pick replaces the dubbing text, which fires the watcher and
                // enforces the limit.
                exampletvid = data.getStringExtra("exampletvid");
                exampletvtext = data.getStringExtra("exampletvtext");
                Log.d(TAG, "onActivityResult: exampletvid=" + exampletvid);
                Log.d(TAG, "onActivityResult: exampletvtext=" + exampletvtext);
                textexample.setText("" + exampletvtext);
            }
        }


         else if (resultCode == Activity.RESULT_OK && mResultListener == null) {
            //选择封面图片后裁剪
            if (requestCode == 8) {
                // A picked cover is cropped to 4:3 with at most 640 × 480 pixels into a fixed
                // cache file.
                Uri selectedimageuri = data.getData();
                UCrop uCrop = UCrop.of(selectedimageuri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpeg")));
                uCrop.withAspectRatio(4, 3).withMaxResultSize(640, 480).start(this);
            }
            if (requestCode == UCrop.REQUEST_CROP) {
                Log.d(TAG, "onActivityResult: 裁剪成功");

                // The crop result becomes the cover shown in the pay dialog and is later written
                // out in onUploadZipReady. Example flow: tapping the cover clears mResultListener,
                // the pick result starts the crop and leaves it null, and the crop result is
                // handled here before the listener is restored.
                coverUri = UCrop.getOutput(data);
                Log.d(TAG, "onActivityResult: 裁剪成功 uri=" + coverUri);

                if (coverUri != null) {
                    payCheckDialog.setCover(coverUri);
                }
            }

        } else if (mResultListener != null) {
            // Everything else, such as the slot pictures, goes to the adapter.
            mResultListener.onActivityResult(requestCode, resultCode, data);
        }
        // Once the cover's pick and crop are over (or cancelled), results go to the picture slots again.
        if (requestCode != 8 || resultCode != Activity.RESULT_OK) {
            mResultListener = mComPoseListAdapter;
        }
    }

    /**
     * Shows the "video is being made" dialog after a preview submit. Its see-later choice posts
     * the show status, and any dismissal stops the polling thread.
     */
    private void showCreateDialog() {
        if (isCreateDialog == null) {
            isCreateDialog = new IsCreateDialog(ViedoMakeActivity.this);
            isCreateDialog.setCancelable(true);
            isCreateDialog.setCanceledOnTouchOutside(false);

        }
        isCreateDialog.show();


        // Listeners are set again on each call; the latest previewId is read when the user taps.
        isCreateDialog.setOnSeelaterClick(new IsCreateDialog.OnSeelaterClick() {
            @Override
            public void onSelect() {
                isCreateDialog.dismiss();
                updateShowStatus(previewId);
            }

        });
        isCreateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isCreateDialog != null) {
                    Log.d(TAG, "onDismiss: 不查看");
                    if (previewThread != null) {
                        // Interrupting alone is not enough, since the sleep clears the flag;
                        // setting the field to null is what ends MyThread's loop.
                        previewThread.interrupt();
                        previewThread = null;
                    }
                }
            }
        });
    }
    /**
     * Posts the preview id so the render can be watched later, then opens the main screen on tab
     * index 2 and reports Template_Preview.
     */
    public void updateShowStatus(String previewid) {
        String url = Constant.UPDATESHOWSTATUS;
        Log.d(TAG,"updateShowStatus:previewid= "+previewid);

        Log.d(TAG, "deletevideo: url=" + url + ",id=" + previewid);
        // The id is placed unquoted in the body, e.g. "42" gives {"previewId":42}.
        String body = "{\"previewId\":" + previewid + "}";
        OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: e=" + e.getMessage());

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 稍后查看=" + s);
                Bean bean = JsonUtil.fromJson(s, Bean.class);

                if (bean != null) {
                    if ("0000".equals(bean.getCode())) {
                        Intent intent = new Intent(ViedoMakeActivity.this, MainActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);

                        Properties properties = new Properties();

                        //模版id
                        properties.setProperty("templateId", mId);
                        //模版名
                        properties.setProperty("templateName", title);
                        //模版来源
                        if (!TextUtils.isEmpty(templateCome)) {
                            properties.setProperty("templateCome", templateCome);
                        }

                        //手机操作系统版本
                        properties.setProperty("OS", SystemUtil.getSystemVersion());
                        //手机型号版本
                        properties.setProperty("model", SystemUtil.getSystemModel());
                        //手机屏幕尺寸
                        properties.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
                        //运营商
                        properties.setProperty("operator", "" + SystemUtil.getOperatorType(ViedoMakeActivity.this));
                        //是否测试环境
                        if ("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")) {
                            properties.setProperty("isTest", "0");
                        } else {
                            properties.setProperty("isTest", "1");
                        }

                        StatService.trackCustomKVEvent(ViedoMakeActivity.this, "Template_Preview", properties);
                    }
                }


            }
        });

    }

    private void hideCreateDialog() {

        // Called from the polling callback when the render finishes.
        if (isCreateDialog != null) {
            if (isCreateDialog.isShowing()) {
                isCreateDialog.dismiss();
            }

        }

    }

    public void showPayCheckDialog() {
        // The speaker widget is stopped first; if it was still loading, the user is asked to wait
        // and the dialog does not open.
        if (speakview.isPlay()) {
            speakview.stop();
        }
        if (speakview.isloading()) {
            Log.d(TAG, "showPayCheckDialog: is loading ");
            speakview.stop();
            Toast.makeText(this, "正在合成请稍后~", Toast.LENGTH_SHORT).show();

        } else {

            // The dialog is built once. Balance and package requests start together and both write
            // the total, but they agree on it in either order: a positive package count gives
            // ￥0.00 from whichever answers last.
            if (payCheckDialog == null) {
                payCheckDialog = new PayCheckDialog(this, 1);
                payCheckDialog.setDisCountCoverImage(cover);
                initBalancedata();
                payCheckDialog.setPayListener(this);
                payCheckDialog.setRename("" + title);
                initSelfpackage();
                // Choosing a cover clears mResultListener so the pick and crop results reach
                // onActivityResult's cover branch instead of the adapter.
                payCheckDialog.setSetCoverListener(new OnViewClickListener() {
                    @Override
                    public void onClick() {
                        mResultListener = null;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(intent, 8);
                    }
                });
            }
            payCheckDialog.show();
        }
    }
    private void initSelfpackage() {
        // Loads the user's benefit balances and looks for the template_num entry to show the
        // remaining package count.
        String url = Constant.GETSELFBUSINESSACCOUNT;
        Log.d(TAG, "initSelfpackage: url=" + url);
        OKHttpManager.getInstance(ViedoMakeActivity.this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 个人权益账户=" + s);
                if (s != null) {
                    SelfBuniessAccountBean selfBuniessAccountBean = JsonUtil.fromJson(s, SelfBuniessAccountBean.class);
                    if (selfBuniessAccountBean != null) {
                        if ("0000".equals(selfBuniessAccountBean.getCode())) {

                            List<SelfBuniessAccountBean.ResultBean> result = selfBuniessAccountBean.getResult();
                            if (result != null) {

                                for (int i = 0; i < result.size(); i++) {

                                    if ("template_num".equals(result.get(i).getPayTypeKey())) {
                                        composeCount = result.get(i).getBalanceAmount();
                                        Log.d(TAG, "onResponse: balanceAmount=" + composeCount);
                                        payCheckDialog.setPayPackageTv("视频彩铃套餐包", "仅剩" + composeCount + "个");
                                        Log.d(TAG, "showPayCheckDialog: balanceAmount=" + composeCount);
                                        // With packages left, payment mode 4 is preselected, the
                                        // package offer is hidden and the total becomes zero;
                                        // without them the offer is shown.
                                        if (composeCount > 0) {
                                            payCheckDialog.setPackagePay(4);
                                            payCheckDialog.setRecommendview(false);
                                            payCheckDialog.setTotalPrice("￥0.00");
                                        } else {
                                            payCheckDialog.setRecommendview(true);
                                        }

                                    }
                                }

                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Answer to code 0055. The right button only closes the dialog; the left one opens
     * MyEquityActivity to buy more packages.
     */
    public void showisBuyPackage() {
        if (bugpackageDialog == null) {
            bugpackageDialog = new CustomDialog(ViedoMakeActivity.this);
        }
        bugpackageDialog.setTilte("抱歉，您已超出优惠金额，\n请增加套餐或直接支付");
        TextView viewById = (TextView) bugpackageDialog.findViewById(R.id.title);
        viewById.setGravity(Gravity.CENTER);
        bugpackageDialog.setRightText("直接支付");
        bugpackageDialog.setLeftText("增加套餐");
        bugpackageDialog.setRightTextbac(getResources().getDrawable(R.drawable.packagetip), getResources().getColor(R.color.tipyellow));
        bugpackageDialog.setLeftTextbac(getResources().getDrawable(R.drawable.gradient_yuanjiao_yellow_color));
        bugpackageDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugpackageDialog.dismiss();
            }
        });
        bugpackageDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugpackageDialog.dismiss();

                Intent intent = new Intent(ViedoMakeActivity.this, MyEquityActivity.class);
                startActivity(intent);

            }
        });

        bugpackageDialog.show();
    }
    private void initBalancedata() {
        // Loads balance and partner discounts and fills every price line of the pay dialog.
        String url = Constant.GETPERSONS;
        OKHttpManager.getInstance(ViedoMakeActivity.this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);
                if (s != null) {
                    PersonsBean personsBean = JsonUtil.fromJson(s, PersonsBean.class);

                    if ("0000".equals(personsBean.getCode())) {

                        PersonsBean.ResultBean result = personsBean.getResult();

                        if (result != null) {
                            //余额
                            int balance = result.getBalance();
                            if (balance == 0) {
                                payCheckDialog.setBalancePrice("￥0.00");
                            } else {
                                // The balance is divided by 100 for display, e.g. 1234 becomes
                                // ￥12.34.
                                String s1 = DisplayUtils.NumberFormat3(((double) balance / 100));
                                payCheckDialog.setBalancePrice("￥" + s1);
                            }

                            //优惠价格
                            List<PersonsBean.ResultBean.PartnerDiscountsBean> partnerDiscounts = result.getPartnerDiscounts();
                            if (partnerDiscounts != null) {
                                for (int i = 0; i < partnerDiscounts.size(); i++) {

                                    // The last template_fee entry sets the discount rate used
                                    // below.
                                    if ("template_fee".equals(partnerDiscounts.get(i).getFeeType())) {
                                        discount = partnerDiscounts.get(i).getDiscountRate();
                                    }
                                }
                            }


                            DecimalFormat df = new DecimalFormat("0.00");
                            //原价
                            double price = activityPrice / 100;
                            Log.d(TAG, "showPayCheckDialog: discountRate=" + discount);

                            if (discount > 0) {
                                payCheckDialog.setNoDiscount(true);
                                // The label strips zeros and the dot from the rate's text: 85.0
                                // becomes "85.0", then "85.", then "85"; 90.0 becomes "9".
                                String s1 = String.valueOf(discount).replace("0", "").replace(".", "");

                                payCheckDialog.setDiscountTv("代理商折扣" + s1 + "折");

                                // Example: activityPrice 1000 with rate 85 gives 1000 × 0.85 =
                                // 850, shown as ￥8.50; the saving line shows 10.00 − 8.50 = ￥1.50.
                                double v = activityPrice * (discount / 100);
                                double v1 = v/ 100;
                                String formrc = df.format(v1);
                                // A positive package count overrides the computed total with zero.
                                if (composeCount > 0) {
                                    payCheckDialog.setTotalPrice("￥0.00");
                                } else {
                                    payCheckDialog.setTotalPrice("￥" + formrc);
                                }


                                double v2 = price - v1;
                                payCheckDialog.setDiscountprice("-￥" + df.format(v2));
                                payCheckDialog.setAfterDiscountprice("￥" + formrc);
                                payCheckDialog.setDisprice("￥" + df.format(price));
                            } else {
                                // Without a partner discount the full price is both the total and
                                // the plain price line.
                                payCheckDialog.setNoDiscount(false);

                                String format = df.format(price);
                                if (composeCount > 0) {
                                    payCheckDialog.setTotalPrice("￥0.00");
                                } else {
                                    payCheckDialog.setTotalPrice("￥" + format);
                                }

                                payCheckDialog.setNoDiscountPrice("￥" + format);
                            }


                        }
                    }
                }
            }
        });
    }

    private void initBalancedata2() {
        // Same balance request as initBalancedata but only refreshes the balance text, leaving the
        // price lines as they are.
        String url = Constant.GETPERSONS;
        OKHttpManager.getInstance(ViedoMakeActivity.this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);
                if (s != null) {
                    PersonsBean personsBean = JsonUtil.fromJson(s, PersonsBean.class);

                    if ("0000".equals(personsBean.getCode())) {

                        PersonsBean.ResultBean result = personsBean.getResult();

                        if (result != null) {
                            //余额
                            int balance = result.getBalance();
                            if (balance == 0) {
                                payCheckDialog.setBalancePrice("￥0.00");
                            } else {
                                String s1 = DisplayUtils.NumberFormat3(((double) balance / 100));
                                payCheckDialog.setBalancePrice("￥" + s1);
                            }

                        }
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");

        // While a preview renders, back stops polling and leaves without a prompt.
        if (previewThread != null) {
            previewThread.interrupt();
            previewThread = null;
            super.onBackPressed();
        } else if (from == 2) {
            Log.d(TAG, "onBackPressed: from=2");
            super.onBackPressed();
        } else {
            // An open enlarged picture is closed first.
            if (mScaleLyaout.getVisibility() == View.VISIBLE) {
                mScaleImg.setImageBitmap(null);
                mScaleLyaout.setVisibility(View.GONE);
                Log.d(TAG, "onBackPressed  1");
            } else {
                Log.d(TAG, "onBackPressed 2");

                int count = imagesize.size();
                Log.d(TAG, "coutMaterail: size=" + count);
                int coutMaterail = 0;
                for (MetaDataBean.MaterialsBean bean : mMaterials) {
                    if (bean.isImageadded()) {
                        coutMaterail++;
                        Log.d(TAG, "coutMaterail:item.isAdded() " + bean.isImageadded());
                    }
                }
                // If any picture was added, the user is asked whether to keep a draft.
                if (coutMaterail != 0) {
                    showCustomDialog(1);

                } else {
                    super.onBackPressed();

                }

            }
        }
    }

    @Override
    public void onPay(int type) {
        Log.d(TAG, "作品上传: ");
        // Called by the pay dialog with the chosen pay type; the task packs the materials and
        // places the order.
        showWaitDialog();
        this.upLoadTask = new UpLoadTask();
        this.upLoadTask.setType(type);
        upLoadTask.execute((String[]) null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mComposeTv.setEnabled(true);
            }
        }, 500);

    }



    @Override
    public void cancel() {
        // The pay dialog's cancel only has to close the wait dialog.
        hideWaitDialog();
    }

    @Override
    public void onScale(float scale, String url) {
        // Shows the overlay and loads the picture through the application context, so the request
        // follows the application's lifecycle rather than this activity's.
        mScaleLyaout.setVisibility(View.VISIBLE);
        Point point = DisplayUtils.getScreenSize(this);
        Log.d(TAG, "onScale");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(point.y, (int) (point.y * scale));
        Glide.with(AbAppUtil.getApplication()).load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mScaleImg);

    }


    /**
     * Reads the template metadata file off the main thread and hands its text to loadMaterials.
     */
    class ReadThread extends AsyncTask {

        private ReadThread() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String result = readFile();
            return result;

        }

        @Override
        protected void onPostExecute(Object o) {
            loadMaterials((String) o);
        }

        /**
         * Lines are joined without separators, which is harmless for JSON. A missing file gives
         * null, and a read error returns whatever was read.
         */
        protected String readFile(String... strings) {
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            StringBuilder sbJson = new StringBuilder();
            String line;

            try {
                final File file = new File(mFilepath);
                if (!file.exists()) return null;
                else Log.d(TAG, "file.exists()");
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);
                while ((line = br.readLine()) != null) {
                    sbJson.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "fis error:" + e.getMessage());
                }
                if (br != null) try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "br error:" + e.getMessage());
                }
            }
            return sbJson.toString();
        }

        /**
         * Parses the metadata on a second background task, marks which materials are already
         * filled, swaps them into mMaterials and refreshes the grid when done.
         */
        protected void loadMaterials(final String result) {
            if (TextUtils.isEmpty(result)) {
                Log.d(TAG, "s == null");
            } else {
                Log.d(TAG, "json:" + result);
                new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public String doOnBack(String json) {
                        MetaDataBean metaDataBean = (MetaDataBean) JsonUtil
                                .fromJson(json, MetaDataBean.class);
                        if (metaDataBean != null) {
                            materials = metaDataBean.getMaterials();
                            if (materials != null) {

                                File image = null;
                                DBManager manager = DBManager.getInstance(getApplication());
                                ArrayList<TemplateTextBean> textList = null;
                                // Stored text rows are only looked up for drafts.
                                if(from==1)textList = manager.getTextBeans(mDraftboxId);
                                for (MetaDataBean.MaterialsBean materialBean : materials) {
                                    if (from == 1) {//草稿箱
                                        if (mDraftboxId != -1) {
                                            // Matches the name saveToDB copies draft pictures to,
                                            // e.g. template "7", draft 15, source "img1" gives
                                            // "715img1.jpg".
                                            image = new File(Constant.APPIMAGEDIR + mId + mDraftboxId + materialBean.getSource() + ".jpg");
                                        } else {
                                            if (version.equals("1.0")) {
                                                image = new File(Constant.APPIMAGEDIR + metaDataBean.getName() + materialBean.getSource() + ".jpg");
                                            } else {
                                                image = new File(Constant.APPIMAGEDIR  + materialBean.getSource() + ".jpg");
                                                Log.d(TAG, "doOnBack: local="+image.getAbsolutePath());
                                            }

                                        }
                                    } else if (from == 0) {//本地

                                        if (version.equals("1.0")) {
                                            image = new File(Constant.APPIMAGEDIR  + metaDataBean.getName() + materialBean.getSource() + ".jpg");
                                        } else {
                                            image = new File(Constant.APPIMAGEDIR  + materialBean.getSource() + ".jpg");
                                        }
                                    }
                                    // In draft mode a picture counts as added only if its file
                                    // exists.
                                    if (from == 1 && materialBean.getType().equals("image")) {
                                        if (image.exists()) {
                                            materialBean.setAdded(true);
                                            materialBean.setImageadded(true);

                                        }
                                    }
                                    if (materialBean.getType().equals("text")) {
                                        if (textList != null && textList.size() > 0) {
                                            for (TemplateTextBean textBean : textList) {
                                                // A draft text row whose source matches fills the
                                                // material and lends it the row id, so a later save
                                                // updates that row.
                                                if (textBean.getSource().equals(materialBean.getSource())) {
                                                    materialBean.setText(textBean.getResource());
                                                    materialBean.setAdded(true);
                                                    materialBean.setId(textBean.getId());

                                                }
                                            }

                                        }
                                    }

                                    // In template mode any default replace text counts as edited
                                    // text.
                                    if ( from != 2&&from != 1) {
                                        if (materialBean.getReplace() != null) {
                                            materialBean.setText(materialBean.getReplace() + "");
                                            materialBean.setAdded(true);
                                        }
                                    }
                                    if(image!=null) {
                                        materialBean.setLocalImgPath(image.getAbsolutePath());
                                    }
                                    materialBean.setEditImageName(materialBean.getEdit_ref());
                                    // The raw edit_ref is kept as the image name before the base
                                    // address is prefixed.
                                    materialBean.setEdit_ref(mBaseUrl + materialBean.getEdit_ref());
                                }

                                // The refill happens on the background thread; the grid only
                                // learns of it in onPostExecute.
                                mMaterials.clear();
                                mMaterials.addAll(materials);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onPostExecute() {
                        if(mMaterials.size()>0){
                        }
                        mComPoseListAdapter.notifyDataSetChanged();
                    }
                }).execute(result);
            }
        }

    }
    /**
     * Built once and reused; it can be cancelled with back but not by touching outside.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(ViedoMakeActivity.this);
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }
    private void hideWaitDialog() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.stopAnimation();
                waitDialog.dismiss();
            }
        }
    }//语音是否正在播放
    /**
     * The prepared listener set here is replaced by startbgmplay before the player is first used.
     */
    private void initBgmMedia() {
        bgmmediaPlayer = new MediaPlayer();
        //设置声音流的类型
        bgmmediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        bgmmediaPlayer.setOnPreparedListener(new MyPreparedListener(0));

    }

    private void startbgmplay(String path) {
        if (path != null) {
            try {
                // Reset lets a new source be set while the player is in any state.
                bgmmediaPlayer.reset();
                bgmmediaPlayer.setDataSource(path);
                bgmmediaPlayer.prepareAsync();
                bgmmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG, "onCompletion: 背景音播放完成");
                        // Loops the music after each completion until an error is seen; iserror
                        // stays true from then on, so the loop ends for the rest of the screen's
                        // life.
                        if (!iserror)
                            bgmmediaPlayer.start();
                    }
                });
                bgmmediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (playListener != null&&!isDestory)playListener.onBegin();
                        Logging.d(TAG, "-------DURATION 开始播放背景音:");
                        mp.start();
                    }
                });
                bgmmediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d(TAG, "onError: 背景音播放失败");
                        iserror = true;
                        // Returning false lets MediaPlayer report completion after the error,
                        // which the completion listener then skips.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initMedia() {
        mediaPlayer = new MediaPlayer();
        //设置声音流的类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // startplay replaces this prepared listener before playback.
        mediaPlayer.setOnPreparedListener(new MyPreparedListener(0));
    }

    /**
     * Plays the urllist entries in order, with playindex pointing at the current one. The entry
     * "_" marks a segment still being synthesized; playback waits there until it arrives.
     */
    private void startplay(String path) {
        if (path != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();


                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        isPlaying = false;
                        // After each clip: if the next entry is still "_", both players stop and
                        // wait for the TTS callback to start it; if it is a URL, it plays next;
                        // after the last one everything resets.
                        if (playindex + 1 < urllist.size()) {
                            if (urllist.get(playindex + 1).equals("_")) {
                                Log.d(TAG, "onCompletion: stop");
                                mediaPlayer.stop();
                                if(bgmmediaPlayer!=null)bgmmediaPlayer.stop();
                                buttonflag = true;
                            } else {
                                playindex++;
                                isPlaying = true;
                                Log.d(TAG, "onCompletion:playindex= " + playindex);
                                startplay(urllist.get(playindex));

                            }
                        } else {

                            Log.d(TAG, "onCompletion: 全部播放完成");
                            hideWaitDialog();
                            playindex = -1;
                            isPlaying = false;
                            // End of run: the controls and the text colour return to the idle
                            // state.
                            mediaPlayer.stop();
                            bgmmediaPlayer.stop();
                            testbgm.setText("试听");
                            Drawable drawable = getResources().getDrawable(R.drawable.testtts);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            testbgm.setCompoundDrawables(null, null, drawable, null);
                            playimage.setVisibility(View.GONE);
                            buttonflag = false;
                            SpannableStringBuilder builder = new SpannableStringBuilder(exampletvString);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff323232"));
                            builder.setSpan(foregroundColorSpan, 0, exampletvString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textexample.setText(builder);
                        }
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        hideWaitDialog();
                        // A prepare that completes after a stop is ignored, because stopping
                        // clears buttonflag.
                        if (buttonflag == true) {
                            Logging.d(TAG, "-------DURATION 开始播放playindex:" + playindex);
                            SpannableStringBuilder builder = new SpannableStringBuilder(exampletvString);
                            // Example: text "ab,cd." with segments "ab," and "cd.": segment 0
                            // starts at 0 and ends at 3, and since 4 < 6 the characters 0 to 4 are
                            // coloured; for segment 1, 7 is not below 6, so the whole text is
                            // coloured.
                            int startindex = exampletvString.indexOf(spliteUtils.get(playindex));
                            int endindex = startindex + spliteUtils.get(playindex).length()
                                    ;

                            if (endindex + 1 < exampletvString.length()) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff009DFF"));
                                builder.setSpan(foregroundColorSpan, 0, endindex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                textexample.setText(builder);

                            } else {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff009DFF"));
                                builder.setSpan(foregroundColorSpan, 0, exampletvString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                textexample.setText(builder);
                            }

                            mp.start();
                            isPlaying = true;

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void pause() {
        // Pauses only if the listen player is playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Starts the listen player once prepared and seeks to the given position if it is positive;
     * both uses pass 0.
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

    /**
     * Redo-mode reader: loads the metadata file and then replays the previous upload so the work's
     * texts and pictures appear filled.
     */
    class TetryReadThread extends AsyncTask<String, Void, String> {

        private TetryReadThread() {}

        protected String doInBackground(String... strings) {
            return readFile(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            handleJson(s);

        }

        /**
         * A missing file gives null; a read error returns the text read so far.
         */
        protected String readFile(String... strings) {
            BufferedReader br = null;
            StringBuilder stringBuilder = new StringBuilder();
            FileInputStream fis = null;
            String msg = null;
            try {
                File file = new File(mFilepath);
                if (file.exists()) {
                    Log.d(TAG, "file.exists()");
                    fis = new FileInputStream(file);
                    br = new BufferedReader(new InputStreamReader(fis));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    msg = stringBuilder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 出错时返回已读到的内容
                msg = stringBuilder.toString();

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "fis error:" + e.getMessage());
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "br error:" + e.getMessage());
                    }
                }
            }

            return msg;
        }

        /**
         * Parses and marks materials on a background task, maps the previous upload items onto
         * them and shows the recovered dubbing text when done.
         */
        protected void handleJson(String json) {
            if (TextUtils.isEmpty(json)) {
                Log.d(TAG, "onPostExecute: json isnull");
            } else {
                Log.d(TAG, "json:" + json);
                new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public String doOnBack(String result) {
                        File file = null;
                        MetaDataBean meta_template = JsonUtil.fromJson(result, MetaDataBean.class);
                        if (null != meta_template) {
                            materials = meta_template.getMaterials();

                            if (materials != null) {

                                DBManager dbManager = DBManager.getInstance(getApplication());
                                // 从数据库取出草稿箱的文本
                                ArrayList<TemplateTextBean> textBeans = null;
                                if (from == 1) {// 是从草稿箱进来的，进行数据库查询
                                    textBeans = dbManager.getTextBeans(mDraftboxId);
                                }

                                for (MetaDataBean.MaterialsBean materialsBean : materials) {
                                    if (from == 1) {// 草稿箱进入页面
                                        if (mDraftboxId != -1) {
                                            file = new File(Constant.APPIMAGEDIR + mId + mDraftboxId + materialsBean.getSource() + ".jpg");
                                        } else {
                                            if (version.equals("1.0")) {
                                                file = new File(Constant.APPIMAGEDIR + meta_template.getName() + materialsBean.getSource() + ".jpg");
                                            } else {
                                                file = new File(Constant.APPIMAGEDIR + title + materialsBean.getSource() + ".jpg");
                                            }
                                        }
                                    } else if (from == 0 || from == 2) {// 从模板过来
                                        if ("1.0".equals(version)) {
                                            file = new File(Constant.APPIMAGEDIR + meta_template.getName() + materialsBean.getSource() + ".jpg");
                                        } else {
                                            file = new File(Constant.APPIMAGEDIR + title + materialsBean.getSource() + ".jpg");
                                        }
                                    }
                                    if (from == 1) {// 草稿箱进入界面，
                                        if (materialsBean.getType().equals("image")) {
                                            if (file.exists()) {
                                                materialsBean.setAdded(true);
                                                materialsBean.setImageadded(true);
                                            }
                                        }
                                    }

                                    if (materialsBean.getType().equals("text")) {// 台词

                                        if (textBeans != null) {
                                            for (TemplateTextBean textBean : textBeans) {
                                                if (textBean.getSource().equals(materialsBean.getSource())) {
                                                    materialsBean.setText(textBean.getResource());
                                                    materialsBean.setAdded(true);
                                                    materialsBean.setId(textBean.getId());
                                                }
                                            }
                                        }
                                    }

                                    // Only template and draft modes take the local file path and
                                    // prefixed edit_ref here; redo mode gets its paths from the
                                    // upload items below.
                                    if (from == 0 || from == 1) {
                                        materialsBean.setLocalImgPath(file.getAbsolutePath());
                                        // 保存原始的图片名字
                                        materialsBean.setEditImageName(materialsBean.getEdit_ref());
                                        // 在提交的url拼接上baseurl
                                        materialsBean.setEdit_ref(mBaseUrl+materialsBean.getEdit_ref());
                                    }
                                    if (!materialsBean.getEdit_ref().contains("IMAGE")) {
                                        materialsBean.setEdit_ref(mBaseUrl + materialsBean.getEdit_ref());
                                    }
                                }
                                // Upload items are matched to materials by source through
                                // metadatalist. Example: item type "image", source "img2",
                                // resource "b.jpg", with metadatalist ["t1", "img2"], sets
                                // material 1's path to subpath + "/b.jpg" and marks it added.
                                if (from == 2 && upload != null) {
                                    Log.d(TAG, "doOnBack: from=2  upload!=null" + upload);
                                    UpLoad uploadjson = JsonUtil.fromJson(upload, UpLoad.class);
                                    ArrayList<UpLoad.Item> item = uploadjson.getItems();
                                    int j = 0;
                                    if (item != null) {

                                        for (int i = 0; i < item.size(); i++) {
                                            String resource = item.get(i).getResource();
                                            String source = item.get(i).getSource();
                                            String type = item.get(i).getType();
                                            // Both letter cases of the type are accepted.
                                            if ("TEXT".equals(type) || "text".equals(type)) {
                                                if (item.get(i).getResource() != null) {
                                                    source = item.get(i).getSource();
                                                    // 循环匹配，设值
                                                    if (metadatalist == null) {
                                                        Log.d(TAG, "doOnBack: metadatalist is null");
                                                    } else {
                                                        for (int k = 0; k < metadatalist.size(); k++) {
                                                            if (source.equals(metadatalist.get(k))) {
                                                                materials.get(k).setText(item.get(i).getResource() + "");
                                                                materials.get(k).setAdded(true);
                                                            }
                                                            // 从templatedubindexlist取对应的index，
                                                            if (templatedubindexlist != null && source.equals(metadatalist.get(k))
                                                                    && k == (Integer.parseInt(templatedubindexlist.get(j))) - 1) {
                                                                currentSpeakKey = item.get(i).getResource();
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if ("IMAGE".equals(type) || "image".equals(type)) {
                                                // 匹配 source
                                                if (item.get(i).getResource() != null) {
                                                    String paths = subpath + "/" + resource;
                                                    file = new File(paths);
                                                    source = item.get(i).getSource();
                                                    if (metadatalist != null) {
                                                        for (int k = 0; k < metadatalist.size(); k++) {
                                                            if (source.equals(metadatalist.get(k))) {
                                                                materials.get(k).setLocalImgPath(file.getAbsolutePath());
                                                                materials.get(k).setEditImageName(materials.get(k).getEdit_ref());
                                                                materials.get(k).setEdit_ref(mBaseUrl + materials.get(k).getEdit_ref());
                                                                materials.get(k).setAdded(true);
                                                                materials.get(k).setImageadded(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Log.d(TAG, "doOnBack: item is null");
                                    }

                                }
                                mMaterials.clear();
                                mMaterials.addAll(materials);

                            }
                        }
                        return null;
                    }


                    @Override
                    public void onProgress(int progress) {

                    }


                    @Override
                    public void onPostExecute() {
                        if (mMaterials.size() > 0) {
                        }
                        // The recovered dubbing text is shown once the materials are in place.
                        textexample.setText(currentSpeakKey + "");

                        mComPoseListAdapter.notifyDataSetChanged();

                    }
                }).execute(json);

            }
        }

    }

    // 轮训线程
    class MyThread extends Thread {

        /**
         * Last render status from the poll; 2 means finished, per the server answer.
         */
        int renderStatus;

        /**
         * Set only by close.
         */
        private boolean dead = false;

        @Override
        public void run() {
            Log.d(TAG, "run: ");
            super.run();
            synchronized (this) {
                Log.d(TAG, "run: renderStatus=" + renderStatus);
                Log.d(TAG, "run: thread.isInterrupted()=" + previewThread.isInterrupted());
                // 2 为完成
                while (renderStatus != 2 && !Thread.currentThread().isInterrupted() && previewThread != null) {
                    Log.d(TAG, "run: thread ！=null");
                    Log.d(TAG, "run: getName=" + Thread.currentThread().getName());
                    // 进行轮询
                    String getResult = Constant.GETRESULT + previewId;
                    // Each pass fires an asynchronous request; renderStatus changes only when its
                    // answer arrives, so one more request can go out after the render has
                    // finished.
                    OKHttpManager.getInstance(ViedoMakeActivity.this).doGet(getResult, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            Log.d(TAG, "onResponse:轮训返回s= " + response);
                            GetResultBean getResultBean = JsonUtil.fromJson(response, GetResultBean.class);
                            String code = getResultBean.getCode();
                            if ("0000".equals(code)) {
                                GetResultBean.ResultBean result = getResultBean.getResult();
                                if (result != null) {
                                    renderStatus = result.getRenderStatus();
                                    // A finished render opens PreviewVideoActivity with the
                                    // watermarked video and the cover, after closing the waiting
                                    // dialog.
                                    if (renderStatus == 2) {// 完成
                                        // 水印
                                        extraInfo = result.getWatermarkWorkUrl();
                                        Log.d(TAG, "onResponse:watermarkWorkUrl= " + extraInfo);
                                        Intent i_j_s_f_h = new Intent(ViedoMakeActivity.this, PreviewVideoActivity.class);
                                        i_j_s_f_h.putExtra("mp4url", extraInfo);
                                        i_j_s_f_h.putExtra("coverimage", cover);
                                        hideCreateDialog();
                                        startActivity(i_j_s_f_h);
                                        Log.d(TAG, "onResponse: 关闭线程");

                                    }
                                }

                            }
                        }
                    });
                    // 每5秒轮询一次
                    try {
                        Log.d(TAG, " Interrupt 5000");
                        Thread.sleep(1000 * 5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.d(TAG, "run: Interrupt");
                    }

                }

            }
        }

        /**
         * Marks the thread dead and wakes any waiter on its monitor.
         */
        private void close() {
            dead = true;
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * 生成预览
     */
    private class PreViewTask extends AsyncTask<String, Integer, String> {

        /**
         * Checked after composing and after zipping; when set, packing stops and the collected
         * files are deleted.
         */
        private boolean stopped = false;

        private int type;


        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //预览
            Log.d(TAG, "onPreExecute:PreViewTask ");
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d(TAG, "doInBackground: ");
            // Rebuilds files and mUpLoadJson from the current materials before anything else is
            // added.
            composeMaterial();
            String zipPath = null;
            if (stopped) return zipPath;
            if(!TextUtils.isEmpty(mUpLoadJson)) {
                File file;
                Message.obtain();
                boolean b;
                String pathname;
                // Version 1.0 uses upload.txt; other versions use upload.json in the cache folder.
                if ("1.0".equals(version)){
                    pathname = Constant.APPCACHEDIR + "upload.txt";
                    Log.d(TAG, "doInBackground: version="+version);
                }else {
                    pathname = Constant.APPCACHEDIR + "upload.json";
                    Log.d(TAG, "doInBackground: version2="+version);
                }
                if (mUpLoadJson.getBytes()==null){
                    Log.d(TAG, "doInBackground: getBytes is null");
                }else {
                    Log.d(TAG, "doInBackground: uploadjson"+mUpLoadJson);
                }
                b = AbFileUtil.writeByteArrayToSD(pathname, mUpLoadJson.getBytes(), true);
                if (!b) return zipPath;
                file = new File(pathname);
                if (!file.exists()) return zipPath;
                // Every run writes to the same tmp.zip, replacing the previous archive.
                zipPath = Constant.APPCACHEDIR + "tmp.zip";
                files.add(file); //预览的话，files中有两个文件，一个json文件和一个dubbing文件

                // The speaker and speed are copied once, so a change during packing does not mix
                // two speakers in one file.
                final String dubbingspeakno = ViedoMakeActivity.this.dubbingspeakno;
                final int speed = ViedoMakeActivity.this.speed ;
                Log.d(TAG, "doInBackground: 上传newspeak="+dubbingspeakno+",speed="+speed);
                if (null != workdubbing) {
                    DubbingBean dubbingBean = JsonUtil.fromJson(workdubbing, DubbingBean.class);
                    // Version 1.0 stores music in the bgm field; other versions use the music
                    // field.
                    if ("1.0".equals(version)){
                        if (bgmurl!=null){
                            dubbingBean.setBgm(bgmurl);
                        }
                    }else {
                        if (bgmurl!=null){
                            dubbingBean.setMusic(bgmurl);
                        }
                    }
                    // Every clip gets the chosen anchor and speed, not just the first.
                    for (int i=0;i<dubbingBean.getClips().size();i++) {
                        dubbingBean.getClips().get(i).setAnchor(dubbingspeakno);
                        dubbingBean.getClips().get(i).setSpeed(speed);
                    }
                    // The rewritten JSON becomes the new working dubbing for later runs.
                    workdubbing=JsonUtil.toJson(dubbingBean);
                }
                if (null != workdubbing) {
                    Log.d(TAG, "doInBackground:newdubbing= " + workdubbing);
                    if ("1.0".equals(version)){
                        Log.d(TAG, "doInBackground: version="+version);
                        dubdingpath = Constant.APPCACHEDIR + "dubbing.txt";
                    }else {
                        Log.d(TAG, "doInBackground: dubbing version2="+version);
                        dubdingpath = Constant.APPCACHEDIR + "dubbing.json";
                    }
                    File dfile = new File(dubdingpath);
                    String content = workdubbing;
                    try { //保存dubbing文件
                        // if file doesnt exists, then create it
                        if (!dfile.exists()) {
                            dfile.createNewFile();
                        }
                        FileWriter fw = new FileWriter(dfile.getAbsoluteFile());
                        BufferedWriter bw = new BufferedWriter(fw);
                        bw.write(content);
                        bw.close();
                        if (!dfile.exists()) {
                            return null;
                        }
                        files.add(dfile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "doInBackground: newdubbing is null");
                }

                try {
                    // Waits one second before zipping the upload, dubbing and image files into
                    // tmp.zip.
                    Thread.sleep(1000);
                    publishProgress(40);
                    AbFileUtil.zipListFile(files, new File(zipPath)); //压缩文件
                    publishProgress(70);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "zipListFile:" + e.getMessage());
                    b = false;
                }
                publishProgress(93);
                // On a failed zip or a stop, every collected file is deleted and no path is
                // returned.
                if (!b || stopped){ //如果过程被中断或者压缩没有取得 成功, 则删除文件
                    if (files != null && files.size() > 0) {
                        for (File ffile : files) {
                            Log.d(TAG, "delte tmp file:" + ffile.getName());
                            if (ffile.exists()) {
                                ffile.delete();
                            }
                        }
                    }
                    return null;
                }
                Log.d(TAG, "doInBackground:zipPath= " + zipPath);
            }
            return zipPath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            //已打包到本地，开始上传
            if (!TextUtils.isEmpty(s)) {
                Log.d(TAG, "onPostExecute content:s=" + s);
                final File file = new File(s);
                long totalSize = file.length();
                Log.d(TAG, "total size:" + totalSize);
                //生成预览
                String submitUrl = Constant.VIEDEOPREVIEW;
                Log.d(TAG, "SubmitReq url:" + submitUrl);
                // Optional fields are sent only when set: music id, text example id and speaker
                // id.
                Map<String, String> map = new HashMap<>();
                map.put("templateId", mId);
                Log.d(TAG, "onPostExecute: mId="+mId);
                if (null != bgmid){
                    map.put("bgmId",bgmid);
                }
                if (null != exampletvid){
                    map.put("textExampleId",exampletvid);
                }
                if (null != dubbingspeakno){
                    map.put("speakerId",dubbingspeakno);
                }
                OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(submitUrl, map, "file", file, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "composeFail error:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Log.d(TAG, "onSuccess:preview上传素材=" + response);
                        hideWaitDialog();
                        if (response != null) {
                            PreviewRendBean mTemplate = JsonUtil.fromJson(response, PreviewRendBean.class);
                            if ("0000".equals(mTemplate.getCode())) {
                                // On success the preview id starts MyThread's polling behind the
                                // waiting dialog.
                                previewId = mTemplate.getResult();
                                showCreateDialog();
                                Log.d(TAG, "onResponse:previewId= " + previewId);
                                previewThread = new MyThread();
                                previewThread.start();
                            }else {
                                if (null != isCreateDialog){
                                    isCreateDialog.dismiss();
                                }
                                Toast.makeText(ViedoMakeActivity.this, "合成任务提交失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // The packed files are deleted after every attempt, so each preview packs
                        // afresh.
                        if (files != null && files.size() > 0) {
                            for (File ffile : files) {
                                if (ffile.exists()) {
                                    ffile.delete();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传到云端请求
     *
     * Background task whose result is the local path of the prepared material file;
     * onUploadZipReady places the template order, and type picks the payment route.
     */
    private class UpLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * Checked after composing and after zipping; when set, packing stops and the collected
         * files are deleted.
         */
        private boolean stopped = false;

        /**
         * Pay type from the pay dialog; onUploadZipReady maps it to the payType sent to the
         * server.
         */
        private int type;


        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute:UpLoadTask ");
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d(TAG, "doInBackground: ");
            // Packs the same way as PreViewTask: materials, upload JSON, rewritten dubbing, then
            // tmp.zip.
            composeMaterial();
            String zipPath = null;
            if (stopped) return zipPath;
            if(!TextUtils.isEmpty(mUpLoadJson)) {
                File file;
                boolean b;
                String pathname;
                if ("1.0".equals(version)){
                    pathname = Constant.APPCACHEDIR + "upload.txt";
                }else {
                    pathname = Constant.APPCACHEDIR + "upload.json";
                }
                if (mUpLoadJson.getBytes()==null){
                    Log.d(TAG, "doInBackground: getBytes is null");
                }else {
                    Log.d(TAG, "doInBackground: uploadjson"+mUpLoadJson);
                }
                b = AbFileUtil.writeByteArrayToSD(pathname, mUpLoadJson.getBytes(), true);
                if (!b) return zipPath;
                file = new File(pathname);
                if (!file.exists()) return zipPath;
                zipPath = Constant.APPCACHEDIR + "tmp.zip";
                files.add(file);

                final String dubbingspeakno = ViedoMakeActivity.this.dubbingspeakno;
                // Speaker and speed are copied once so the whole package uses one setting.
                final int speed = ViedoMakeActivity.this.speed ;
                Log.d(TAG, "doInBackground: 上传newspeak="+dubbingspeakno+",speed="+speed);
                if (null != workdubbing) {
                    DubbingBean dubbingBean = JsonUtil.fromJson(workdubbing, DubbingBean.class);
                    if ("1.0".equals(version)){
                        if (bgmurl!=null){
                            dubbingBean.setBgm(bgmurl);
                        }
                    }else {
                        if (bgmurl!=null){
                            dubbingBean.setMusic(bgmurl);
                        }
                    }
                    // Every clip gets the chosen anchor and speed.
                    for (int i=0;i<dubbingBean.getClips().size();i++) {
                        dubbingBean.getClips().get(i).setAnchor(dubbingspeakno);
                        dubbingBean.getClips().get(i).setSpeed(speed);
                    }
                    workdubbing=JsonUtil.toJson(dubbingBean);
                }
                if (null != workdubbing) {
                    Log.d(TAG, "doInBackground:newdubbing= " + workdubbing);
                    if ("1.0".equals(version)){
                        dubdingpath = Constant.APPCACHEDIR + "dubbing.txt";
                    }else {
                        dubdingpath = Constant.APPCACHEDIR + "dubbing.json";
                    }
                    File dfile = new File(dubdingpath);
                    String content = workdubbing;
                    try { //保存dubbing文件
                        // if file doesnt exists, then create it
                        if (!dfile.exists()) {
                            dfile.createNewFile();
                        }
                        FileWriter fw = new FileWriter(dfile.getAbsoluteFile());
                        BufferedWriter bw = new BufferedWriter(fw);
                        bw.write(content);
                        bw.close();
                        if (!dfile.exists()) {
                            return null;
                        }
                        files.add(dfile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "doInBackground: newdubbing is null");
                }

                try {
                    Log.d(TAG, "doInBackground: try");
                    // Waits one second before zipping the collected files.
                    Thread.sleep(1000);
                    publishProgress(40);
                    AbFileUtil.zipListFile(files, new File(zipPath)); //压缩文件
                    publishProgress(70);
                } catch (Exception e) {
                    Log.d(TAG, "doInBackground: e.="+e.getMessage());
                    e.printStackTrace();
                    Log.d(TAG, "zipListFile:" +"   e.getMessage="+ e.getMessage());
                    b = false;
                }
                publishProgress(93);
                Log.d(TAG, "doInBackground: b="+b+",stopped="+stopped);
                // On a failed zip or a stop, the collected files are deleted and no path is
                // returned.
                if (!b || stopped){ //如果过程被中断或者压缩没有取得 成功, 则删除文件
                    if (files != null && files.size() > 0) {
                        for (File ffile : files) {
                            Log.d(TAG, "delte tmp file:" + ffile.getName());
                            if (ffile.exists()) {
                                ffile.delete();
                            }
                        }
                    }
                    return null;
                }
                Log.d(TAG, "doInBackground:zipPath= " + zipPath);
            }
            return zipPath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            onUploadZipReady(s);
        }

        // Submits the template order with the uploaded material at path s
        private void onUploadZipReady(String s) {
            Log.d(TAG, "onPostExecute: s="+s);
            // With no zip there is nothing to order; the wait dialog closes and the pay dialog
            // stays open.
            if (TextUtils.isEmpty(s)) {
                hideWaitDialog();
                return;
            }
            File zipFile = new File(s);
            long total = zipFile.length();
            Log.d(TAG, "total size:" + total);

            String url = Constant.BUYTEMPLATE;
            Log.d(TAG, "SubmitReq url:" + url);
            Map<String, String> params = new HashMap<>();
            // Maps the dialog's type to the server's payType: 3 gives "4", 1 gives "2", 2 gives
            // "1", 4 gives "5"; any other type sends none.
            if (type == 3) {
                params.put("payType", "4");//余额支付
            } else if (type == 1) {
                params.put("payType", "2");
            } else if (type == 2) {
                params.put("payType", "1");
            }else if (type == 4) {
                params.put("payType", "5");
            }
            Log.d(TAG, "onPostExecute: type="+Integer.valueOf(type));
            params.put("templateId", mId);
            params.put("payClient", "1");
            params.put("clientIp", Constant.CLIENT_IP);
            // The order is named with the text in the pay dialog's rename field.
            params.put("orderName", payCheckDialog.getRenameEt());
            if(bgmid!=null){
                params.put("bgmId", bgmid);
            }
            if(exampletvid!=null){
                params.put("textExampleId", exampletvid);
            }
            if(dubbingspeakno!=null){
                params.put("speakerId", dubbingspeakno);
            }
            Log.d(TAG, "onPostExecute: map="+params.toString());
            Log.d(TAG, "onPostExecute: urlstr="+coverUri);
            String urlstr=null;
            if(coverUri!=null){
                urlstr=coverUri.toString();
            }

             // A cropped cover switches to the request variant with a cover part.
             boolean change = urlstr==null ? false : true;
            if (change) {
                // The file keeps the name after the last "/", e.g. ".../SampleCropImage.jpeg"
                // gives "SampleCropImage.jpeg" under APPFILEDIR.
                String filename = urlstr.substring(urlstr.lastIndexOf("/") + 1, urlstr.length());
                Bitmap bitmapFromUri = PhotoUtils.getBitmapFromUri(coverUri, ViedoMakeActivity.this);
                if (bitmapFromUri != null) {
                    coverfile = new File(Constant.APPFILEDIR + filename);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(coverfile));
                        // Re-encodes the cropped bitmap as JPEG at quality 100.
                        bitmapFromUri.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        Log.d(TAG, "onPostExecute: coverfile="+coverfile .length());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                boolean bl1=change & coverfile.exists();
                if(bl1){
                    //替换封面
                    if(type == 3 ||type == 4){
                        //余额支付
                        OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, params, "file",zipFile, "cover", coverfile, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d(TAG, "composeFail error:"+e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                Log.d(TAG, "onSuccess:替换封面余额支付上传素材="+response);
                                if (response != null) {
                                    BuyTemplateBean buyBean = JsonUtil.fromJson(response, BuyTemplateBean.class);
                                    if ("0000".equals(buyBean.getCode())) {
                                        hideWaitDialog();
                                        // A draft that became an order is deleted; key 0 leaves
                                        // finishing to the finish call below.
                                        if(from ==1){
                                            disCard(0);
                                        }
                                        Intent intent2 = new Intent(ViedoMakeActivity.this, PaySuccessActivity.class);
                                        intent2.putExtra("getphonenum",0);
                                        intent2.putExtra("templateId",mId);
                                        intent2.putExtra("totalprice",payCheckDialog.getTotalStr());
                                        intent2.putExtra("discounprice",payCheckDialog.getDiscountStr());
                                        startActivity(intent2);
                                        payCheckDialog.dismiss();
                                        Properties prop = new Properties();
                                        prop.setProperty("templateId", mId);
                                        prop.setProperty("templateName", title);
                                        prop.setProperty("templateCome", templateCome);
                                        prop.setProperty("OS", SystemUtil.getSystemVersion());
                                        prop.setProperty("model", SystemUtil.getSystemModel());
                                        prop.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
                                        prop.setProperty("operator",  ""+SystemUtil.getOperatorType(ViedoMakeActivity.this));
                                        if ("http://server.example/vrsp-app".equals("http://server.example/vrsp-app")) {
                                            prop.setProperty("isTest", "0");
                                        }else {
                                            prop.setProperty("isTest", "1");
                                        }
                                        StatService.trackCustomKVEvent(ViedoMakeActivity.this, "Template_UseCount",prop);
                                        finish();
                                    } else if("0054".equals(buyBean.getCode())){
                                        hideWaitDialog();
                                        //充值
                                        showRechargeDialog();
                                    }else if("0055".equals(buyBean.getCode())){
                                        hideWaitDialog();
                                        //开通套餐
                                        showisBuyPackage();
                                    } else {
                                        hideWaitDialog();
                                        Toast.makeText(ViedoMakeActivity.this, "确认订单失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                // The packed files are deleted after every attempt.
                                if (files != null && files.size() > 0) {
                                    for (File file : files) {
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Other types get a pay request back: the order id and the payResult
                        // fields are turned into a Charge for the pay SDK.
                        OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, params, "file",zipFile, "cover", coverfile, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d(TAG, "composeFail error:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                Log.d(TAG, "onSuccess:替换封面聚合支付上传素材=" + response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if ("0000".equals(obj.getString("code"))) {
                                        String result = obj.getString("result");
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject resultObj = new JSONObject(result);
                                            String orderInfo = resultObj.getString("orderInfo");//订单信息
                                            if (!TextUtils.isEmpty(orderInfo)) {
                                                JSONObject orderObj = new JSONObject(orderInfo);
                                                // The order id is kept for the status query after a
                                                // successful payment.
                                                Integer orderId1 = (Integer) orderObj.get("orderId");
                                                orderId = String.valueOf(orderId1);
                                                Log.d(TAG, "onResponse: orderId=" + orderId);
                                            }
                                            String payResultInfo = resultObj.getString("payResult");//支付信息
                                            if (!TextUtils.isEmpty(payResultInfo)) {
                                                Charge charge = new Charge();
                                                JSONObject dataObj = new JSONObject(payResultInfo);
                                                charge.setAppId(dataObj.optString("appid"));//the appId of your app
                                                charge.setChannel(PayWay.parser(dataObj.getString("channel")));//the payment channel used
                                                charge.setNonceStr(dataObj.optString("nonce_str"));//the random string
                                                charge.setSign(dataObj.optString("sign"));//the signature of your request data
                                                // the details of the charge, sent by your server
                                                String channelResultInfo = dataObj.getString("channel_result");
                                                JSONObject channelObj = new JSONObject(channelResultInfo);
                                                Map<String, String> jsonObj = new HashMap<String, String>();
                                                JSONArray jsonArray = channelObj.names();
                                                if (jsonArray != null) {
                                                    Log.d(TAG, "onResponse: array.lenth=" + jsonArray.length());
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String key = jsonArray.getString(i);
                                                        String value = channelObj.getString(key);
                                                        jsonObj.put(key, value);
                                                    }
                                                }
                                                charge.setChannelResult(jsonObj);
                                                // Payment starts only if the Charge passes its own
                                                // parameter check; mIPayListener handles the
                                                // outcome.
                                                if (charge.checkParams()) {
                                                    DripPayOne.createPayment(ViedoMakeActivity.this, charge, mIPayListener);
                                                } else {
                                                    Log.d(TAG, "onResponse: ");
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (DripPayException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                if (files != null && files.size() > 0) {
                                    for (File file : files) {
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        });
                    }

                }
            }else {
                // Without a cover the same two routes are used, posting only the zip.
                if (type == 3 ||type == 4) {
                    //余额支付
                    OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, params, "file", zipFile, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.d(TAG, "composeFail error:"+e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            Log.d(TAG, "onSuccess:不传封面余额支付上传素材="+response);
                            if (response != null) {
                                //余额支付
                                BuyTemplateBean buyBean = JsonUtil.fromJson(response, BuyTemplateBean.class);
                                // Same outcome handling as with a cover: success, recharge (0054),
                                // package (0055) or a retry toast.
                                if ("0000".equals(buyBean.getCode())) {
                                    hideWaitDialog();
                                    if(from ==1){
                                        disCard(0);
                                    }
                                    Intent intent2 = new Intent(ViedoMakeActivity.this, PaySuccessActivity.class);
                                    intent2.putExtra("getphonenum",0);
                                    intent2.putExtra("templateId",mId);
                                    Log.d(TAG, "onResponse: .getTotalStr()="+payCheckDialog.getTotalStr());
                                    Log.d(TAG, "onResponse: .getDiscountStr()="+payCheckDialog.getDiscountStr());
                                    intent2.putExtra("totalprice",payCheckDialog.getTotalStr());
                                    intent2.putExtra("discounprice",payCheckDialog.getDiscountStr());
                                    startActivity(intent2);
                                    payCheckDialog.dismiss();
                                    Log.d(TAG, "onResponse:templateCome= "+templateCome);
                                    Properties prop = new Properties();
                                    prop.setProperty("templateId", mId);
                                    prop.setProperty("templateName", title);
                                    prop.setProperty("templateCome", ""+templateCome);
                                    prop.setProperty("OS", SystemUtil.getSystemVersion());
                                    prop.setProperty("model", SystemUtil.getSystemModel());
                                    prop.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
                                    prop.setProperty("operator",  ""+SystemUtil.getOperatorType(ViedoMakeActivity.this));
                                    if ("http://server.example/vrsp-app".equals("http://server.example/vrsp-app")) {
                                        prop.setProperty("isTest", "0");
                                    }else {
                                        prop.setProperty("isTest", "1");
                                    }
                                    StatService.trackCustomKVEvent(ViedoMakeActivity.this, "Template_UseCount",prop);
                                    finish();
                                } else if("0054".equals(buyBean.getCode())){
                                    hideWaitDialog();
                                    //充值
                                    showRechargeDialog();
                                }else if("0055".equals(buyBean.getCode())){
                                    Log.d(TAG, "onResponse: 套餐权益不足");
                                    hideWaitDialog();
                                    //开通套餐
                                    showisBuyPackage();
                                } else {
                                    hideWaitDialog();
                                    Toast.makeText(ViedoMakeActivity.this, "确认订单失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            if (files != null && files.size() > 0) {
                                for (File file : files) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // Aggregated route without a cover: builds the Charge from the response and
                    // starts payment.
                    OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, params, "file", zipFile, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.d(TAG, "composeFail error:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            Log.d(TAG, "onSuccess:不传封面聚合上传素材=" + response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                if ("0000".equals(obj.getString("code"))) {
                                    String result = obj.getString("result");
                                    if (!TextUtils.isEmpty(result)) {
                                        JSONObject resultObj = new JSONObject(result);
                                        String orderInfo = resultObj.getString("orderInfo");//订单信息
                                        if (!TextUtils.isEmpty(orderInfo)) {
                                            JSONObject orderObj = new JSONObject(orderInfo);
                                            // The order id is kept for the status query after a
                                            // successful payment.
                                            Integer orderId1 = (Integer) orderObj.get("orderId");
                                            orderId = String.valueOf(orderId1);
                                            Log.d(TAG, "onResponse: orderId=" + orderId);
                                        }
                                        String payResultInfo = resultObj.getString("payResult");//支付信息
                                        if (!TextUtils.isEmpty(payResultInfo)) {
                                            Charge charge = new Charge();
                                            JSONObject dataObj = new JSONObject(payResultInfo);
                                            charge.setAppId(dataObj.optString("appid"));//the appId of your app
                                            charge.setChannel(PayWay.parser(dataObj.getString("channel")));//the payment channel used
                                            charge.setNonceStr(dataObj.optString("nonce_str"));//the random string
                                            charge.setSign(dataObj.optString("sign"));//the signature of your request data
                                            // the details of the charge, sent by your server
                                            String channelResultInfo = dataObj.getString("channel_result");
                                            JSONObject channelObj = new JSONObject(channelResultInfo);
                                            Map<String, String> jsonObj = new HashMap<String, String>();
                                            JSONArray jsonArray = channelObj.names();
                                            if (jsonArray != null) {
                                                Log.d(TAG, "onResponse: array.lenth=" + jsonArray.length());
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String key = jsonArray.getString(i);
                                                    String value = channelObj.getString(key);
                                                    jsonObj.put(key, value);
                                                }
                                            }
                                            charge.setChannelResult(jsonObj);
                                            // Payment starts only if the Charge passes its
                                            // parameter check.
                                            if (charge.checkParams()) {
                                                DripPayOne.createPayment(ViedoMakeActivity.this, charge, mIPayListener);
                                            } else {
                                                Log.d(TAG, "onResponse: ");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (DripPayException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            if (files != null && files.size() > 0) {
                                for (File file : files) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    });
                }
            }

        }
    }

    // 重拍
    class RetryTask extends AsyncTask<String, Integer, String> {

        /**
         * Checked after composing and after zipping; when set, packing stops and its files are
         * deleted.
         */
        private boolean stopped = false;

        private RetryTask() {
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isComposed = false;
        }

        @Override
        protected String doInBackground(String... audios) {
            Log.d(TAG, "doInBackground: 重做");
            // Packs like the other tasks, but the result is posted as a redo of the existing work.
            composeMaterial();
            if (stopped) {
                return null;
            }
            if (TextUtils.isEmpty(mUpLoadJson)) {
                return null;
            }

            String sourceJsonPath ;
            if ("1.0".equals(version)){
                sourceJsonPath =  Constant.APPCACHEDIR + "upload.txt";
            }else {
                sourceJsonPath =  Constant.APPCACHEDIR + "upload.json";
            }

            // json写入到本地文件
            boolean isSave = AbFileUtil.writeByteArrayToSD(sourceJsonPath, mUpLoadJson.getBytes(), true);
            if (!isSave) {
                return null;
            }
            File file = new File(sourceJsonPath);
            if (!file.exists()) {
                return null;
            }

            // zip
            final String zipPath = Constant.APPCACHEDIR + "tmp.zip";
            final File zipFile;
            zipFile = new File(zipPath);
            files.add(file);

            //可能有新配音
            String newspeak = dubbingspeakno;
            int oldspeed = speed;
            Log.d(TAG, "doInBackground: 上传newspeak=" + newspeak + ",speed=" + oldspeed);
            if (workdubbing != null) {
                DubbingBean dubbingBean = JsonUtil.fromJson(workdubbing, DubbingBean.class);
                // Version 1.0 stores music in bgm; other versions in music.
                if ("1.0".equals(version)) {
                    if (bgmurl != null) {
                        dubbingBean.setBgm(bgmurl);
                    }
                }else {
                    if (bgmurl != null){

                        dubbingBean.setMusic(bgmurl);
                    }
                }
                //每个片段修改anchor,speed
                for (int i = 0; i < dubbingBean.getClips().size(); i++) {
                    dubbingBean.getClips().get(i).setAnchor(newspeak);
                    dubbingBean.getClips().get(i).setSpeed(oldspeed);
                }
                workdubbing = JsonUtil.toJson(dubbingBean);
            }
            if (workdubbing != null) {

                Log.d(TAG, "doInBackground:newdubbing= " + workdubbing);
                if ("1.0".equals(version)) {
                    dubdingpath = Constant.APPCACHEDIR + "dubbing.txt";
                } else {
                    dubdingpath = Constant.APPCACHEDIR + "dubbing.json";
                }
                File dubbingfile = new File(dubdingpath);
                String content = workdubbing;

                try {
                    if (!dubbingfile.exists()) {
                        dubbingfile.createNewFile();
                    }
                    FileWriter fw = new FileWriter(dubbingfile.getAbsoluteFile());
                    BufferedWriter bw = new BufferedWriter(fw);
                    bw.write(content);
                    bw.close();

                    if (!dubbingfile.exists()) {
                        return null;
                    }
                    files.add(dubbingfile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "doInBackground: newdubbing is null");
            }

            try {
                // Waits one second before zipping; a failure clears isSave so the files are
                // deleted below.
                Thread.sleep(1000);
                publishProgress(40);
                AbFileUtil.zipListFile(files, zipFile);
            } catch (Exception e) {
                e.printStackTrace();

                Log.d(TAG, "zipListFile:" + e.getMessage());
                isSave = false;
            } finally {
                Log.d(TAG, "doInBackground 重做 finally");
            }
            if (!isSave || stopped) {
                // 删除打包文件，下次重新生成
                if (files != null && files.size() > 0) {
                    for (File item : files) {
                        Log.d(TAG, "delte tmp file:" + item.getName());
                        if (item.exists()) {
                            item.delete();
                        }
                    }
                }
                return null;
            }
            return zipPath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (stopped) {
                return;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (TextUtils.isEmpty(s)) {
                if (stopped) {
                    return;
                }
            } else {
                Log.d(TAG, "redo onPostExecute s:" + s);
                File zipFile = new File(s);
                long total = zipFile.length();
                if (total != 0) {
                    Log.d(TAG, "onPostExecute: total=" + total);
                } else {
                    Log.d(TAG, "onPostExecute: total  length is null");
                }
                String url = Constant.REMARKWORK;
                Map<String, String> map = new HashMap<>();
                // The work is redone under its own id and name with the stored remake type.
                map.put("workId",workId);
                map.put("workName", title);
                map.put("remakeType", remakeType);
                if (bgmid != null){
                    map.put("bgmId", bgmid);
                }
                if (exampletvid != null) {
                    map.put("textExampleId", exampletvid);
                }
                if (dubbingspeakno != null) {
                    map.put("speakerId", dubbingspeakno);
                }
                Log.d(TAG, "onPostExecute: map=" + map.toString());
                OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, map, "file", zipFile, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        Log.d(TAG, "onResponse: 重做s=" + s);

                        if (s != null) {
                            RetryBean retryBean = JsonUtil.fromJson(s, RetryBean.class);

                            // On success the list of the user's videos opens in its "making" state
                            // and this screen closes.
                            if ("0000".equals(retryBean.getCode())) {

                                hideWaitDialog();
                                Intent intent = new Intent(ViedoMakeActivity.this, MyColorVideoActivity.class);
                                intent.putExtra("ismaking" , true);
                                startActivity(intent);
                                ViedoMakeActivity.this.finish();

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reacts when the user switches payment method in the pay dialog and rewrites its total.
     */
    class OnclickPackageReceiver extends BroadcastReceiver {

        private OnclickPackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean ispackage = intent.getBooleanExtra("ispackage", false);

            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            double normalmoney = activityPrice / 100;

            // Package payment costs nothing.
            if (ispackage) {
                Log.d(TAG, "onReceive: 选择套餐支付");
                payCheckDialog.setTotalPrice("￥0.00");

            } else {
                Log.d(TAG, "onReceive: 其他支付方式");
                //普通支付

                if (discount > 0) {
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    double specialprice = activityPrice * (discount / 100) / 100;
                    String dd = fnum.format(specialprice);
                    payCheckDialog.setTotalPrice("￥" + dd);
                } else {
                    //设置原金额
                    String dd = decimalFormat.format(normalmoney);
                    payCheckDialog.setTotalPrice("￥" + dd);
                }

            }

        }
    }

}
