/*
 * Shows one video work that the server looks up by id, plays its watermarked video and, depending
 * on how the screen was opened (from), the review state and the confirm state, turns one action
 * button into set-as-ring-back-video, edit, remake or pay-for-an-employee-package. The work id
 * comes from intent extras or from a deep link's "data" query parameter. loadData fills result,
 * caches the cover, loads recommended templates and starts DownLoadAndDecZip, which sets zippath;
 * the edit and remake handlers read the upload and dubbing files under zippath before starting
 * ViedoMakeActivity. showPayDialog builds BusinessPayDialog and starts the balance and package
 * fetches, then posts the purchase. The two broadcast receivers registered in onCreate recompute
 * the dialog's totals, and sharing goes through ShareDialog to QQ, Qzone or WeChat.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.adsring.common.util.ZipUtil;
import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.RecommendTemplateAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.BuyTemplateBean;
import com.iflytek.ringvideo.smallraindrop.bean.ConfirmBean;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.bean.SelfBuniessAccountBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateBean;
import com.iflytek.ringvideo.smallraindrop.bean.VrspReceiverBean;
import com.iflytek.ringvideo.smallraindrop.bean.WorkDetailBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.BusinessPayDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.IsSetVideoDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.RechangeDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.ShareDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.AsyncListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ShareListner;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AbFileUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AsyncTaskUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.Util;
import com.iflytek.ringvideo.smallraindrop.view.NoScrollGridView;
import com.iflytek.ringvideo.smallraindrop.view.TXPlayerView;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品详情页：播放作品、修改/重做作品、设彩铃以及对公员工套餐支付
 */
public class UserVideoDetailActivity extends Activity implements OnViewClickListener, ShareListner, IUiListener {
    /**
     * Title bar. setViewClickListener(this) sends its menu tap to onClick(), which pauses playback
     * and opens the share sheet.
     */
    private TitleHeaderView mHeadTileView;
    /**
     * Player view. onResume, onPause, onStop and onDestroy forward the activity lifecycle to it,
     * and every navigation handler pauses it before leaving the screen.
     */
    private TXPlayerView mPlayVideoView;
    private LinearLayout mVideoLayout;
    private TextView mVideoTitleTv;
    private TextView mVideoDesTv;
    private TextView mVideoOrderNumTv;
    private LinearLayout mAlertLayout;
    private TextView mVideoAlertTv;
    private TextView mVideoSureSatifationTv;
    private TextView mSetColorRingTv;
    private RelativeLayout mAuditLayout;
    private TextView mAudioTv;
    private String TAG = "UserVideoDetailActivity";
    private ShareDialog mShareDialog;
    /**
     * Read from the "checkstate" extra, -1 when absent; only the from == 0 branches read it (0 or
     * 1 offers set ring-back video, 2 offers edit).
     */
    private int checkstate;
    /**
     * Starts as the workurl extra and is replaced by the watermarked URL once the work detail
     * loads.
     */
    private String mp4Path;
    private String workname;
    private String mode;
    /**
     * Number of edits already used, taken from the detail response; it stays 0 until loadData
     * succeeds and is compared with Constant.vrsp_app_max_remake_times to decide whether the
     * remake link shows.
     */
    private int repeatTimes;
    private String workurl;
    private Tencent mTencent;
    private static final int THUMB_SIZE = 100;
    /**
     * Zip URL of the work's resources; DownLoadAndDecZip reads this field directly (not its
     * constructor argument) to derive zippath.
     */
    private String resource;
    /**
     * Work id used by the detail, confirm and purchase requests; it comes from the "orderid" extra
     * or is replaced by the deep link's workId.
     */
    private String orderid;
    /**
     * Absolute path of the most recent metadata file written for the editor; a failed write leaves
     * the previous value, or null, in place.
     */
    private String redoFilePath;
    /**
     * Local cover cache path APPIMAGEDIR + work id + ".png", set in the same success block as
     * result, so the share methods, which require result to be non-null, find it set.
     */
    private String mCoverPath;
    private String metadata;
    private IWXAPI mWX;
    /**
     * Parsed work detail; null until loadData gets code "0000". The edit and remake handlers and
     * every share method read it.
     */
    private WorkDetailBean.ResultBean result;
    /**
     * Created once on first use, so its "free edits left" title keeps the count computed at that
     * moment.
     */
    CustomDialog alertDialog;

    /**
     * Remembers the answer to the non-WiFi prompt; false means the player shows its failure view
     * instead of starting.
     */
    private boolean canPlay = true;
    /**
     * Set when the non-WiFi prompt is first shown, so the prompt appears at most once per activity
     * instance.
     */
    private boolean isFirstRun = false;
    /**
     * Entry route from the "from" extra (-1 if absent); a valid deep link forces 2. The values 0,
     * 1 and 2 select different button layouts in initView and different actions in initlistener.
     */
    private int from;
    private int businessStatus; //业务状态 2：设置彩铃，其他：订购
    /**
     * Only read from the intent when from == 1; it is sent as the single id in the purchase body
     * and passed back to EmployeeDetailsActivity.
     */
    private String emplyeeId;
    private TextView checkstatetextview;
    private String templateId;
    /**
     * Backing list shared with templateGridAdapter; it is cleared and refilled in place so the
     * adapter and the item click handler see the same entries.
     */
    private List<TemplateBean.ResultBean> totalTemplatelist = new ArrayList<>();
    private RecommendTemplateAdapter templateGridAdapter;
    /**
     * Scratch value in the dubbing mapping loops; it is overwritten before each use and is not
     * sent to the editor by itself.
     */
    private String dubIndex;
    private String templatedubbing;
    /**
     * One-based positions in the metadata material list whose source matches a dubbing clip
     * source; sent to ViedoMakeActivity as "dubindexlist".
     */
    private ArrayList<String> dubindexlist = new ArrayList<>();
    private String packageid;
    /**
     * Sources of the template dubbing clips, rebuilt on every edit or remake tap and used only to
     * build dubindexlist.
     */
    private ArrayList<String> dubsourcelist = new ArrayList<String>();
    private String version;
    /**
     * For works whose version is not "1.0", the source of the first dubbing clip; remake matches
     * materials against this one source.
     */
    private String dubbingsourse;
    private NoScrollGridView pulltorecycleview;
    private String packagename;
    private BusinessPayDialog businessPayDialog;
    /**
     * Employee ids multiplied into totals; with from == 1 the pay handler fills it with exactly
     * emplyeeId, and the pay dialog's dismiss clears it.
     */
    List<String> employeeIds = new ArrayList<>();
    /**
     * Price of the selected package in hundredths of the displayed unit; every display divides it
     * by 100, e.g. 1990 shows as 19.90. It is 0 until a package is picked.
     */
    private double activityPrice;
    private BuyPackageReceiver buyPackageReceiver;
    /**
     * 审核状态 0 未审核 1审核中 3审核驳回
     */
    private int auditStatus;

    /**
     * Registered for ACTION_ClICK_PACKAGE4 in onCreate; it recalculates the pay dialog total when
     * a payment option is tapped.
     */
    private OnclickPackageReceiver onclickPackageReceiver;
    /**
     * Last "ispackage" value received by OnclickPackageReceiver.
     */
    boolean isPackagePay;

    /**
     * Discount percentage from the account's "employee_package_fee" entry; 0 means no discount,
     * and 80 makes a 10.00 package cost 8.00.
     */
    double discountRate;
    private CustomDialog bugpackageDialog;
    private WaitDialog waitDialog;
    private IsSetVideoDialog isSetVideoDialog;
    private RechangeDialog rechangeDialog;
    /**
     * Also chooses the pay dialog's default: above 0 selects pay type 4, otherwise pay type 3.
     */
    int packageBalance;//员工套餐剩余个数
    /**
     * Folder the resource archive was decompressed into, set on the background thread by
     * DownLoadAndDecZip. While it is null the edit and remake handlers do not start the editor.
     */
    private String zippath;


    /**
     * Callback for DripPayOne payments started from the pay dialog's SDK branch; its success path
     * matches the server-only success path in showPayDialog.
     */
    private IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(Charge charge) {
            Log.d(TAG, "onSuccess: charge=" + charge);
            Toast.makeText(UserVideoDetailActivity.this, "支付成功~", Toast.LENGTH_SHORT).show();
            businessPayDialog.dismiss();
            // Opened for one employee: this screen closes and EmployeeDetailsActivity is shown
            // again for the same emplyeeId.
            if (from == 1) {
                finish();
                Intent intent = new Intent(UserVideoDetailActivity.this, EmployeeDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("emplyeeId", emplyeeId);
                startActivity(intent);
            }
        }

        @Override
        public void onCancel(Charge charge) {
            Log.d(TAG, "onCancel: charge=" + charge);
            businessPayDialog.dismiss();
        }

        @Override
        public void onError(Charge charge, String s) {
            Log.d(TAG, "onError: s=" + s);
            Toast.makeText(UserVideoDetailActivity.this, "支付失败~", Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * Registers both receivers, reads the entry extras, lets a deep link override the id and
     * route, and calls initView last because it reads orderid, from and auditStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_detail);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mWX = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", false);
        mWX.registerApp("YOUR_WX_APP_ID");
        AbAppUtil.verifyStoragePermissions(this);
        AbAppUtil.verifyPermissions(this, 0);

        buyPackageReceiver = new BuyPackageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.vrsp.video.ACTION_BUYPACKAGE_SUCESS");
        // Both receivers are unregistered in onDestroy; they may fire before showPayDialog has
        // built businessPayDialog.
        registerReceiver(buyPackageReceiver, intentFilter);


        onclickPackageReceiver = new OnclickPackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE4");
        registerReceiver(onclickPackageReceiver, filter);

        Intent intent = getIntent();
        checkstate = intent.getIntExtra("checkstate", -1);
        from = intent.getIntExtra("from", -1);
        Log.d(TAG, "onCreate: chcekstate=" + checkstate + ",from=" + from);
        // businessStatus and emplyeeId are only read for the employee route; on other routes they
        // keep 0 and null.
        if (from == 1) {
            businessStatus = intent.getIntExtra("businessStatus", -1);
            emplyeeId = intent.getStringExtra("emplyeeId");
        }
        workname = intent.getStringExtra("workname");
        auditStatus = intent.getIntExtra("auditStatus", -1);
        Log.d(TAG, "onCreate: auditStatus=" + auditStatus);
        workurl = intent.getStringExtra("workurl");
        // Seeds mp4Path with the extra so a value exists before the detail response replaces it.
        mp4Path = workurl;
        Log.d(TAG, "onCreate: mP4url=" + mp4Path);
        orderid = intent.getStringExtra("orderid");
        Log.d(TAG, "onCreate: orderid=" + orderid);
        /**
         * 如果是从url里面进入的
         */
        Uri data = getIntent().getData();
        // A link counts only when its "data" query parameter is present; the value is URL-decoded
        // (for example "%7B" becomes "{") and parsed as JSON holding workId.
        if (data != null && data.getQueryParameter("data") != null) {
            String url = data.toString();
            Log.d(TAG, "onCreate: url=" + url);
            String queryParameter = data.getQueryParameter("data");
            Log.d(TAG, "onCreate:queryParameter= " + queryParameter);
            try {
                String deconde = URLDecoder.decode(queryParameter, "utf-8");
                Log.d(TAG, "onCreate: decode=" + deconde);
                // JsonUtil may return null for malformed JSON; the extras then stay.
                VrspReceiverBean vrspReceiverBean = (JsonUtil.fromJson(deconde, VrspReceiverBean.class));
                if (vrspReceiverBean != null) {
                    orderid = vrspReceiverBean.getWorkId();
                    from = 2;
                }
                Log.d(TAG, "onCreate:workId= " + orderid);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "onCreate: uri=null");
        }
        // The views are configured only after from, orderid and auditStatus are final.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 上报信鸽数
         */
        XGPushManager.onActivityStarted(this);
        Log.d(TAG, "onResume: ");
        // Returning from the QQ or WeChat app resumes this activity, so the spinner shown by the
        // share methods is closed here.
        hideWaitDialog();
        mPlayVideoView.onResume();


        // The push click result is only logged; no navigation depends on it.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String customContent = click.getCustomContent();
            Log.d(TAG, "onResume:customContent= " + customContent);
            if (isTaskRoot()) {

            }

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 上报信鸽数
         */
        XGPushManager.onActivityStoped(this);

        // Playback is paused when the screen is covered and is not resumed automatically.
        if (mPlayVideoView.isPlaying()) {
            mPlayVideoView.pause();
        }

    }

    /**
     * Binds views, sizes the player, starts loadData and then applies a first button layout from
     * the extras; the detail response later rewrites the same views from server state.
     */
    private void initView() {
        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setTitle("作品详情");
        mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));
        mHeadTileView.setMenuText("");

        mPlayVideoView = (TXPlayerView) findViewById(R.id.tx_player_view);
        mVideoLayout = (LinearLayout) findViewById(R.id.layout_11);
        mHeadTileView.setViewClickListener(this);
        mHeadTileView.setShareImage();
        int width = DisplayUtils.getWidth(this);
        // The player is 4:3 full width: a 1080-pixel-wide screen gives a 810-pixel-high player.
        int height = width * 3 / 4;
        mPlayVideoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        mVideoTitleTv = (TextView) findViewById(R.id.title);
        mVideoDesTv = (TextView) findViewById(R.id.desction);
        mVideoOrderNumTv = (TextView) findViewById(R.id.ordernum);
        mAlertLayout = (LinearLayout) findViewById(R.id.alterlayout);
        mVideoAlertTv = (TextView) findViewById(R.id.altertv);
        mVideoSureSatifationTv = (TextView) findViewById(R.id.suresatisfactiontv);
        mSetColorRingTv = (TextView) findViewById(R.id.setcorlorringtv);
        mAuditLayout = (RelativeLayout) findViewById(R.id.auditgroup);
        mAudioTv = (TextView) findViewById(R.id.audiotv);


        // Concatenation shows the text "null" when the extra is missing; the detail response
        // replaces it with the server's work name.
        mVideoTitleTv.setText("" + workname);
        mVideoOrderNumTv.setText("订单号：" + orderid);
        pulltorecycleview = (NoScrollGridView) findViewById(R.id.pulltorecycleview);
        templateGridAdapter = new RecommendTemplateAdapter(this,R.layout.layout_template_item,totalTemplatelist);
        pulltorecycleview.setAdapter(templateGridAdapter);
        // Position i indexes totalTemplatelist directly because the adapter was built on that same
        // list.
        pulltorecycleview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(UserVideoDetailActivity.this, TemplateDetailActivity.class);
                intent.putExtra("templateid", totalTemplatelist.get(i).getId());
                intent.putExtra("coverurl", totalTemplatelist.get(i).getCoverUrl());
                intent.putExtra("sampleurl", totalTemplatelist.get(i).getSampleUrl());
                intent.putExtra("title", totalTemplatelist.get(i).getTitle());
                intent.putExtra("desc", totalTemplatelist.get(i).getDescription());
                intent.putExtra("duration", totalTemplatelist.get(i).getDuration());
                intent.putExtra("templateCome", "comeFromWorkDetailRecommand");
                startActivity(intent);
            }

        });







//        auditStatus：0 未审核，1审核中，3审核驳回
        checkstatetextview = (TextView) findViewById(R.id.checkstatetextview);
        // Status 3 hides the label even though its text and color are set.
        if (auditStatus == 0) {
            checkstatetextview.setVisibility(View.VISIBLE);
            checkstatetextview.setText("未审核");
            checkstatetextview.setTextColor(getResources().getColor(R.color.red));
        } else if (auditStatus == 1) {
            checkstatetextview.setVisibility(View.VISIBLE);
            checkstatetextview.setText("审核中");
            checkstatetextview.setTextColor( getResources().getColor(R.color.yellow2));
        } else if(auditStatus==3){
            checkstatetextview.setVisibility(View.GONE);
            checkstatetextview.setText("审核驳回");
            checkstatetextview.setTextColor(getResources().getColor(R.color.red));
        }else {
            checkstatetextview.setVisibility(View.GONE);
        }

        // Called before the button layout below, so the response handlers overwrite whatever this
        // layout sets.
        loadData();


        // Route 0 offers set ring-back video for checkstate 0 or 1 and edit for checkstate 2;
        // other checkstate values leave the layout's default visibility.
        if (from == 0) {
            if (checkstate == 0 || checkstate == 1) {//显示设彩铃
                mAuditLayout.setVisibility(View.GONE);
                mAlertLayout.setVisibility(View.GONE);
                mSetColorRingTv.setVisibility(View.VISIBLE);
                mSetColorRingTv.setText("点我设彩铃");
                mSetColorRingTv.setTextColor( getResources().getColor(R.color.white));
                mSetColorRingTv.setBackground( getResources().getDrawable(R.drawable.gradient_yuanjiao_color));

            } else if (checkstate == 2) {//显示修改
                mAuditLayout.setVisibility(View.VISIBLE);
                mAlertLayout.setVisibility(View.GONE);
                mSetColorRingTv.setVisibility(View.VISIBLE);
                mSetColorRingTv.setText("我要修改");
                mSetColorRingTv.setTextColor(getResources().getColor(R.color.white));
                mSetColorRingTv.setBackground( getResources().getDrawable(R.drawable.gradient_yuanjiao_color));

            }
        } else if (from == 2) {
            if (auditStatus == 3) {// 审核驳回，显示修改
                mAuditLayout.setVisibility(View.VISIBLE);
                mAlertLayout.setVisibility(View.GONE);
                mSetColorRingTv.setVisibility(View.VISIBLE);
                mSetColorRingTv.setText("我要修改");
                mSetColorRingTv.setTextColor( getResources().getColor(R.color.white));
                mSetColorRingTv.setBackground( getResources().getDrawable(R.drawable.gradient_yuanjiao_color));

            } else {//显示确认订单栏
                mAuditLayout.setVisibility(View.GONE);
                mAlertLayout.setVisibility(View.VISIBLE);
                // The link shows only while edits remain: with a limit of 3, repeatTimes 2 shows
                // it, while 3 or 4 hides it.
                if(repeatTimes <= Constant.vrsp_app_max_remake_times){
                    if (repeatTimes == Constant.vrsp_app_max_remake_times) {
                        mVideoAlertTv.setVisibility(View.GONE);
                    } else {
                        mVideoAlertTv.setVisibility(View.VISIBLE);
                    }
                }else {
                    mVideoAlertTv.setVisibility(View.GONE);
                }
                mSetColorRingTv.setVisibility(View.GONE);

            }
        } else if (from == 1) {// 显示点我设彩铃
            mAuditLayout.setVisibility(View.GONE);
            mAlertLayout.setVisibility(View.GONE);
            mSetColorRingTv.setVisibility(View.VISIBLE);
            mSetColorRingTv.setText("点我设彩铃");
            mSetColorRingTv.setTextColor(getResources().getColor(R.color.white));
            mSetColorRingTv.setBackground( getResources().getDrawable(R.drawable.gradient_yuanjiao_color));

        }

        initlistener();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed: " + from);
    }

    /**
     * GETs the work detail by orderid. On code "0000" it fills result, version, repeatTimes and
     * templatedubbing, starts the cover cache, recommendations, playback and archive download, and
     * sets the button layout. Failures leave the screen as initView set it.
     */
    private void loadData() {
        String url = Constant.GETWORKDETAIL + orderid;
        Log.d(TAG, "loadData: url=" + url);
        OKHttpManager.getInstance(UserVideoDetailActivity.this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: s=" + s);
                if (s != null) {
                    WorkDetailBean workDetailBean = (JsonUtil.fromJson(s, WorkDetailBean.class));

                    //获取详情成功

                    if (workDetailBean != null && "0000".equals(workDetailBean.getCode())) {
                        result = workDetailBean.getResult();
                        if (result != null) {
                            mVideoTitleTv.setText("" + result.getWorkName());
                            mVideoOrderNumTv.setText("订单号：" + result.getId());
//                              加载热门推荐
                            templateId = result.getTemplateId();
                            // Must run after templateId is assigned just above, since the request
                            // URL includes it.
                            loadrecommed();
                            version = result.getVersion();
                            Log.d(TAG, "onResponse: version");
                            // The cover is cached under the work id, so a later visit to the same
                            // work reuses the file instead of downloading again.
                            mCoverPath = Constant.APPIMAGEDIR + result.getId() + ".png";
                            File file = new File(mCoverPath);
                            if (!file.exists()) {
                                new AsyncTaskUtil.SaveImageCacheTask(mCoverPath).execute(result.getCoverUrl()); //保存封面图
                            }
                            repeatTimes = result.getRepeatTimes(); //已经修改的次数
                            Log.d(TAG, "onResponse: repeatTimes="+repeatTimes);
                            Log.d(TAG, "onResponse:vrsp_app_max_remake_times= "+Constant.vrsp_app_max_remake_times);
                            result.getId();
                            mp4Path=result.getWatermarkWorkUrl();
                            Log.d(TAG, "onResponse: mp4path=" + mp4Path);
                            // An empty watermarked URL skips the non-WiFi prompt. A present URL
                            // plays directly on WiFi and otherwise asks with the prompt below.
                            if (TextUtils.isEmpty(mp4Path)) {
                                if (canPlay) {
                                    mPlayVideoView.hideloadFailure();
                                    mPlayVideoView.setVideoPlayUrl(mp4Path);
                                    mPlayVideoView.startPlay();
                                } else {
                                    mPlayVideoView.hideLoadingView();
                                    mPlayVideoView.loadFailure();
                                }
                            } else {
                                Log.d(TAG, "inintvideo:mp4Path=  " + mp4Path);
                                if (!AbAppUtil.isMobile(UserVideoDetailActivity.this) && AbAppUtil.isNetworkAvailable(UserVideoDetailActivity.this)) {
                                    mPlayVideoView.hideloadFailure();
                                    mPlayVideoView.setVideoPlayUrl(mp4Path);
                                    mPlayVideoView.startPlay();
                                } else {
                                    // First time only: the dialog cannot be dismissed without a
                                    // choice, and that choice is remembered in canPlay for later
                                    // loads.
                                    if (!isFirstRun) {
                                        isFirstRun = true;
                                        final CustomDialog dialog = new CustomDialog(UserVideoDetailActivity.this);
                                        dialog.setTilte("当前是非WiFi网络，是否继续播放");
                                        dialog.setRightText("是");
                                        dialog.setLeftText("否");
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);
                                        dialog.setOnPositiveListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                canPlay = true;
                                                mPlayVideoView.hideloadFailure();
                                                mPlayVideoView.setVideoPlayUrl(mp4Path);
                                                mPlayVideoView.startPlay();
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.setOnNegativeListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                canPlay = false;
                                                mPlayVideoView.hideLoadingView();
                                                // "No" still stores the URL in the player but shows
                                                // the failure view rather than starting playback.
                                                mPlayVideoView.setVideoPlayUrl(mp4Path);
                                                mPlayVideoView.loadFailure();
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        // After the first prompt the remembered choice decides
                                        // without asking again.
                                        if (canPlay) {
                                            mPlayVideoView.hideloadFailure();
                                            mPlayVideoView.setVideoPlayUrl(mp4Path);
                                            mPlayVideoView.startPlay();
                                        } else {
                                            mPlayVideoView.hideLoadingView();
                                            mPlayVideoView.setVideoPlayUrl(mp4Path);
                                            mPlayVideoView.loadFailure();
                                        }
                                    }
                                }
                            }
                            templatedubbing = result.getDubbing();
                            int confirmStatus = result.getConfirmStatus();
                            Log.d(TAG, "onResponse:confirmStatus=  " + confirmStatus);
                            // A rejected review (extra value 3) takes priority over the confirm
                            // state and offers editing.
                            if (auditStatus == 3) {
                                mAuditLayout.setVisibility(View.VISIBLE);
                                mAlertLayout.setVisibility(View.GONE);
                                mSetColorRingTv.setVisibility(View.VISIBLE);
                                mSetColorRingTv.setText("我要修改");
                                mSetColorRingTv.setTextColor( getResources().getColor(R.color.white));
                                mSetColorRingTv.setBackground(getResources().getDrawable(R.drawable.gradient_yuanjiao_color));
                            } else {
                                // Confirm status 2 switches to the set ring-back button; any other
                                // value keeps the confirm bar and recomputes the remake link with
                                // the same rule initView uses.
                                if (confirmStatus == 2) {
                                    mAlertLayout.setVisibility(View.GONE);
                                    mSetColorRingTv.setVisibility(View.VISIBLE);
                                    mSetColorRingTv.setText("点我设彩铃");
                                    mSetColorRingTv.setTextColor( getResources().getColor(R.color.white));
                                    mSetColorRingTv.setBackground( getResources().getDrawable(R.drawable.gradient_yuanjiao_color));

                                } else {
                                    Log.d(TAG, "onResponse: 未确认订单");
                                    if(repeatTimes <=Constant.vrsp_app_max_remake_times){
                                        if (repeatTimes == Constant.vrsp_app_max_remake_times) {
                                            mVideoAlertTv.setVisibility(View.GONE);
                                        } else {
                                            mVideoAlertTv.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        mVideoAlertTv.setVisibility(View.GONE);
                                    }

                                }
                            }
                            // A missing review note clears the text instead of showing "null".
                            if (result.getAuditDesc() == null) {
                                mAudioTv.setText("");
                            } else {
                                mAudioTv.setText("" + result.getAuditDesc());
                            }
                            resource = result.getResourceUrl();
                            Log.d(TAG, "onClick: resource=" + resource);
                            String out = Constant.APPCACHEDIR;
                            Log.d(TAG, "onClick: out=" + out);
                            if (resource != null) {
                                // The archive name is the URL's last path segment without
                                // extension: ".../res/w42.zip" gives "w42", saved as APPCACHEDIR +
                                // "w42.zip".
                                String director = resource.substring(resource.lastIndexOf("/") + 1, resource.lastIndexOf("."));
                                Log.d(TAG, "onClick: director=" + director);
                                String path = Constant.APPCACHEDIR + director;
                                String filename = director + ".zip";
                                Log.d(TAG, "onResponse:下载zip= " + Constant.APPCACHEDIR + filename);
                                // A new task starts on every successful detail load; an archive
                                // already on disk is reused instead of downloaded again.
                                new DownLoadAndDecZip(resource, Constant.APPCACHEDIR, filename).execute();

                            } else {
                                Log.d(TAG, "onResponse: resourse is null");

                            }
                        }

                    }

                }
            }


        });

    }

    /**
     * GETs templates recommended for templateId and replaces the grid contents in place; a
     * non-"0000" code or null list keeps the old contents.
     */
    private void loadrecommed() {

        String url = Constant.GETRECOMMENDTEMPLATES + "templateId=" + templateId;
        OKHttpManager.getInstance(UserVideoDetailActivity.this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 加载热门推荐="+s);
                TemplateBean templateBean = JsonUtil.fromJson(s, TemplateBean.class);
                if ("0000".equals(templateBean.getCode())) {
                    List<TemplateBean.ResultBean> templates = templateBean.getResult();
                    if (templates != null) {
                        totalTemplatelist.clear();
                        totalTemplatelist.addAll(templates);
                        templateGridAdapter.notifyDataSetChanged();
                    }
                }

            }
        });


    }

    /**
     * Applies the same playback choice as loadData to the current mp4Path: a non-empty URL plays
     * or fails according to canPlay, and an empty one goes through the WiFi check and the one-time
     * prompt.
     */
    private void inintvideo() {
        if (!TextUtils.isEmpty(mp4Path)) {
            if (canPlay) {
                mPlayVideoView.hideloadFailure();
                mPlayVideoView.setVideoPlayUrl(mp4Path);
                mPlayVideoView.startPlay();
            } else {
                mPlayVideoView.hideLoadingView();
                mPlayVideoView.loadFailure();
            }
        } else {
            Log.d(TAG, "inintvideo:mp4Path=  " + mp4Path);
            if (!AbAppUtil.isMobile(UserVideoDetailActivity.this) && AbAppUtil.isNetworkAvailable(this)) {
                mPlayVideoView.hideloadFailure();
                mPlayVideoView.setVideoPlayUrl(mp4Path);
                mPlayVideoView.startPlay();
            } else {
                if (!isFirstRun) {
                    isFirstRun = true;
                    final CustomDialog dialog = new CustomDialog(UserVideoDetailActivity.this);
                    dialog.setTilte("当前是非WiFi网络，是否继续播放");
                    dialog.setRightText("是");
                    dialog.setLeftText("否");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            canPlay = true;
                            mPlayVideoView.hideloadFailure();
                            mPlayVideoView.setVideoPlayUrl(mp4Path);
                            mPlayVideoView.startPlay();
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            canPlay = false;
                            mPlayVideoView.hideLoadingView();
                            mPlayVideoView.setVideoPlayUrl(mp4Path);
                            mPlayVideoView.loadFailure();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (canPlay) {
                        mPlayVideoView.hideloadFailure();
                        mPlayVideoView.setVideoPlayUrl(mp4Path);
                        mPlayVideoView.startPlay();
                    } else {
                        mPlayVideoView.hideLoadingView();
                        mPlayVideoView.setVideoPlayUrl(mp4Path);
                        mPlayVideoView.loadFailure();
                    }
                }
            }
        }
    }

    /**
     * 准备修改，重做，或者设彩铃
     */
    private void initlistener() {
        mSetColorRingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayVideoView.isPlaying()) {
                    mPlayVideoView.pause();
                }

                // Route 0 sends checkstate 0 or 1 to SetEmpVideoActivity with the work id and
                // checkstate 2 to the editor.
                if (from == 0) {
                    if (checkstate == 0 || checkstate == 1) {//去设置彩铃
                        // The intent is built up front but only started when a network is
                        // available; otherwise a toast is shown.
                        Intent intent1 = new Intent(UserVideoDetailActivity.this, SetEmpVideoActivity.class);
                        if (!AbAppUtil.isNetworkAvailable(UserVideoDetailActivity.this)) {
                            Toast.makeText(UserVideoDetailActivity.this, "网络有问题，请检查", Toast.LENGTH_SHORT).show();
                        } else {
                            if (mPlayVideoView.isPlaying()) {
                                mPlayVideoView.pause();
                            }

                            intent1.putExtra("intentflag", 1);
                            intent1.putExtra("workid", "" + orderid);
                            startActivity(intent1);
                        }


                    } else if (checkstate == 2) {  //修改视频去
                        // Edit: maps dubbing clips to material positions, writes the metadata to a
                        // fresh file, attaches the archive's upload and dubbing files and starts
                        // the editor with remakeType "2". Nothing starts until zippath exists.
                        Intent intent = new Intent(UserVideoDetailActivity.this, ViedoMakeActivity.class);
                        Log.d(TAG, "onClick: 去修改1 ");


                        if (mPlayVideoView.isPlaying()) {
                            mPlayVideoView.pause();
                        }

                        dubsourcelist.clear();
                        dubindexlist.clear();
                        if (templatedubbing != null) {
                            if (templatedubbing != null) {
                                DubbingBean dubbing = JsonUtil.fromJson(templatedubbing, DubbingBean.class);
                                if (dubbing != null) {
                                    List<DubbingBean.ClipsBean> clips = dubbing.getClips();
                                    if (clips != null && clips.size() > 0) {
                                        // dubsourcelist and dubindexlist are cleared before this
                                        // loop, so each tap sends fresh entries to the editor.
                                        for (int i = 0; i < clips.size(); i++) {
                                            String source = clips.get(i).getSource();
                                            // Keeps only the last character of the clip source;
                                            // later code replaces it, so only dubsourcelist
                                            // carries data forward.
                                            dubIndex = source.substring(source.length() - 1);
                                            dubsourcelist.add(source);
                                        }
                                    }
                                }
                            }

                        }
                        // Reads result without a null check, so this path expects the detail to
                        // have loaded.
                        metadata = result.getMetadata();
                        if (metadata != null) {
                            MetaDataBean metaDataBean = JsonUtil.fromJson(metadata, MetaDataBean.class);
                            if (metaDataBean != null) {
                                List<MetaDataBean.MaterialsBean> list = metaDataBean.getMaterials();

                                if (list != null) {
                                    // Materials are scanned in order and each adds at most one
                                    // entry: materials [a, b, c] with clips [b, c] give
                                    // dubindexlist ["2", "3"].
                                    for (int j = 0; j < list.size(); j++) {
                                        String source = list.get(j).getSource();
                                        if (source != null) {
                                            if (dubsourcelist != null) {
                                                for (int i = 0; i < dubsourcelist.size(); i++) {
                                                    if (dubsourcelist.get(i).equals(source)) {
                                                        dubIndex = source.substring(source.length() - 1);
                                                        dubIndex = String.valueOf(j + 1);
                                                        dubindexlist.add(dubIndex);
                                                        Log.d(TAG, "doInBackground:souce= " + source + ",dubIndex=" + dubIndex);
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                                // Version "1.0" names the file after the metadata's own name;
                                // other versions use the template name from the detail.
                                String templateName;
                                // The null-safe "1.0".equals form is used because the server
                                // may omit version.
                                if ("1.0".equals(version)) {
                                    templateName = metaDataBean.getName();
                                } else {
                                    templateName = result.getTemplateName();
                                }
                                FileWriter fw = null;
                                try {
                                    String content = metadata;
                                    File file;
                                    if ("1.0".equals(version)) {
                                        // A millisecond timestamp makes each tap write a new file,
                                        // e.g. template "A" gives "A" + millis + ".txt" for
                                        // version "1.0".
                                        file = new File(Constant.APPFILEDIR + "/" + templateName + System.currentTimeMillis() + ".txt");
                                    } else {
                                        file = new File(Constant.APPFILEDIR + "/" + templateName + System.currentTimeMillis() + ".json");
                                    }
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                    fw = new FileWriter(file.getAbsoluteFile());
                                    BufferedWriter bw = new BufferedWriter(fw);
                                    bw.write(content);
                                    // Closing the BufferedWriter flushes and closes the wrapped
                                    // FileWriter as well.
                                    bw.close();
                                    // Set only after the write succeeds, so an IOException leaves
                                    // the previous path in the extra.
                                    redoFilePath = file.getAbsolutePath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                            intent.putExtra("templatemetadata", metadata);
                            intent.putExtra("filepath", redoFilePath);
                        }
                        intent.putExtra("remakeType", "2"); //修改 传2 ，重做，传1
                        intent.putExtra("templateMaterialResDir", result.getTemplateMaterialResDir());

                        // Files come from the folder DownLoadAndDecZip decompressed; ".txt" names
                        // go with version "1.0" and ".json" with other versions.
                        if (zippath != null) {
                            String path;
                            if ("1.0".equals(version)) {
                                path = zippath + "/upload.txt";
                            } else {
                                path = zippath + "/upload.json";
                            }
                            String subpath = path.substring(0, path.lastIndexOf("/"));
                            Log.d(TAG, "loadData: subpath=" + subpath);
                            // A missing file gives no extra; when present, the bytes become a
                            // String in the platform charset, UTF-8 on Android.
                            byte[] uploadbytes = AbFileUtil.getByteArrayFromSD(path);
                            if (uploadbytes != null) {
                                intent.putExtra("upload", new String(uploadbytes));
                                intent.putExtra("uploadtxtpath", path);

                            }
                            String dubbpatgh;
                            if ("1.0".equals(version)) {
                                dubbpatgh = zippath + "/dubbing.txt";
                            } else {
                                dubbpatgh = zippath + "/dubbing.json";
                            }

                            if (dubbpatgh != null) {
                                byte[] dubbbytes = AbFileUtil.getByteArrayFromSD(dubbpatgh);
                                if (dubbbytes != null) {
                                    intent.putExtra("workdubbing", new String(dubbbytes));

                                }
                            }
                            // The template dubbing and the index list are sent together or not at
                            // all.
                            if (!TextUtils.isEmpty(templatedubbing)) {
                                intent.putExtra("templatedubbing", templatedubbing);
                                intent.putStringArrayListExtra("dubindexlist", dubindexlist);
                            } else {
                                Log.d(TAG, "onPostExecute: templatedubbing is null");
                            }
                            intent.putExtra("id", result.getTemplateId());
                            // The editor always receives from = 2 and isremake = true, whatever
                            // route opened this screen.
                            intent.putExtra("from", 2);
                            intent.putExtra("title", result.getWorkName());
                            intent.putExtra("workId", result.getId());
                            intent.putExtra("cover", result.getCoverUrl());
                            intent.putExtra("isremake", true);
                            intent.putExtra("version", version);
                            // The background music title is sent only together with a non-null
                            // background music id.
                            if(result.getBgmId()!=null){
                                intent.putExtra("bgmId", result.getBgmId());
                                intent.putExtra("bgmTitle", result.getBgmTitle());
                            }

                            if(result.getTextExampleId()!=null){
                                intent.putExtra("textExampleId", result.getTextExampleId());
                            }
                            startActivity(intent);
                        }
                    }
                } else if (from == 2) { //修改或者设彩铃
                    // Route 2 with a rejected review repeats the route 0 edit flow unchanged,
                    // including remakeType "2".
                    if (auditStatus == 3) {//修改
                        Intent intent = new Intent(UserVideoDetailActivity.this, ViedoMakeActivity.class);
                        Log.d(TAG, "onClick: 去修改2 ");
                        dubsourcelist.clear();
                        dubindexlist.clear();


                        if (mPlayVideoView.isPlaying()) {
                            mPlayVideoView.pause();
                        }

                        if (templatedubbing != null) {
                            if (templatedubbing != null) {
                                DubbingBean dubbing = JsonUtil.fromJson(templatedubbing, DubbingBean.class);
                                if (dubbing != null) {
                                    List<DubbingBean.ClipsBean> clips = dubbing.getClips();
                                    if (clips != null && clips.size() > 0) {
                                        for (int i = 0; i < clips.size(); i++) {
                                            String source = clips.get(i).getSource();
                                            dubIndex = source.substring(source.length() - 1);
                                            dubsourcelist.add(source);
                                        }
                                    }
                                }
                            }

                        }
                        metadata = result.getMetadata();
                        if (metadata != null) {
                            MetaDataBean metaDataBean = JsonUtil.fromJson(metadata, MetaDataBean.class);
                            if (metaDataBean != null) {
                                List<MetaDataBean.MaterialsBean> list = metaDataBean.getMaterials();

                                if (list != null) {
                                    for (int j = 0; j < list.size(); j++) {
                                        String source = list.get(j).getSource();
                                        if (source != null) {
                                            if (dubsourcelist != null) {
                                                for (int i = 0; i < dubsourcelist.size(); i++) {
                                                    if (dubsourcelist.get(i).equals(source)) {
                                                        dubIndex = source.substring(source.length() - 1);
                                                        dubIndex = String.valueOf(j + 1);
                                                        dubindexlist.add(dubIndex);
                                                        Log.d(TAG, "doInBackground:souce= " + source + ",dubIndex=" + dubIndex);
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                                String templateName;


                                if ("1.0".equals(version)) {
                                    templateName = metaDataBean.getName();
                                } else {
                                    templateName = result.getTemplateName();
                                }

                                FileWriter fw = null;
                                try {
                                    String content = metadata;
                                    File file;
                                    if ("1.0".equals(version)) {
                                        file = new File(Constant.APPFILEDIR + "/" + templateName + System.currentTimeMillis() + ".txt");
                                    } else {
                                        file = new File(Constant.APPFILEDIR + "/" + templateName + System.currentTimeMillis() + ".json");
                                    }
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                    fw = new FileWriter(file.getAbsoluteFile());
                                    BufferedWriter bw = new BufferedWriter(fw);
                                    bw.write(content);
                                    bw.close();
                                    redoFilePath = file.getAbsolutePath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                            intent.putExtra("templatemetadata", metadata);
                            intent.putExtra("filepath", redoFilePath);
                        }
                        intent.putExtra("remakeType", "2"); //修改 传2 ，重做，传1
                        intent.putExtra("templateMaterialResDir", result.getTemplateMaterialResDir());

                        if (zippath != null) {
                            String path;
                            if ("1.0".equals(version)) {
                                path = zippath + "/upload.txt";
                            } else {
                                path = zippath + "/upload.json";
                            }
                            String subpath = path.substring(0, path.lastIndexOf("/"));
                            Log.d(TAG, "loadData: subpath=" + subpath);
                            byte[] uploadbytes = AbFileUtil.getByteArrayFromSD(path);
                            if (uploadbytes != null) {
                                intent.putExtra("upload", new String(uploadbytes));
                                intent.putExtra("uploadtxtpath", path);

                            }
                            String dubbpatgh;
                            if ("1.0".equals(version)) {
                                dubbpatgh = zippath + "/dubbing.txt";
                            } else {
                                dubbpatgh = zippath + "/dubbing.json";
                            }

                            if (dubbpatgh != null) {
                                byte[] dubbbytes = AbFileUtil.getByteArrayFromSD(dubbpatgh);
                                if (dubbbytes != null) {
                                    intent.putExtra("workdubbing", new String(dubbbytes));

                                }
                            }
                            if (!TextUtils.isEmpty(templatedubbing)) {
                                intent.putExtra("templatedubbing", templatedubbing);
                                intent.putStringArrayListExtra("dubindexlist", dubindexlist);
                            } else {
                                Log.d(TAG, "onPostExecute: templatedubbing is null");
                            }
                            intent.putExtra("id", result.getTemplateId());
                            intent.putExtra("from", 2);
                            intent.putExtra("title", result.getWorkName());
                            intent.putExtra("workId", result.getId());
                            intent.putExtra("cover", result.getCoverUrl());
                            intent.putExtra("isremake", true);
                            intent.putExtra("version", version);
                            if(result.getBgmId()!=null){
                                intent.putExtra("bgmId", result.getBgmId());
                                intent.putExtra("bgmTitle", result.getBgmTitle());
                            }

                            if(result.getTextExampleId()!=null){
                                intent.putExtra("textExampleId", result.getTextExampleId());
                            }

                            startActivity(intent);
                        }
                    } else {// 去设置彩铃
                        Log.d(TAG, "onClick: 为员工设置彩铃");
                        Intent intent1 = new Intent(UserVideoDetailActivity.this, SetEmpVideoActivity.class);
                        if (!AbAppUtil.isNetworkAvailable(UserVideoDetailActivity.this)) {
                            Toast.makeText(UserVideoDetailActivity.this, "网络有问题，请检查", Toast.LENGTH_SHORT).show();
                        } else {
                            if (mPlayVideoView.isPlaying()) {
                                mPlayVideoView.pause();
                            }

                            intent1.putExtra("intentflag", 1);
                            intent1.putExtra("workid", "" + orderid);
                            startActivity(intent1);
                        }


                    }


                } else if (from == 1) {
                    // businessStatus 2 only asks for confirmation; any other value, including the
                    // default 0, opens the package payment dialog for this work.
                    if (businessStatus == 2) {
                        //先弹框 确认是否设为彩铃
                        showSetVideo();
                    } else {
                        //弹出支付对话框
                        showPayDialog(orderid);
                    }


                }
            }
        });


        // Remake link: a remake is offered only while repeatTimes is strictly below the limit, so
        // with a limit of 3 a count of 3 shows the "no chances left" toast.
        mVideoAlertTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayVideoView.isPlaying()) {
                    mPlayVideoView.pause();
                }

                if (repeatTimes < Constant.vrsp_app_max_remake_times) {
                    showAlertDialog();
                } else {
                    Toast.makeText(UserVideoDetailActivity.this, "您没有修改机会了哦~", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Posts the confirmation for this work; the UI changes only on a "0000" reply.
        mVideoSureSatifationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmwork();
            }
        });

    }


    /**
     * 在这个页面重做这个视频的时候，出现的提示对话框
     */
    public void showAlertDialog() {
        if (alertDialog == null) {
            alertDialog = new CustomDialog(this);
            int i = Constant.vrsp_app_max_remake_times - repeatTimes;
            alertDialog.setTilte("您可以免费修改" + i + "次作品哦~");
            TextView title = (TextView) alertDialog.findViewById(R.id.title);
            title.setGravity(Gravity.CENTER);
            alertDialog.setRightText("取消");
            alertDialog.setLeftText("确定");
            alertDialog.setOnNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    // Guards against a tap before the detail has loaded; the dialog is already
                    // dismissed at this point.
                    if (result == null) {
                        return;
                    }
                    Intent intent = new Intent(UserVideoDetailActivity.this, ViedoMakeActivity.class);
                    Log.d(TAG, "onClick: 去修改3 ");
                    dubsourcelist.clear();
                    dubindexlist.clear();

                    if (mPlayVideoView.isPlaying()) {
                        mPlayVideoView.pause();
                    }

                    if (templatedubbing != null) {
                        DubbingBean dubbing = JsonUtil.fromJson(templatedubbing, DubbingBean.class);
                        if (dubbing != null) {
                            // The dubbing mode is only logged.
                            mode = dubbing.getMode();
                            Log.d(TAG, "onResponse: mode=" + mode);
                            List<DubbingBean.ClipsBean> clips = dubbing.getClips();
                            if (clips != null && clips.size() > 0) {
                                for (int i = 0; i < clips.size(); i++) {
                                    // Versions other than "1.0" keep only the first clip's source:
                                    // for clips [x, y] dubbingsourse becomes x on every pass and
                                    // dubsourcelist stays empty.
                                    if (version==null||!version.equals("1.0")) { //version 为空或不是 1.0 时
                                        dubbingsourse = clips.get(0).getSource();
                                    } else {

                                        String source = clips.get(i).getSource();

                                        dubIndex = source.substring(source.length() - 1);
                                        dubsourcelist.add(source);
                                    }
                                }
                            }
                        }

                    }
                    metadata = result.getMetadata();
                    if (metadata != null) {

                        MetaDataBean metaDataBean = JsonUtil.fromJson(metadata, MetaDataBean.class);
                        if (metaDataBean != null) {
                            List<MetaDataBean.MaterialsBean> list = metaDataBean.getMaterials();

                            if (list != null) {
                                for (int j = 0; j < list.size(); j++) {
                                    String source = list.get(j).getSource();
                                    if (source != null) {
                                        // Version "1.0" uses the same clip-to-material matching as
                                        // the edit flow.
                                        if("1.0".equals(version)){
                                            if (dubsourcelist != null) {
                                                for (int i = 0; i < dubsourcelist.size(); i++) {
                                                    if (dubsourcelist.get(i).equals(source)) {
                                                        dubIndex = source.substring(source.length() - 1);
                                                        dubIndex = String.valueOf(j + 1);
                                                        dubindexlist.add(dubIndex);
                                                        Log.d(TAG, "doInBackground:souce= " + source + ",dubIndex=" + dubIndex);
                                                        break;
                                                    }
                                                }
                                            }
                                        }else {
                                            Log.d(TAG, "onResponse: 2.0" );
                                            // Other versions add every material whose source
                                            // equals dubbingsourse, so materials [x, z, x] give
                                            // ["1", "3"].
                                            if(source.equals(dubbingsourse)){
                                                dubindexlist.add(String.valueOf(j+1));
                                                Log.d(TAG, "onResponse: i="+j+"1");

                                            }

                                        }




                                    }



                                }
                            }

                            String templateName;
                            if ("1.0".equals(version)) {
                                templateName = metaDataBean.getName();
                            } else {
                                templateName = result.getTemplateName();
                            }
                            FileWriter fw = null;
                            try {
                                String content = metadata;
                                File file;
                                if ("1.0".equals(version)) {
                                    file = new File(Constant.APPFILEDIR + "/" + templateName + System.currentTimeMillis() + ".txt");
                                } else {
                                    file = new File(Constant.APPFILEDIR + "/" + templateName + System.currentTimeMillis() + ".json");
                                }
                                // The log line builds its own name with ".json" and a new
                                // timestamp, so it may differ from the file actually written.
                                Log.d(TAG, "onClick:redo.name= " + Constant.APPFILEDIR + "/" + templateName + System.currentTimeMillis() + ".json");
                                if (!file.exists()) {
                                    file.createNewFile();
                                }
                                fw = new FileWriter(file.getAbsoluteFile());
                                BufferedWriter bw = new BufferedWriter(fw);
                                bw.write(content);
                                bw.close();
                                redoFilePath = file.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        intent.putExtra("templatemetadata", metadata);
                        intent.putExtra("filepath", redoFilePath);

                    }
                    intent.putExtra("remakeType", "1"); //修改 传2 ，重做，传1
                    intent.putExtra("templateMaterialResDir", result.getTemplateMaterialResDir());

                    // The rest matches the edit flow: upload and dubbing files from zippath,
                    // dubbing indexes, work and template ids and background music, all only when
                    // the archive folder exists.
                    if (zippath != null) {
                        String path;
                        if ("1.0".equals(version)) {
                            path = zippath + "/upload.txt";
                        } else {
                            path = zippath + "/upload.json";
                        }

                        String subpath = path.substring(0, path.lastIndexOf("/"));
                        Log.d(TAG, "loadData: subpath=" + subpath);

                        byte[] uploadbytes = AbFileUtil.getByteArrayFromSD(path);

                        if (uploadbytes != null) {
                            intent.putExtra("upload", new String(uploadbytes));
                            intent.putExtra("uploadtxtpath", path);
                            if(path!=null){
                                Log.d(TAG, "onClick:uploadtxtpath= "+path);

                            }else{
                                Log.d(TAG, "onClick:uploadtxtpath is null ");

                            }



                        }
                        String dubbpatgh;
                        if ("1.0".equals(version)) {
                            dubbpatgh = zippath + "/dubbing.txt";
                        } else {
                            dubbpatgh = zippath + "/dubbing.json";
                        }

                        if (dubbpatgh != null) {
                            byte[] dubbbytes = AbFileUtil.getByteArrayFromSD(dubbpatgh);
                            if (dubbbytes != null) {
                                intent.putExtra("workdubbing", new String(dubbbytes));
                            }
                        }else{
                            Log.d(TAG, "onClick:  dubbpatgh is null");
                        }
                        if (!TextUtils.isEmpty(templatedubbing)) {
                            intent.putExtra("templatedubbing", templatedubbing);
                            intent.putStringArrayListExtra("dubindexlist", dubindexlist);
                        } else {
                            Log.d(TAG, "onPostExecute: templatedubbing is null");
                        }

                        intent.putExtra("id", result.getTemplateId());
                        intent.putExtra("from", 2);
                        intent.putExtra("title", result.getWorkName());
                        intent.putExtra("workId", result.getId());
                        intent.putExtra("cover", result.getCoverUrl());
                        intent.putExtra("isremake", true);
                        intent.putExtra("version", version);
                        if(result.getBgmId()!=null){
                            intent.putExtra("bgmId", result.getBgmId());
                            intent.putExtra("bgmTitle", result.getBgmTitle());
                        }

                        if(result.getTextExampleId()!=null){
                            intent.putExtra("textExampleId", result.getTextExampleId());
                        }
                        startActivity(intent);
                    }

                }
            });
            alertDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }

        alertDialog.show();
    }

    /**
     * Posts {"workId": ...} to CONFIRMWORK, with orderid serialized by JsonUtil. On "0000" the
     * confirm bar becomes the set ring-back button and the status label shows "审核中"; any other
     * code shows a toast.
     */
    private void confirmwork() {
        String url = Constant.CONFIRMWORK;
        String map = "{\"workId\":" + JsonUtil.toJson(orderid) + "}";
        Log.d(TAG, "confirmwork: json=" + map);

        OKHttpManager.getInstance(UserVideoDetailActivity.this).doPost(url, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 提交审核 s=" + s);
                if (s != null) {
                    ConfirmBean confirmBean = JsonUtil.fromJson(s, ConfirmBean.class);
                    if ("0000".equals(confirmBean.getCode())) {
                        mAlertLayout.setVisibility(View.GONE);
                        mSetColorRingTv.setVisibility(View.VISIBLE);
                        mSetColorRingTv.setText("点我设彩铃");
                        mSetColorRingTv.setTextColor( getResources().getColor(R.color.white));
                        mSetColorRingTv.setBackground( getResources().getDrawable(R.drawable.gradient_yuanjiao_color));

                        checkstatetextview.setVisibility(View.VISIBLE);
                        checkstatetextview.setText("审核中");
                        checkstatetextview.setTextColor( getResources().getColor(R.color.yellow2));

                    } else {
                        Toast.makeText(UserVideoDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


    }

    /**
     * Background download and unpacking of the work's resource archive. Its only result is the
     * zippath field; the Boolean result is always null and onPostExecute only passes it to the
     * base method.
     */
    public class DownLoadAndDecZip extends AsyncTask<Void, Void, Boolean> {
        /**
         * 下载路径  解压目录   压缩包文件名
         */
        private String downUrl;
        /**
         * Cache folder the archive is saved in; the code concatenates it directly with filename.
         */
        private String decZipToFile;
        private String filename;


        /**
         * Argument order is URL, folder, file name, which differs from the field order.
         */
        public DownLoadAndDecZip(String downapkUrl, String decPath, String filename) {
            this.filename = filename;
            this.downUrl = downapkUrl;
            this.decZipToFile = decPath;
        }

        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
        }

        /**
         * First pass: download and extract with upZipFile. The loop then runs again, finds the
         * archive on disk and decompresses it with ZipUtil into the folder named after the
         * resource, setting zippath.
         */
        protected Boolean downloadAndUnzip(Void... arg0) {
            //通过目的路径获取到目的File对象  接着进入解压步骤
            File f = new File(decZipToFile);
            // The loop runs again after a fresh download: the first pass writes the zip and
            // continues, the second pass finds the file present and decompresses it into zippath.
            // Any exception ends the loop, so a failed download is not retried.
            while (downUrl != null) {
                try {
                    URL url = new URL(downUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Both connect and read time out after 5 seconds; a timeout is an IOException
                    // that ends the loop.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    int contentLength = conn.getContentLength();
                    File file = new File(decZipToFile + filename);
                    // An archive already saved from an earlier visit skips the download and goes
                    // straight to decompression.
                    if (!file.exists()) {
                        file.setReadable(true);
                        file.setWritable(true);
                        file.setExecutable(true);
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buffer = new byte[256];
                        int len = 0;
                        try {
                            while ((len = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            fos.close();
                            file.delete();
                            throw e;
                        }
                        //将缓冲区中数据全部写出到文件
                        inputStream.close();
                        fos.flush();
                        fos.close();
                        conn.disconnect();
                        // The archive is kept if its size matches the Content-Length header, or
                        // if the server sends no length and getContentLength returns -1. A
                        // mismatch deletes it and ends the task.
                        if (contentLength < 0 || contentLength == file.length()) {//下载的长度等于连接返回的长度或长度未知 才去解压
                            // This first extraction writes into the cache folder itself through
                            // getRealFileName; the next pass extracts again into zippath.
                            upZipFile(file, f.getAbsolutePath());
                        } else {
                            file.delete();
                            return null;
                        }
                        // 再循环一次：压缩包已存在时解压
                        continue;

                    } else {
                        String path;
                        String resource1 = resource;
                        // zippath comes from the resource field: ".../w42.zip" gives APPCACHEDIR +
                        // "w42", matching the name computed in loadData.
                        String o = resource1.substring(resource1.lastIndexOf("/") + 1, resource1.lastIndexOf("."));
                        path = Constant.APPCACHEDIR + o;
                        zippath = path;
                        Log.d(TAG, "doInBackground: zippath=" + zippath);
                        Log.d(TAG, "doInBackground:Constant.APPCACHEDIR + filename= " + Constant.APPCACHEDIR + filename);
                        ZipUtil.decompress(Constant.APPCACHEDIR + filename, zippath);
                    }

                    // One full pass ends the task; only the download branch's continue brings the
                    // loop back here.
                    return null;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every caught exception falls through to this break, so a failure is logged and
                // not retried.
                break;
            }

            return null;
        }


        /**
         * 删除文件夹 及内部所有文件
         *
         * @param file
         */

        public void deleteDir(File file) {
            if (file.exists()) {//判断文件是否存在
                if (file.isDirectory()) {//判断是否是文件夹
                    File[] files = file.listFiles();//声明目录下所有的文件 files[];
                    if (files == null || files.length == 0) {
                        file.delete();
                    }
                    for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                        deleteDir(files[i]);//把每个文件用这个方法进行迭代
                    }
                }
                file.delete();//删除文件
            }
        }

        /**
         * 解压此文件
         *
         * @param file    file表示的是zip压缩包 格式的文件
         * @param decPath 解压到某个目录下
         */
        @SuppressWarnings("unchecked")
        public void upZipFile(File file, String decPath) throws IOException {
            File pathFile = new File(decPath);
            if (!pathFile.exists()) {
                pathFile.mkdir();
            }
            ZipFile zf = new ZipFile(file);
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zf.entries();
            byte[] buffer = new byte[1024];
            // 遍历列表 循环解压到decPath
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    String directroyName = decPath + entry.getName();
                    // ZipFile decodes entry names as UTF-8; taking each char's low byte back with
                    // ISO-8859-1 and rereading the bytes as GB2312 recovers names stored in
                    // GB2312.
                    directroyName = new String(directroyName.getBytes("8859_1"), "GB2312");


                    File directoryFile = new File(directroyName);


                } else {
                    File target = getRealFileName(decPath, entry.getName());
                    // isWithinDir compares canonical paths, so a name such as "../x.txt" resolves
                    // outside decPath and is skipped.
                    if (!isWithinDir(decPath, target)) {
                        Log.d(TAG, "upZipFile: skip entry=" + entry.getName());
                        continue;
                    }
                    if (!target.exists()) {
                        // getRealFileName()找到压缩包里面的真实文件
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(
                                target));
                        InputStream is = new BufferedInputStream(zf
                                .getInputStream(entry));
                        int readLen = 0;
                        // Copies in 1 KB blocks through buffered streams.
                        while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, readLen);
                        }
                        is.close();
                        os.close();
                    }
                }
            }
            zf.close();


        }

        /**
         * 给定根目录，返回一个相对路径所对应的实际文件名.
         *
         * @param baseDir      指定根目录
         * @param absFileName  相对路径名，来自于ZipEntry中的name
         * @return java.io.File 实际的文件
         */
        public File getRealFileName(String baseDir, String absFileName) {
            String[] dirs = absFileName.split("/");
            File ret = new File(baseDir);
            String substr = null;
            if (dirs.length > 1) {
                for (int i = 0; i < dirs.length - 1; i++) {
                    substr = dirs[i];
                    try {
                        substr = new String(substr.getBytes("8859_1"), "GB2312");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    ret = new File(ret, substr);

                }
                // Parent folders are created only when they resolve inside baseDir.
                if (!ret.exists() && isWithinDir(baseDir, ret))
                    ret.mkdirs();
                substr = dirs[dirs.length - 1];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);  //这个是文件
                return ret;
            }
            return ret;
        }

        /**
         * True when target is baseDir or below it, compared by canonical path. The added separator
         * keeps "/cache2/x" from matching base "/cache". An IOException returns false, so the
         * entry is skipped.
         */
        private boolean isWithinDir(String baseDir, File target) {
            try {
                String base = new File(baseDir).getCanonicalPath();
                String path = target.getCanonicalPath();
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                return path.equals(base) || path.startsWith(prefix);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            return downloadAndUnzip(voids);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            handleResult(aBoolean);

        }
    }

    /**
     * Both receivers were created in onCreate, so these checks pass whenever onCreate finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        if (onclickPackageReceiver != null) {
            unregisterReceiver(onclickPackageReceiver);
        }
        if(buyPackageReceiver!=null){
            unregisterReceiver(buyPackageReceiver);
        }

        mPlayVideoView.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayVideoView.onStop();
    }

    /**
     * Title-bar menu tap: pauses playback and shows the share sheet, built once at the bottom of
     * the screen at full width.
     */
    @Override
    public void onClick() {
        if (mPlayVideoView.isPlaying())
            mPlayVideoView.pause();
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, R.style.TransparentDialog);
            mShareDialog.setShareListener(this);
            mShareDialog.setCanceledOnTouchOutside(false);
            mShareDialog.setCancelable(true);
            Window window = mShareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            mShareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(params);
        }
        mShareDialog.show();
    }

    /**
     * Share sheet codes: 1 QQ friend, 2 Qzone, 3 WeChat chat, 4 WeChat timeline; other codes do
     * nothing, and no network shows a toast.
     */
    @Override
    public void onShare(int type) {
        Log.d(TAG, "onShare: ");
        if (!AbAppUtil.isNetworkAvailable(UserVideoDetailActivity.this)) {
            Toast.makeText(this, "网络有问题", Toast.LENGTH_SHORT).show();
        } else {
            switch (type) {
                case 1:
                    shareToQQFriend();
                    break;
                case 2:
                    shareToQQZone();
                    break;
                case 3:
                    shareToWeinXin(true);
                    break;
                case 4:
                    shareToWeinXin(false);
                    break;
            }
        }
    }

    /**
     * Needs result and the QQ client. The image is the cached cover, else APPIMAGEDIR/default.png,
     * else the remote cover URL. The spinner is closed by onComplete, onError or onResume.
     */
    private void shareToQQFriend() {
        if (result != null) {
            if (!AbAppUtil.isQQClientAvailable(this)) {
                Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            String sharetitle = result.getWorkName();
            String main = result.getTempDescription();

            File file = new File(mCoverPath);
            String shae = Constant.SHAREUEL + "workId=" + result.getId();
            Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, sharetitle);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "" + main);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shae);
            if (file.exists()) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, mCoverPath);
            } else {
                Log.d(TAG, "file not exis");
                String path = Constant.APPIMAGEDIR + "default.png";
                File file1 = new File(path);
                if (file1.exists()) {
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, path);
                } else {
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, result.getCoverUrl());
                }
            }
            mTencent.shareToQQ(this, params, this);
            showWaitDialog();
        }
    }

    /**
     * Same fallback as the QQ share, but Qzone takes the image as a list of one path under
     * SHARE_TO_QQ_IMAGE_URL.
     */
    private void shareToQQZone() {
        if (result != null) {
            if (!AbAppUtil.isQQClientAvailable(this)) {
                Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            String sharetitle = result.getWorkName();
            String main = result.getTempDescription();

            File file = new File(mCoverPath);
            String shae = Constant.SHAREUEL + "workId=" + result.getId();
            Bundle params = new Bundle();
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, sharetitle);//必填
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "" + main);//选填
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shae);//必填
            ArrayList<String> list = new ArrayList<>();
            if (file.exists()) {
                list.add(mCoverPath);
            } else {
                Log.d(TAG, "file exist");
                String path = Constant.APPIMAGEDIR + "default.png";
                File file1 = new File(path);
                if (file1.exists()) {
                    list.add(path);
                } else {
                    list.add(result.getCoverUrl());
                }
            }
            params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, list);
            mTencent.shareToQzone(this, params, this);
            showWaitDialog();
        }
    }

    /**
     * Builds a WeChat web page message off the main thread. isShareSession true sends to a chat
     * and false to the timeline. A missing app shows a toast before any work starts.
     */
    private void shareToWeinXin(final boolean isShareSession) {
        if (result != null) {
            if (!mWX.isWXAppInstalled()) {
                hideWaitDialog();
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
                @Override
                public void onPreExecute() {
                    showWaitDialog();
                }

                @Override
                public String doOnBack(String s) {
                    String shareUrl = Constant.SHAREUEL + "workId=" + result.getId();
                    Log.d(TAG, "weinxin share:" + shareUrl);
                    try {
                        // Global flag cleared before each share request.
                        Constant.ISWEIXINLOGIN = false;
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = result.getWorkName();
                        msg.description = "" + result.getTempDescription();
                        Bitmap thumb = null;
                        try {
                            // The cover is downloaded for the thumbnail; any failure leaves thumb
                            // null and the launcher icon is used instead.
                            thumb = BitmapFactory.decodeStream(new URL(result.getCoverUrl()).openStream());
                        } catch (Exception e) {
                        }
                        if (thumb == null) {
                            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }
                        // The thumbnail is scaled to THUMB_SIZE square (100 by 100) whatever the
                        // source's aspect ratio.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                        thumb.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = isShareSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        mWX.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "weixin error :" + e.getMessage());
                    }
                    return null;
                }

                @Override
                public void onPostExecute() {
                }

                @Override
                public void onProgress(int i) {

                }
            }).execute("1");
        }


    }

    /**
     * Unique transaction tag made of the type and the current milliseconds, e.g. "webpage"
     * followed by the timestamp.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Created once and reused; the animation restarts on every show.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }


    /**
     * Safe to call when nothing is showing, which is why onResume calls it unconditionally.
     */
    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }

    /**
     * The share sheet's own cancel closes the sheet.
     */
    @Override
    public void cancel() {
        hideShareView();
    }

    /**
     * QQ share finished; only the spinner is closed, and the share sheet stays as it is.
     */
    @Override
    public void onComplete(Object response) {
        hideWaitDialog();
    }

    @Override
    public void onError(UiError uiError) {
        hideWaitDialog();
    }

    /**
     * QQ share cancelled: closes the share sheet, while the spinner is left for onResume to close.
     */
    @Override
    public void onCancel() {
        hideShareView();
    }

    private void hideShareView() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 再确认一下是否要设置为彩铃
     */
    private void showSetVideo() {
        if (isSetVideoDialog == null) {
            isSetVideoDialog = new IsSetVideoDialog(this);
            isSetVideoDialog.setViewClick(new OnViewClickListener() {
                @Override
                public void onClick() {
                    Log.d(TAG, "onClick: 确定设为彩铃 去购买");
                    isSetVideoDialog.dismiss();
                    Toast.makeText(UserVideoDetailActivity.this, "已经为您提交设置请求，请耐心等待", Toast.LENGTH_SHORT).show();
                }
            });
        }
        isSetVideoDialog.show();
    }


    /**
     * Handles the package picked in GetPackageActivity. With a discount, activityPrice 1000 and
     * rate 80 give 8.00, shown as "-￥2.00" off 10.00; pay type 4 shows 0.00, route 1 shows one
     * unit and other routes multiply by employeeIds.size().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the select-package callback inside showPayDialog starts this request, so
        // businessPayDialog exists here.
        if (requestCode == Constant.GETPACKAGE) {
            if (data != null) {
                packageid = data.getStringExtra("packageid");
                packagename = data.getStringExtra("packagename");
                activityPrice = data.getDoubleExtra("activityPrice", 0);
                double activityyuan = activityPrice / 100;
                businessPayDialog.setVideoPackagePrice("" + activityyuan);
                businessPayDialog.setPackageName("" + packagename);
                int payType = businessPayDialog.getPayType();

                // With no package id the total stays at 0.00.
                if (TextUtils.isEmpty(packageid)) {
                    businessPayDialog.setTotalPrice("￥0.00");
                } else {
                    //需要判断是否有折扣
                    DecimalFormat df = new DecimalFormat("0.00");

                    double v = activityPrice / 100;
                    Log.d(TAG, "showPayCheckDialog: discountRate=" + discountRate);
                    if (discountRate > 0) {
                        businessPayDialog.setNoDiscount(true);
                        double discountPrice = activityPrice * ((double) discountRate / 100);
                        double v1 = (double) discountPrice / 100;
                        String s = df.format(v1);
                        if (payType == 4) {
                            businessPayDialog.setTotalPrice("￥0.00");

                        } else {
                            if (from == 1) {
                                businessPayDialog.setTotalPrice("￥" + df.format(v1));
                            } else {
                                if (employeeIds != null) {
                                    double v2 = (double) employeeIds.size() * v1;
                                    businessPayDialog.setTotalPrice("￥" + df.format(v2));
                                }
                            }
                        }
                        double v2 = v - v1;
                        businessPayDialog.setDisprice("-￥" + df.format(v2));

                    } else {
                        businessPayDialog.setNoDiscount(false);
                        if (payType == 4) {
                            businessPayDialog.setTotalPrice("￥0.00");
                        } else {
                            if (from == 1) {
                                businessPayDialog.setTotalPrice("￥" + df.format(v));
                            } else {
                                if (employeeIds != null) {
                                    double v2 = (double) employeeIds.size() * v;
                                    businessPayDialog.setTotalPrice("￥" + df.format(v2));
                                }
                            }
                        }

                    }

                }

            }
        }

    }


    /**
     * Builds the pay dialog once and shows it for this work. The balance and package fetches run
     * only on the first build, so later opens show cached values. Every show resets the default
     * pay type, and every dismiss clears the price fields and the selected package.
     */
    private void showPayDialog(final String workId) {
        if (mPlayVideoView.isPlaying()) {
            mPlayVideoView.pause();
        }
        if (businessPayDialog == null) {
            businessPayDialog = new BusinessPayDialog(this, 3);
            businessPayDialog.setPackageSelect(new BusinessPayDialog.onPackageSelect() {
                @Override
                public void onSelectPackage() {
                    Intent intent = new Intent(UserVideoDetailActivity.this,GetPackageActivity.class);
                    startActivityForResult(intent,Constant.GETPACKAGE);
                }
            });

            initBalancedata();
            initSelfpackage();  //获取个人权益账户的套餐额度
            businessPayDialog.isshowEmplyeeNum(true);
            businessPayDialog.setEmpNum(1);

            // The listener is created on the first call and keeps that call's workId; later calls
            // pass the same orderid.
            businessPayDialog.setPayListener(new PayListener() {
                @Override
                public void onPay(int payType) {
                    String url = Constant.BUYEMPLYEEPACKAGE;
                    // Dismissing the dialog nulls packageid, so a package has to be picked again
                    // on each open.
                    if (packageid == null) {
                        Toast.makeText(UserVideoDetailActivity.this, "请先选择员工套餐哦~", Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("workId", workId);
                        map.put("packageId", packageid);
                        // The list is reset to this employee on every pay press, so the id is
                        // sent once.
                        employeeIds.clear();
                        employeeIds.add(emplyeeId);
                        // Dialog pay types are mapped to server codes: 3→"4", 1→"2", 2→"1", 4→"5";
                        // any other value sends no payType.
                        if (payType == 3) {
                            map.put("payType", "4");
                        } else if (payType == 1) {
                            map.put("payType", "2");
                        } else if (payType == 2) {
                            map.put("payType", "1");
                        } else if (payType == 4) {
                            map.put("payType", "5");
                        }
                        map.put("payClient", "1");
                        map.put("clientIp", Constant.CLIENT_IP);

                        String s = JsonUtil.toJson(map);

                        // Splices the id list into the map's JSON:
                        // {"workId":"w","packageId":"p",...} is cut before its first "}" and
                        // ",\"ids\":[\"e\"]}" is appended. This needs no "}" inside any map value.
                        String sub = s.substring(0, s.indexOf("}"));
                        String json = ",\"ids\":" + JsonUtil.toJson(employeeIds) + "}";
                        Log.d(TAG, "onPay: sub+json=" + sub + json);
                        // Types 3 and 4 finish with the server's reply; types 1 and 2 get a charge
                        // from the server and complete it through DripPayOne.
                        if (payType == 3 || payType == 4) {

                            OKHttpManager.getInstance(UserVideoDetailActivity.this).doPost(url, sub + json, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: 支付s" + s);
                                    BuyTemplateBean buyTemplateBean = JsonUtil.fromJson(s, BuyTemplateBean.class);
                                    if ("0000".equals(buyTemplateBean.getCode())) {
                                        Toast.makeText(UserVideoDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                        businessPayDialog.dismiss();
                                        if (from == 1) {

                                            finish();
                                            Intent intent = new Intent(UserVideoDetailActivity.this, EmployeeDetailsActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("emplyeeId", emplyeeId);
                                            startActivity(intent);

                                        }
                                    } else if ("0054".equals(buyTemplateBean.getCode())) {
                                        hideWaitDialog();
                                        showRechargeDialog();
                                    } else if ("0055".equals(buyTemplateBean.getCode())) {
                                        hideWaitDialog();
                                        showisBuyPackage();
                                    } else {
                                        Toast.makeText(UserVideoDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });


                        } else {

                            OKHttpManager.getInstance(UserVideoDetailActivity.this).doPost(url,sub+json , new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    Log.d(TAG, "onResponse: 聚合支付s=" + s);
                                    try {
                                        // Reads result.payResult into a Charge. channel_result is
                                        // flattened into a map with each value taken as a string,
                                        // and the payment SDK starts only if checkParams passes; a
                                        // JSON or SDK error is only logged.
                                        JSONObject jsonObject = new JSONObject(s);
                                        if ("0000".equals(jsonObject.getString("code"))) {
                                            String result = jsonObject.getString("result");

                                            if (!TextUtils.isEmpty(result)) {
                                                JSONObject jsonObject1 = new JSONObject(result);
                                                String ss = jsonObject1.getString("payResult");

                                                if (!TextUtils.isEmpty(ss)) {

                                                    Charge charge = new Charge();
                                                    JSONObject jsonObj = new JSONObject(ss);
                                                    charge.setAppId(jsonObj.optString("appid"));
                                                    charge.setChannel(PayWay.parser(jsonObj.getString("channel")));
                                                    charge.setNonceStr(jsonObj.optString("nonce_str"));
                                                    charge.setSign(jsonObj.optString("sign"));

                                                    String channelResult = jsonObj.getString("channel_result");
                                                    JSONObject jsonObject2 = new JSONObject(channelResult);
                                                    Map<String, String> mMap = new HashMap<>();
                                                    JSONArray jSONArray = jsonObject2.names();
                                                    if (jSONArray != null) {
                                                        Log.d(TAG, "onResponse: array.lenth=" + jSONArray.length());
                                                        for (int i = 0; i < jSONArray.length(); i++) {
                                                            String itemName = jSONArray.getString(i);
                                                            mMap.put(itemName, jsonObject2.getString(itemName));
                                                        }

                                                    }

                                                    charge.setChannelResult(mMap);

                                                    if (charge.checkParams()) {
                                                        DripPayOne.createPayment(UserVideoDetailActivity.this, charge, mIPayListener);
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
                            });

                        }

                    }
                }

                @Override
                public void cancel() {

                }
            });
        }

        // The pay method is preset after show() on every call, because the dismiss listener
        // changes it.
        businessPayDialog.show();
        //先初始化支付方式
        if (packageBalance > 0) {
            businessPayDialog.setBalancecheckes(4);
        } else {
            businessPayDialog.setBalancecheckes(3);
        }
        // A new dismiss listener is set on each call and replaces the previous one.
        businessPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.d(TAG, "onDismiss: 订购业务彩铃的弹框");
                businessPayDialog.setVideoPackagePrice2();
                businessPayDialog.setTotalPrice("￥0.00");
                businessPayDialog.setPackageName("");
                businessPayDialog.setDisprice("-￥0.00");
                if (employeeIds != null) {
                    employeeIds.clear();
                }
                packageid = null;
                // 有员工套餐余额时默认套餐支付
                if (packageBalance > 0) {
                    businessPayDialog.setPackagePay(4);
                } else {
                    businessPayDialog.setPackagePay(3);
                }
            }
        });

        // Adding a package opens MyEquityActivity; BuyPackageReceiver refreshes the figures when a
        // purchase broadcast arrives.
        businessPayDialog.setOnAddPackListener(new BusinessPayDialog.OnAddPackListener() {
            @Override
            public void setonAddPackageListener() { //添加套餐，是跳到权益中心界面
                Intent intent = new Intent(UserVideoDetailActivity.this, MyEquityActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * A new recharge dialog is built on every call.
     */
    public void showRechargeDialog() {

        rechangeDialog = new RechangeDialog(this);

        rechangeDialog.show();
    }

    /**
     * 获取商户余额，可能为0，也可能不为0
     */
    private void initBalancedata() {
        String url = Constant.GETPERSONS;
        Log.d(TAG, "initBalancedata: url=" + url);
        OKHttpManager.getInstance(UserVideoDetailActivity.this).doGet(url, new StringCallback() {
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
                            int balance = result.getBalance();
                            if (balance == 0) {
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥" + balance + ".00");
                                }

                            } else {
                                // d is shown directly; the NumberFormat3 result is only logged.
                                double d = (double) balance / 100;
                                Log.d(TAG, "onResponse: d=" + d);
                                String s1 = DisplayUtils.NumberFormat3(d);
                                Log.d(TAG, "onResponse: s1=" + s1);
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥" + d);
                                }

                            }
                            //代理商折扣
                            List<PersonsBean.ResultBean.PartnerDiscountsBean> discounts = result.getPartnerDiscounts();
                            if (discounts != null) {
                                // If several entries have fee type "employee_package_fee", the
                                // last one sets discountRate.
                                for (int i = 0; i < discounts.size(); i++) {
                                    if ("employee_package_fee".equals(discounts.get(i).getFeeType())) {

                                        discountRate = discounts.get(i).getDiscountRate();

                                    }
                                }
                            }

                            DecimalFormat df = new DecimalFormat("0.00");
                            double v = activityPrice / 100;
                            Log.d(TAG, "showPayCheckDialog: discountRate=" + discountRate);
                            // businessPayDialog exists here because only showPayDialog calls this,
                            // after building the dialog.
                            if (discountRate > 0) {
                                businessPayDialog.setNoDiscount(true);
                                // Removing every "0" and "." turns the rate into the usual "折"
                                // figure: 85.0 becomes "85" and 80.0 becomes "8", giving
                                // "代理商折扣8折".
                                String discountStr = String.valueOf(discountRate).replace("0", "").replace(".", "");
                                businessPayDialog.setDiscountTv("代理商折扣" + discountStr + "折");
                                double discountPrice = activityPrice * ((double) discountRate / 100);
                                double v1 = (double) discountPrice / 100;
                                String s1 = df.format(v1);

                                // A remaining employee package makes the total 0.00, since the
                                // package covers the price.
                                if (packageBalance > 0) {
                                    businessPayDialog.setTotalPrice("￥0.00");

                                } else {
                                    if (employeeIds != null) {
                                        double v2 = (double) employeeIds.size() * v1;
                                        businessPayDialog.setTotalPrice("￥" + df.format(v2));

                                    }
                                }
                                double v2 = (double) v - v1;
                                businessPayDialog.setDisprice("-￥" + df.format(v2));

                            } else {

                                businessPayDialog.setNoDiscount(false);
                                String dd = df.format(v);
                                if (packageBalance > 0) {
                                    businessPayDialog.setTotalPrice("￥0.00");
                                } else {
                                    if (employeeIds != null) {
                                        double v2 = (double) employeeIds.size() * v;
                                        businessPayDialog.setTotalPrice("￥" + df.format(v2));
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
     * GETs the personal account entries. Each entry whose key is not "template_num" overwrites
     * packageBalance and the dialog's package line. Above 0 selects package pay and shows 0.00,
     * otherwise the recommendation view is shown.
     */
    private void initSelfpackage() {


        String url = Constant.GETSELFBUSINESSACCOUNT;
        Log.d(TAG, "initSelfpackage: url=" + url);
        OKHttpManager.getInstance(UserVideoDetailActivity.this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 个人权益账户=" + s);
                if (s != null) {
                    SelfBuniessAccountBean accountBean = JsonUtil.fromJson(s, SelfBuniessAccountBean.class);
                    if (accountBean != null) {
                        if ("0000".equals(accountBean.getCode())) {
                            List<SelfBuniessAccountBean.ResultBean> result = accountBean.getResult();
                            if (result != null && businessPayDialog != null) {
                                for (int i = 0; i < result.size(); i++) {
                                    if (!"template_num".equals(result.get(i).getPayTypeKey())) {
                                        packageBalance = result.get(i).getBalanceAmount();
                                        Log.d(TAG, "onResponse: balanceAmount=" + packageBalance);
                                        businessPayDialog.setPayPackageTv("员工套餐包", "仅剩" + packageBalance + "个");

//                            有员工套餐的额度
                                        if (packageBalance > 0) {
                                            businessPayDialog.setPackagePay(4);
                                            businessPayDialog.setRecommendview(false);
                                            businessPayDialog.setTotalPrice("￥0.00");
                                        } else {
                                            businessPayDialog.setRecommendview(true);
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
     * Built once but reconfigured on each call. The right button "直接支付" switches the pay dialog to
     * type 3; the left button "增加套餐" opens MyEquityActivity.
     */
    public void showisBuyPackage() {
        if (bugpackageDialog == null) {
            bugpackageDialog = new CustomDialog(this);


        }
        bugpackageDialog.setTilte("抱歉，您已超出优惠金额，\n请增加套餐或直接支付");

        TextView title = (TextView) bugpackageDialog.findViewById(R.id.title);
        title.setGravity(Gravity.CENTER);
        bugpackageDialog.setRightText("直接支付");
        bugpackageDialog.setLeftText("增加套餐");
        bugpackageDialog.setRightTextbac(getResources().getDrawable(R.drawable.packagetip), getResources().getColor(R.color.tipyellow));
        bugpackageDialog.setLeftTextbac(getResources().getDrawable(R.drawable.gradient_yuanjiao_yellow_color));
        bugpackageDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugpackageDialog.dismiss();
                businessPayDialog.setPackagePay(3);
            }
        });
        bugpackageDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugpackageDialog.dismiss();
//                增加套餐：跳转到权益中心
                Intent intent = new Intent(UserVideoDetailActivity.this, MyEquityActivity.class);
                startActivity(intent);
            }
        });

        bugpackageDialog.show();
    }


    /**
     * Reacts to the pay option broadcast: "ispackage" true sets the total to 0.00; otherwise the
     * total is price × discount for one employee on route 1, or per listed employee on other
     * routes. With no package picked the total stays at 0.00.
     */
    class OnclickPackageReceiver extends BroadcastReceiver {

        private OnclickPackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            isPackagePay = intent.getBooleanExtra("ispackage", false);
            Log.d(TAG, "onReceive: ispackage=" + isPackagePay);
            DecimalFormat df = new DecimalFormat("0.00");
            double v = activityPrice / 100;

            if (isPackagePay) {
                Log.d(TAG, "onReceive: 选择套餐支付");
                if (businessPayDialog != null) {
                    businessPayDialog.setTotalPrice("￥0.00");
                }
            } else { //非套餐支付方式，就是走代理商折扣，或者全额价格
                Log.d(TAG, "onReceive: 其他支付方式");
                if (TextUtils.isEmpty(packageid)) {
                    if (businessPayDialog != null) {
                        businessPayDialog.setTotalPrice("￥0.00");
                    }

                } else {
                    if (discountRate > 0) {
                        double discountPrice = activityPrice * ((double) discountRate / 100);
                        double v1 = (double) discountPrice / 100;
                        String s = df.format(v1);
                        if (businessPayDialog != null) {
                            if (from == 1) {
                                businessPayDialog.setTotalPrice("￥" + df.format(v1));

                            } else {
                                if (employeeIds != null) {
                                    Log.d(TAG, "onReceive: idlist.size=" + employeeIds.size());
                                    double v2 = (double) employeeIds.size() * v1;
                                    businessPayDialog.setTotalPrice("￥" + df.format(v2));
                                }
                            }
                        }

                    } else {

                        String dd = df.format(v);
                        if (businessPayDialog != null) {
                            if (from == 1) {
                                businessPayDialog.setTotalPrice("￥" + df.format(v));
                            } else {
                                if (employeeIds != null) {
                                    double v2 = (double) employeeIds.size() * v;
                                    businessPayDialog.setTotalPrice("￥" + df.format(v2));
                                }
                            }
                        }
                    }

                }


            }

        }
    }


    /**
     * After a package purchase, refetches the package balance and the account balance so the open
     * pay dialog shows the new figures.
     */
    public class BuyPackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 购买套餐包成功");
            //重新获取个人权益账户 和余额 ，更新
            initSelfpackage();
            initBalancedata2();
        }
    }


    /**
     * Balance-only refresh: unlike initBalancedata it changes neither discountRate nor totals, and
     * it formats the amount with NumberFormat3.
     */
    private void initBalancedata2() {
        String url = Constant.GETPERSONS;
        OKHttpManager.getInstance(UserVideoDetailActivity.this).doGet(url, new StringCallback() {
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
                            int balance = result.getBalance();
                            Log.d(TAG, "onResponse: balance=" + balance);
                            if (balance == 0) {
                                // A broadcast can arrive before showPayDialog was ever opened.
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥0.00");
                                }

                            } else {
                                double d = (double) balance / 100;
                                String s1 = DisplayUtils.NumberFormat3(d);
                                if (businessPayDialog != null) {
                                    businessPayDialog.setBanlanceprice("￥" + s1);
                                }

                            }


                        }
                    }
                }


            }
        });
    }


}
