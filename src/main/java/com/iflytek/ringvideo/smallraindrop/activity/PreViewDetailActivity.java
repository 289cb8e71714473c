/*
 * Shows a rendered work for preview and lets the user either send it back for editing or pay for
 * it. initView resolves the work id from the launch intent, load fetches the work's details, and
 * once the server reports the work as rendered, initdata starts the video, fills the text views
 * and starts a background task that downloads the template zip and unpacks it into the directory
 * held in zippath. The edit button reads dubbing and metadata JSON plus files from zippath and
 * hands them to the editing activity. The pay button opens a payment dialog whose prices are
 * filled by account and package requests; choosing a payment runs UpLoadTask, which zips the
 * unpacked files and posts them, with an optional cropped cover, to the purchase endpoint.
 * Purchase responses either finish at once or start an SDK payment whose success triggers an
 * order-status query, and three broadcast receivers refresh the dialog after package purchases,
 * top-ups and payment-option changes.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.adsring.common.util.ZipUtil;
import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.drippaysdk.listener.IPayListener;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.BuyTemplateBean;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.GetResultBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.OrderPayResultBean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.bean.SelfBuniessAccountBean;
import com.iflytek.ringvideo.smallraindrop.bean.VrspReceiverBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.PayCheckDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.RechangeDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.OnRetryListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AbFileUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.PhotoUtils;
import com.iflytek.ringvideo.smallraindrop.view.TXPlayerView;
import com.yalantis.ucrop.UCrop;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *描述:预览作品详情 activity
 */

public class PreViewDetailActivity extends Activity implements OnRetryListener, PayListener {

    private String TAG = "PreViewDetailActivity";

    /**
     * Sized in initView to a 4:3 box; its retry callback reaches onRetry, which reruns initdata.
     */
    private TXPlayerView mPlayVideoView;
    private TextView mVideoTitleTv;
    private TextView mVideoDesTv;
    private TextView mVideoDuraTimeTv;
    private TextView mEditAgainTv;
    private TextView mGoPaynTv;
    /**
     * URL of the template zip from the details response; initdata takes its last path segment
     * without the extension as the local folder and file name.
     */
    private String resource;
    /**
     * Watermarked video URL; initdata only touches the player when this is non-empty.
     */
    private String mp4Path;
    /**
     * Raw template metadata JSON from the details response; the edit button parses its materials
     * and also writes the text unchanged to a file.
     */
    private String metadata;
    private String templateMaterialResDir;
    /**
     * Starts as the id from the launch intent or deep link and is replaced by the numeric id
     * returned in the details response.
     */
    private String workid;//记录作品的id

    /**
     * 1-based positions, as strings, of materials whose source matches a dubbing clip; rebuilt on
     * each edit click and sent as "dubindexlist".
     */
    private ArrayList<String> dubindexlist = new ArrayList<String>();
    /**
     * Clip sources of a version "1.0" template, used only to match materials during the same edit
     * click.
     */
    private ArrayList<String> dubsourcelist = new ArrayList<String>();

    private String duration;
    private String desc;
    private String title;
    private String templateid;

    /**
     * Local directory of the unpacked template, APPCACHEDIR plus the zip name without extension;
     * set in initdata before either button listener exists, and set again to the same value by the
     * download task on its worker thread.
     */
    private String zippath;
    private String version;
    private String coverurl;
    private String mUpLoadJson;
    /**
     * Built once by showPayCheckDialog and reused; the balance, package and receiver callbacks
     * write their figures into it.
     */
    private PayCheckDialog payCheckDialog;
    private String mode;
    private String workdubbing;
    private String dubdingpath;
    private String templatedubbing;
    private String dubIndex;
    private WaitDialog waitDialog;
    /**
     * Work details kept from load; the edit button reads the template name, background-music and
     * text-example ids from it.
     */
    GetResultBean.ResultBean resultBean;
    private RechangeDialog rechangeDialog;
    private String dubbingsourse;
    private PreViewDetailActivity.OnclickPackageReceiver onclickPackageReceiver;
    private PreViewDetailActivity.BuyPackageReceiver buyPackageReceiver;
    private PreViewDetailActivity.MoneyCountReceiver monycountreceiver;
    /**
     * Remaining count of the "template_num" account entry, set by initSelfpackage; any positive
     * value makes every price path show a total of 0.00.
     */
    int templateNum;
    /**
     * Partner discount for "template_fee" as a percentage of the price, e.g. 80 means paying 80
     * percent; 0 or below means no discount. It keeps its last value when a later response has no
     * matching entry.
     */
    double discountRate;
    /**
     * Template price in hundredths, divided by 100 before display, e.g. 1990 shows as 19.90.
     */
    private double activityPrice;
    private CustomDialog bugpackageDialog;
    /**
     * Taken from the purchase response's orderInfo before the SDK payment starts, and read by
     * getOrderPayResult once the SDK reports success.
     */
    String orderId;
    /**
     * Path of the metadata copy the edit button writes, passed on as "filepath"; it keeps its
     * previous value when writing fails.
     */
    private String redoFilePath;
    /**
     * Ends as the intent's "from" extra, -1 without it; a value of 2 makes initView take the work
     * id from the "orderid" extra.
     */
    private int from;
    /**
     * Remembers the answer to the non-Wi-Fi prompt so later initdata runs through onRetry play or
     * show the failure view without asking again.
     */
    private boolean canPlay = true;
    /**
     * Set the first time the non-Wi-Fi prompt appears so it is shown only once per activity
     * instance.
     */
    private boolean isFirstRun = false;
    /**
     * Top-level files of zippath gathered by UpLoadTask; the upload callbacks delete these files
     * from disk once their request ends.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * JPEG copy of the cropped cover, written just before an upload that includes a cover.
     */
    private File coverfile;
    /**
     * Output of the crop screen; when set, the upload also sends a cover file.
     */
    Uri coverUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_detail);
        // Resets the shared Wi-Fi consent flag; only the "yes" answer of the non-Wi-Fi prompt sets
        // it back to true.
        Constant.iswifi = false;
        // Must run before load: it resolves workid, which load appends to the details URL.
        initView();
        load(workid);
        //注册点击套餐支付方式
        onclickPackageReceiver = new PreViewDetailActivity.OnclickPackageReceiver();
        // Each receiver gets its own filter and stays registered for the activity's lifetime;
        // onDestroy unregisters all three before releasing the player.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE5");
        this.registerReceiver(onclickPackageReceiver, intent);

        //注册购买套餐成功
        buyPackageReceiver = new PreViewDetailActivity.BuyPackageReceiver();
        IntentFilter intent1 = new IntentFilter();
        intent1.addAction("com.iflytek.vrsp.video.ACTION_BUYPACKAGE_SUCESS");
        this.registerReceiver(buyPackageReceiver, intent1);

        //注册充值成功
        monycountreceiver = new PreViewDetailActivity.MoneyCountReceiver();
        IntentFilter intent2 = new IntentFilter();
        intent2.addAction("com.iflytek.vrsp.video.ACTION_MONEYCOUNT_SUCESS");
        this.registerReceiver(monycountreceiver, intent2);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onclickPackageReceiver != null) {
            unregisterReceiver(onclickPackageReceiver);
        }
        if (buyPackageReceiver != null) {
            unregisterReceiver(buyPackageReceiver);
        }
        if (monycountreceiver != null) {
            unregisterReceiver(monycountreceiver);
        }
        mPlayVideoView.onDestroy();
    }

    private void initView() {
        mPlayVideoView = (TXPlayerView) findViewById(R.id.tx_player_view);
        mPlayVideoView.setOnRetryListener(this);
        int width = DisplayUtils.getWidth(PreViewDetailActivity.this);
        // Three quarters of the screen width, e.g. a 1080 px wide screen gives an 810 px high
        // player, the same 4:3 ratio the cover crop uses.
        int height = width * 3 / 4;
        mPlayVideoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        mVideoTitleTv = (TextView) findViewById(R.id.title);
        mVideoDesTv = (TextView) findViewById(R.id.desction);
        mVideoDuraTimeTv = (TextView) findViewById(R.id.duration_tv);
        mEditAgainTv = (TextView) findViewById(R.id.editagain);
        mGoPaynTv = (TextView) findViewById(R.id.gopay);

        Intent intent = getIntent();
        // First source of the work id; a deep link carrying "data", or a "from" extra of 2, can
        // replace it below.
        workid = intent.getStringExtra("workid");
        Uri uri = getIntent().getData();
        if (uri != null && uri.getQueryParameter("data") != null) {
            String url = uri.toString();
            Log.d(TAG, "onCreate: url=" + url);
            String data = uri.getQueryParameter("data");
            Log.d(TAG, "onCreate:queryParameter= " + data);
            try {
                // Links without a "data" parameter do not reach this branch.
                String decode = URLDecoder.decode(data, "utf-8");
                Log.d(TAG, "initView: ");
                // The decoded query value is JSON; only its work id is used, and a parse that
                // returns null keeps the id read from the extra.
                VrspReceiverBean vrspreceiverbean = JsonUtil.fromJson(decode, VrspReceiverBean.class);
                if (vrspreceiverbean != null) workid = vrspreceiverbean.getWorkId();
                from = 2;
                Log.d(TAG, "onCreate:workId= " + workid);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "onCreate: uri=null");
        }
        // Read unconditionally after the link branch, so from ends as the "from" extra, or -1 when
        // absent, whatever the link branch assigned.
        from = intent.getIntExtra("from", -1);
        Log.d(TAG, "initView: from=" + from);

        // When from is 2 the "orderid" extra replaces the ids from both the extra and the link,
        // and it is null if that extra is missing.
        if (from == 2) {
            workid = intent.getStringExtra("orderid");
        }
    }


    /**
     * 网络请求，获取作品详情
     *
     * @param workId
     */

    public void load(String workId) {

        // The id is appended as text, so a null id produces a URL ending in "null".
        String url = Constant.GETRESULT + workId;
        Log.d(TAG, "load: geturl=" + url);
        OKHttpManager okHttpManager = OKHttpManager.getInstance(PreViewDetailActivity.this);
        okHttpManager.doGet(url, new StringCallback() {
            // Network failures are ignored: the screen stays without video or text and neither
            // button listener is installed, since that happens in initdata.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:详情= " + s);
                GetResultBean getResultBean = JsonUtil.fromJson(s, GetResultBean.class);
                String code = getResultBean.getCode();
                // Only code "0000" with a result whose render status is 2 fills the fields and
                // calls initdata; any other code or status leaves the screen empty.
                if ("0000".equals(code)) {
                    resultBean = getResultBean.getResult();
                    if (resultBean != null) {
                        int renderStatus = resultBean.getRenderStatus();
                        if (renderStatus == 2) {
                            mp4Path = resultBean.getWatermarkWorkUrl();
                            resource = resultBean.getResourceUrl();
                            long id = resultBean.getId();
                            // Replaces the requested id with the server's numeric id, which the
                            // edit intent later sends as "workId".
                            workid = String.valueOf(id);

                            templateid = resultBean.getTemplateId();
                            Log.d(TAG, "onResponse: version");
                            metadata = resultBean.getMetadata();
                            templatedubbing = resultBean.getDubbing();
                            templateMaterialResDir = resultBean.getTemplateMaterialResDir();
                            coverurl = resultBean.getCoverUrl();
                            long duration1 = resultBean.getDuration();
                            // Kept as text; initdata appends "s", e.g. 15 shows as "时长：15s".
                            duration = duration1 + "";
                            desc = resultBean.getTempDescription();
                            title = resultBean.getWorkName();
                            activityPrice = resultBean.getTemplatePrice();
                            version = resultBean.getVersion();
                            initdata();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayVideoView.isPlaying()) {
            mPlayVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayVideoView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayVideoView.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Called by load for a rendered work and again by onRetry; each call starts the download task
     * again and reinstalls both button listeners.
     */
    private void initdata() {
        Log.d(TAG, "onClick: resource=" + resource);
        String out = Constant.APPCACHEDIR;
        Log.d(TAG, "onClick: out=" + out);
        String newFileName = null;
        if (resource != null) {
            //第一次解压，保存解压后文件地址
            int startIndex = resource.lastIndexOf("/");
            // Example: a resource ending in "/tpl_88.zip" gives "tpl_88", so zippath becomes
            // APPCACHEDIR + "tpl_88" and the download is saved as "tpl_88.zip".
            int endIndex = resource.lastIndexOf(".");// 开始截的位置
            newFileName = resource.substring(startIndex + 1, endIndex);
        }
        // With a null resource, newFileName stays null and zippath ends in the text "null", while
        // no download task starts.
        zippath = Constant.APPCACHEDIR + newFileName;
        String filename = newFileName + ".zip";
        Log.d(TAG, "onResponse:下载= " + Constant.APPCACHEDIR + filename);
        if (resource != null) {
            // Nothing waits for this task; both buttons below use zippath whether or not unpacking
            // has finished.
            new PreViewDetailActivity.DownLoadAndDecZip(resource, Constant.APPCACHEDIR, filename).execute();
        } else {
            Log.d(TAG, "onResponse: resourse is null");
        }

        if (!TextUtils.isEmpty(mp4Path)) {
            Log.d(TAG, "inintvideo:isFirstRun=  " + isFirstRun);
            // Plays at once only on an available non-mobile connection; mobile data or no network
            // falls through to the prompt or to the remembered answer.
            if (!AbAppUtil.isMobile(PreViewDetailActivity.this) && AbAppUtil.isNetworkAvailable(PreViewDetailActivity.this)) {
                Log.d(TAG, "inintvideo: startplay");

                mPlayVideoView.hideloadFailure();
                mPlayVideoView.setVideoPlayUrl(mp4Path);
                mPlayVideoView.startPlay();
            } else if (!isFirstRun) {//第一次进入提示用户
                isFirstRun = true;
                CustomDialog dialog = new CustomDialog(this);
                dialog.setTilte("当前是非WiFi网络，是否继续播放");
                dialog.setRightText("是");
                dialog.setLeftText("否");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canPlay = true;
                        mPlayVideoView.hideloadFailure();
                        mPlayVideoView.setVideoPlayUrl(mp4Path);
                        mPlayVideoView.startPlay();
                        Constant.iswifi = true;
                        dialog.dismiss();
                    }
                });
                dialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining keeps the URL on the player but shows the failure view; later
                        // onRetry calls on a mobile network reach the final branch and show the
                        // failure view again, so only a non-mobile connection plays the video.
                        canPlay = false;
                        mPlayVideoView.hideLoadingView();
                        mPlayVideoView.setVideoPlayUrl(mp4Path);
                        mPlayVideoView.loadFailure();
                        Constant.iswifi = false;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (canPlay) {
                mPlayVideoView.hideloadFailure();
                mPlayVideoView.setVideoPlayUrl(mp4Path);
                mPlayVideoView.startPlay();
            } else {
                mPlayVideoView.hideLoadingView();
                mPlayVideoView.setVideoPlayUrl(mp4Path);
                mPlayVideoView.loadFailure();
            }
        }

        // Appending "" shows the text "null" when the response had no work name.
        mVideoTitleTv.setText(title + "");
        if (TextUtils.isEmpty(desc)) {
            mVideoDesTv.setText("");
        } else {
            mVideoDesTv.setText(desc);
        }
        if (TextUtils.isEmpty(duration)) {
            mVideoDuraTimeTv.setText("");
        } else {
            mVideoDuraTimeTv.setText("时长：" + duration + "s");
        }
        mEditAgainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first so that no metadata file is written and no intent is built while
                // offline.
                boolean networkAvailable = AbAppUtil.isNetworkAvailable(PreViewDetailActivity.this);
                if (!networkAvailable) {
                    Toast.makeText(PreViewDetailActivity.this, "网络有问题，请检查", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mPlayVideoView.isPlaying()) {
                    mPlayVideoView.pause();
                }
                boolean videoplay = mPlayVideoView.isvideoplay();
                Log.d(TAG, "onClick: isvideoplay=" + videoplay);
                Intent intent = new Intent(PreViewDetailActivity.this, ViedoMakeActivity.class);
                // Both lists are rebuilt from scratch on every click so repeated clicks do not add
                // duplicate entries.
                dubindexlist.clear();
                dubsourcelist.clear();

                //拼装模板配音 路径 列表
                if (templatedubbing != null) {
                    DubbingBean dubbingBean = JsonUtil.fromJson(templatedubbing, DubbingBean.class);
                    if (dubbingBean != null) {
                        mode = dubbingBean.getMode();
                        Log.d(TAG, "onResponse: mode=" + mode);
                        List<DubbingBean.ClipsBean> clips = dubbingBean.getClips();
                        if (clips != null && clips.size() > 0) {
                            for (int i = 0; i < clips.size(); i++) {
                                // Version "1.0" collects every clip source; any other version,
                                // null included, keeps only the first clip's source, assigning it
                                // again on each pass.
                                if (version != null && version.equals("1.0")) {
                                    String source = clips.get(i).getSource();
                                    dubIndex = source.substring(source.length() - 1);
                                    dubsourcelist.add(source);
                                } else {
                                    dubbingsourse = clips.get(0).getSource();
                                }
                            }
                        }
                    }
                }
                if (metadata != null) {
                    MetaDataBean metaDataBean = JsonUtil.fromJson(metadata, MetaDataBean.class);
                    if (metaDataBean != null) {
                        List<MetaDataBean.MaterialsBean> materials = metaDataBean.getMaterials();
                        if (materials != null) {
                            for (int i = 0; i < materials.size(); i++) {
                                String source = materials.get(i).getSource();
                                if (source != null) {
                                    // A null version is treated like any version other than "1.0".
                                    if ("1.0".equals(version)) {
                                        //匹配对应的text和配音
                                        if (dubsourcelist != null) {
                                            // Example: materials a, b, c with clip sources b and c
                                            // give dubindexlist "2", "3"; the break stops at the
                                            // first matching clip, so each material adds at most
                                            // one position.
                                            for (int j = 0; j < dubsourcelist.size(); j++) {
                                                if (dubsourcelist.get(j).equals(source)) {
                                                    dubIndex = source.substring(source.length() - 1);
                                                    // The 1-based material position replaces the
                                                    // character taken just before, so the list holds
                                                    // positions in the materials array rather than
                                                    // suffixes of sources.
                                                    dubIndex = String.valueOf(i + 1);
                                                    dubindexlist.add(dubIndex);
                                                    Log.d(TAG, "doInBackground:souce= " + source + ",dubIndex=" + dubIndex);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        Log.d(TAG, "onResponse: 2.0");
                                        // For other versions each material equal to the single
                                        // first-clip source adds its 1-based position, e.g. a
                                        // match at i = 0 adds "1".
                                        if (source.equals(dubbingsourse)) {
                                            dubindexlist.add(String.valueOf(i + 1));
                                            Log.d(TAG, "onResponse: i=" + i + 1);
                                        }
                                    }

                                }
                            }
                        }
                        //保存模板metaDta
                        String name = null;
                        // Version "1.0" names the copy after the metadata's own name; other
                        // versions use the template name from the details response.
                        if ("1.0".equals(version)) {
                            name = metaDataBean.getName();

                        } else {
                            name = resultBean.getTemplateName();
                        }


                        try {
                            final String content = metadata;
                            File fileDir = null;
                            if ("1.0".equals(version)) {
                                // The millisecond time between name and extension gives each click
                                // its own file, ".txt" for version "1.0" and ".json" otherwise, so
                                // earlier copies are never overwritten.
                                fileDir = new File(Constant.APPFILEDIR + "/" + name + (System.currentTimeMillis()) + ".txt");
                            } else {
                                fileDir = new File(Constant.APPFILEDIR + "/" + name + (System.currentTimeMillis()) + ".json");
                            }
                            if (!fileDir.exists()) {
                                fileDir.createNewFile();
                            }
                            // Writes the raw metadata text; the file was just created empty if it
                            // did not exist.
                            FileWriter writer = new FileWriter(fileDir.getAbsoluteFile());
                            BufferedWriter bufferWriter = new BufferedWriter(writer);
                            bufferWriter.write(content);
                            bufferWriter.close();
                            //传递模板json地址
                            redoFilePath = fileDir.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // These two extras are only added when metadata exists; "filepath" may still
                    // be null if the write failed on the first click.
                    intent.putExtra("templatemetadata", metadata);
                    intent.putExtra("filepath", redoFilePath);
                }
                intent.putExtra("remakeType", "1");
                intent.putExtra("templateMaterialResDir", templateMaterialResDir);
                // zippath was set in initdata before this listener was installed, so this branch
                // is taken; the files read below may be absent if the download task has not
                // unpacked them yet.
                if (zippath != null) {
                    String upLoadPath;
                    if ("1.0".equals(version)) {
                        // Version "1.0" templates use .txt names and the others .json, matching
                        // the metadata copy above.
                        upLoadPath = zippath + "/upload.txt";
                    } else {
                        upLoadPath = zippath + "/upload.json";
                    }
                    String substring = upLoadPath.substring(0, upLoadPath.lastIndexOf("/"));
                    Log.d(TAG, "loadData: subpath=" + substring);
                    // When the read returns null, both "upload" and "uploadtxtpath" are left out
                    // of the intent.
                    byte[] upload = AbFileUtil.getByteArrayFromSD(upLoadPath);
                    if (upload != null) {
                        String s = new String(upload);
                        intent.putExtra("upload", s);
                        intent.putExtra("uploadtxtpath", upLoadPath);
                    }

                    String dubbingPath;
                    if ("1.0".equals(version)) {
                        dubbingPath = zippath + "/dubbing.txt";
                    } else {
                        dubbingPath = zippath + "/dubbing.json";
                    }
                    if (dubbingPath != null) {
                        // Same version rule as the upload file; a null read leaves "workdubbing"
                        // out.
                        byte[] workdubbing = AbFileUtil.getByteArrayFromSD(dubbingPath);
                        if (workdubbing != null) {
                            String s1 = new String(workdubbing);
                            intent.putExtra("workdubbing", s1);
                        }
                    }
                    //传递模板配音地址
                    if (!TextUtils.isEmpty(templatedubbing)) {
                        intent.putExtra("templatedubbing", templatedubbing);
                        intent.putStringArrayListExtra("dubindexlist", dubindexlist);
                    } else {
                        Log.d(TAG, "onPostExecute: templatedubbing is null");
                    }

                    intent.putExtra("id", templateid);
                    // from = 2 and "templateCome" tell the editing activity that the launch came
                    // from this preview.
                    intent.putExtra("from", 2);
                    intent.putExtra("title", title);
                    intent.putExtra("workId", workid);
                    intent.putExtra("cover", coverurl);
                    intent.putExtra("version", version);
                    intent.putExtra("templateCome", "comeFromPreview");
                    // Background-music extras are added only when the work has a music id; its
                    // title travels with it.
                    if (resultBean.getBgmId() != null) {
                        intent.putExtra("bgmId", resultBean.getBgmId());
                        intent.putExtra("bgmTitle", resultBean.getBgmTitle());
                    }
                    if (resultBean.getTextExampleId() != null) {
                        intent.putExtra("textExampleId", resultBean.getTextExampleId());
                    }

                    // This activity stays open underneath; only the purchase paths finish it.
                    startActivity(intent);
                }
            }
        });
        mGoPaynTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayVideoView.isPlaying()) {
                    mPlayVideoView.pause();
                }
                // Same zippath condition as the edit button; the dialog itself is built once and
                // reused across clicks.
                if (zippath != null) {
                    Log.d(TAG, "onClick: 去支付 zippath=" + zippath);
                    showPayCheckDialog();
                }
            }

        });
    }

    /**
     * The first call builds the dialog, starts the balance and package requests whose answers fill
     * it, and wires the cover picker; later calls only show it again, and updated figures arrive
     * through the broadcast receivers.
     */
    public void showPayCheckDialog() {
        if (payCheckDialog == null) {
            payCheckDialog = new PayCheckDialog(this, 2);
            payCheckDialog.setDisCountCoverImage(coverurl);
            initBalancedata();
            payCheckDialog.setPayListener(this);
            payCheckDialog.setRename(title + "");
            initSelfpackage();
            payCheckDialog.setSetCoverListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    Log.d(TAG, "onClick: 去选择视频封面呀");
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        // The picked image comes back in onActivityResult under SELECT_PHOTO,
                        // which then opens the crop screen.
                        startActivityForResult(intent, SELECT_PHOTO);
                    } catch (Exception e) {
                        Log.d(TAG, "onClick: e.getMessage=" + e.getMessage());
                    }
                }
            });
        }
        payCheckDialog.show();
    }

    /**
     * Fills the balance and every price label; MoneyCountReceiver runs it again after a top-up. It
     * runs alongside initSelfpackage, and whichever answers first, the total ends at 0.00 when
     * templateNum is positive, because both callbacks zero it in that case.
     */
    private void initBalancedata() {
        String url1 = Constant.GETPERSONS;
        OKHttpManager.getInstance(PreViewDetailActivity.this).doGet(url1, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);
                if (s != null) {
                    PersonsBean personsBean = JsonUtil.fromJson(s, PersonsBean.class);
                    String code1 = personsBean.getCode();
                    if ("0000".equals(code1)) {
                        PersonsBean.ResultBean result1 = personsBean.getResult();
                        if (result1 != null) {
                            int balance = result1.getBalance();
                            // Balance arrives in hundredths, e.g. 12345 becomes 123.45 before
                            // NumberFormat3 formats it; zero skips formatting.
                            if (balance == 0) {
                                payCheckDialog.setBalancePrice("￥0.00");
                            } else {
                                double balanceMoney = balance / 100.0;
                                String numberFormat3 = DisplayUtils.NumberFormat3(balanceMoney);
                                payCheckDialog.setBalancePrice("￥" + numberFormat3);
                            }
                            //获取折扣
                            List<PersonsBean.ResultBean.PartnerDiscountsBean> partnerDiscounts = result1.getPartnerDiscounts();
                            if (partnerDiscounts != null) {
                                for (int i = 0; i < partnerDiscounts.size(); i++) {
                                    // The last matching entry wins; with none, discountRate keeps
                                    // its earlier value.
                                    if ("template_fee".equals(partnerDiscounts.get(i).getFeeType())) {
                                        discountRate = partnerDiscounts.get(i).getDiscountRate();
                                    }
                                }
                            }
                            DecimalFormat df2 = new DecimalFormat("0.00");
                            double disprice = activityPrice / 100.0;
                            Log.d(TAG, "showPayCheckDialog: discountRate="+discountRate);
                            if (discountRate > 0) {
                                payCheckDialog.setNoDiscount(true);
                                String disrate = String.valueOf(discountRate);
                                // The label drops every "0" and "." from the rate text, e.g. 80.0
                                // becomes "8" and 85.0 becomes "85".
                                disrate = disrate.replace("0", "").replace(".", "");
                                payCheckDialog.setDiscountTv("代理商折扣" + disrate + "折");
                                // Example: activityPrice 1000 and rate 80 give 800, shown as 8.00;
                                // the full price 10.00 and the saving 2.00 are set below.
                                double price1 = activityPrice * (discountRate / 100.0);
                                price1 = price1 / 100.0;
                                String format1 = df2.format(price1);
                                // A remaining package count overrides the discounted total, though
                                // the breakdown below still shows the discounted figures.
                                if (templateNum > 0) {
                                    payCheckDialog.setTotalPrice("￥0.00");
                                }else{
                                    payCheckDialog.setTotalPrice("￥" + format1);
                                }

                                double discountprice = disprice - price1;
                                String format2 = df2.format(discountprice);
                                payCheckDialog.setDiscountprice("-￥" + format2);
                                payCheckDialog.setAfterDiscountprice("￥" + format1);
                                String format = df2.format(disprice);
                                payCheckDialog.setDisprice("￥" + format);
                            } else {
                                // Without a discount, total and plain price are both the full
                                // price, e.g. 1000 shows as 10.00.
                                payCheckDialog.setNoDiscount(false);
                                String format = df2.format(disprice);
                                if (templateNum > 0) {
                                    payCheckDialog.setTotalPrice("￥0.00");
                                }else{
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

    /**
     * Same request as initBalancedata but only updates the balance label, leaving prices and
     * discountRate untouched; used after a package purchase, where initSelfpackage resets the
     * total instead.
     */
    private void initBalancedata2() {
        String url1 = Constant.GETPERSONS;
        OKHttpManager.getInstance(PreViewDetailActivity.this).doGet(url1, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:余额 s=" + s);
                if (s != null) {
                    PersonsBean personsBean = JsonUtil.fromJson(s, PersonsBean.class);
                    String code1 = personsBean.getCode();
                    if ("0000".equals(code1)) {
                        PersonsBean.ResultBean result1 = personsBean.getResult();
                        if (result1 != null) {
                            int balance = result1.getBalance();
                            if (balance == 0) {
                                payCheckDialog.setBalancePrice("￥0.00");
                            } else {
                                double balanceMoney = balance / 100.0;
                                String numberFormat3 = DisplayUtils.NumberFormat3(balanceMoney);
                                payCheckDialog.setBalancePrice("￥" + numberFormat3);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取个人收益账户套餐包信息 增加套餐
     */
    private void initSelfpackage() {
        // Only an entry keyed "template_num" is used; without one, templateNum and the dialog keep
        // their earlier state. A positive count selects option 4 in the dialog, hides the
        // recommendation and shows a total of 0.00; zero or less shows the recommendation.
        String url = Constant.GETSELFBUSINESSACCOUNT;
        Log.d(TAG, "initSelfpackage: url="+url);
        OKHttpManager.getInstance(PreViewDetailActivity.this).doGet(url, new StringCallback() {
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
                        String code = selfBuniessAccountBean.getCode();
                        if ("0000".equals(code)) {
                            List<SelfBuniessAccountBean.ResultBean> result = selfBuniessAccountBean.getResult();
                            if (result != null) {
                                for (int i = 0; i < result.size(); i++) {
                                    String payTypeKey = result.get(i).getPayTypeKey();
                                    if ("template_num".equals(payTypeKey)) {
                                        templateNum = result.get(i).getBalanceAmount();
                                        Log.d(TAG, "onResponse: balanceAmount=" + templateNum);
                                        payCheckDialog.setPayPackageTv("视频彩铃套餐包", "仅剩" + templateNum + "个");
                                        Log.d(TAG, "showPayCheckDialog: balanceAmount=" + templateNum);
                                        if (templateNum > 0) {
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

    @Override
    public void onRetry() {
        // The player's retry reruns all of initdata, which also restarts the download task and
        // reinstalls both button listeners.
        initdata();
    }

    /**
     * @param i 支付方式
     */
    @Override
    public void onPay(int i) {
        // The chosen option i must be stored on a fresh task before execute, because
        // onPostUploadResult reads it to pick payType and response handling; the wait dialog shown
        // here is hidden only by response paths that call hideWaitDialog.
        Log.d(TAG, "作品上传: ");
        showWaitDialog();
        upLoadTask = new UpLoadTask();
        upLoadTask.setType(i);
        upLoadTask.execute((String[]) null);
    }

    @Override
    public void cancel() {

    }

    /**
     * One dialog is reused; the back key can cancel it but a touch outside cannot.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }

    /**
     * Acts only while the dialog is showing, so several callbacks can call it without harm.
     */
    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }

    /**
     * Works in two halves: uploadInBackground on a worker thread zips the unpacked template files,
     * and onPostUploadResult on the main thread sends that zip, an optional cover and the order
     * fields to the purchase endpoint. type must be set before execute.
     */
    class UpLoadTask extends AsyncTask<String, Integer, String> {
        private int type;


        /**
         * Checked once zipping ends; when true, the collected files are deleted and no upload is
         * made.
         */
        private boolean stopped = false;

        private UpLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute:UpLoadTask ");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(String s) {
            onPostUploadResult(s);
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadInBackground(params);
        }

        protected String uploadInBackground(String... params) {
            Log.d(TAG, "doInBackground: ");
            String result = null;
            // Every upload uses the same archive path in the cache directory.
            String zipUrl = Constant.APPCACHEDIR + "tmp.zip";
            String srcPath = zippath;
            File src = new File(srcPath);
            // If zippath does not exist yet, no files are gathered from it before zipping.
            if (src.exists()) {
                List<File> allFiles = new LinkedList<>();
                File[] array = src.listFiles();
                // Top-level regular files go into the shared files list; directories are queued
                // for the walk below.
                for (File file : array) {
                    if (file.isDirectory()) {
                        allFiles.add(file);
                    } else {
                        Log.d(TAG, "doInBackground: file2.getAbso.=" + file.getAbsolutePath());
                        files.add(new File(file.getAbsolutePath()));
                    }
                }
                // Breadth-first walk of subdirectories; files found there are only logged, so the
                // archive holds just the top-level files of zippath.
                while (!allFiles.isEmpty()) {
                    File file = allFiles.remove(0);
                    File[] array1 = file.listFiles();
                    for (File file2 : array1) {
                        if (file2.isDirectory()) {
                            allFiles.add(file2);
                        } else {
                            Log.d(TAG, "doInBackground: file2.=" + file2.getAbsolutePath());
                        }
                    }
                }
            }
            if (files != null) {
                Log.d(TAG, "doInBackground: file.size=" + files.size());
            }

            try {
                Log.d(TAG, "doInBackground:zipListFile ");
                // Fixed one-second pause before zipping; progress 40 and 70 go through
                // updateProgress, which adds nothing to the base behaviour.
                Thread.sleep(1000);
                publishProgress(40);
                AbFileUtil.zipListFile(files, new File(zipUrl));
                publishProgress(70);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "zipListFile:" + e.getMessage());
            }
            if (!stopped) {
                Log.d(TAG, "doInBackground:zipPath= " + zipUrl);
                result = zipUrl;
            } else {
                //删除收集到的临时文件
                if (files != null && files.size() > 0) {
                    for (File tmpf : files) {
                        Log.d(TAG, "delte tmp file:" + tmpf.getName());
                        if (tmpf.exists()) {
                            tmpf.delete();
                        }
                    }
                }
                result = null;
            }


            return result;
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread, so the cover decode and JPEG write below also happen there.
         */
        protected void onPostUploadResult(String result) {
            super.onPostExecute(result);

            if (!TextUtils.isEmpty(result)) {
                Log.d(TAG, "onPostExecute content:" + "s=" + result);
                final File uploadFile = new File(result);
                long totalSize = uploadFile.length();
                Log.d(TAG, "total size:" + totalSize);

                Log.d(TAG, "SubmitReq url:" + Constant.BUYTEMPLATE);
                Map<String, String> params = new HashMap<>();
                // Maps the dialog's option to the server's payType: 3 to "4", 1 to "2", 2 to "1",
                // 4 to "5"; any other option sends no payType.
                if (type == 3) {
                    params.put("payType", "4");
                } else if (type == 1) {
                    params.put("payType", "2");
                } else if (type == 2) {
                    params.put("payType", "1");
                } else if (type == 4) {
                    params.put("payType", "5");
                }
                Log.d(TAG, "onPostExecute: type=" + type);
                params.put("templateId", templateid);
                params.put("payClient", "1");
                params.put("clientIp", Constant.CLIENT_IP);
                // Whatever the dialog's rename field holds, which setRename filled with the work
                // title.
                String rename = payCheckDialog.getRenameEt();
                params.put("orderName", rename);
                Log.d(TAG, "onPostExecute: map=" + params.toString());
                String uriStr = null;

                Log.d(TAG, "onPostExecute: urlstr=" + coverUri);
                if (coverUri != null) {
                    uriStr = coverUri.toString();

                }
                if (uriStr != null) {
                    // Last path segment of the crop output, e.g. "SampleCropImage.jpeg", because
                    // onActivityResult always crops into that cache file.
                    String filename = uriStr.substring(uriStr.lastIndexOf("/") + 1, uriStr.length());
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(coverUri, PreViewDetailActivity.this);
                    if (bitmap != null) {
                        coverfile = new File(Constant.APPFILEDIR + filename);
                        try {
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(coverfile));
                            // Quality 100 JPEG that overwrites any earlier cover written under the
                            // same name.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            Log.d(TAG, "onPostExecute: coverfile=" + coverfile.length());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    boolean flag = uriStr != null;
                    // When the cover file does not exist, flag is false and this method sends no
                    // request at all.
                    flag &= coverfile.exists();
                    if (flag) {

                        // Options 3 and 4 get a final result code back; the other options get
                        // payment parameters that are handed to the payment SDK.
                        if (type == 3 || type == 4) {
                            OKHttpManager.getInstance(PreViewDetailActivity.this).doPost(Constant.BUYTEMPLATE, params,
                                    "file", uploadFile, "cover", coverfile, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Log.d(TAG, "composeFail error:" + e.getMessage());

                                        }

                                        @Override
                                        public void onResponse(Call call, String response) {
                                            Log.d(TAG, "onSuccess:替换封面余额支付上传素材=" + response);
                                            if (response != null) {
                                                BuyTemplateBean buyTemplateBean = JsonUtil.fromJson(response, BuyTemplateBean.class);
                                                String code = buyTemplateBean.getCode();
                                                // "0000" opens MyColorVideoActivity with ismaking
                                                // set and finishes this screen; "0054" opens the
                                                // recharge dialog, "0055" the package prompt, and
                                                // any other code a retry toast.
                                                if ("0000".equals(code)) {
                                                    hideWaitDialog();
                                                    Intent myColorVideoIntent = new Intent(PreViewDetailActivity.this, MyColorVideoActivity.class);
                                                    myColorVideoIntent.putExtra("ismaking", true);
                                                    startActivity(myColorVideoIntent);
                                                    payCheckDialog.dismiss();
                                                    finish();
                                                } else if ("0054".equals(code)) {
                                                    hideWaitDialog();
                                                    showRechargeDialog();
                                                } else if ("0055".equals(code)) {
                                                    hideWaitDialog();
                                                    showisBuyPackage();
                                                } else {
                                                    hideWaitDialog();
                                                    Toast.makeText(PreViewDetailActivity.this, "确认订单失败，请重试", Toast.LENGTH_SHORT).show();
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
                                            // Runs after success or error and deletes the
                                            // top-level template files gathered for this upload,
                                            // so zippath no longer holds them afterwards.
                                            if (files != null && files.size() > 0) {
                                                for (File tmpf : files) {
                                                    if (tmpf.exists()) {
                                                        tmpf.delete();
                                                    }
                                                }
                                            }
                                        }
                                    });
                        } else {
                            OKHttpManager.getInstance(PreViewDetailActivity.this).doPost(Constant.BUYTEMPLATE, params,
                                    "file", uploadFile, "cover", coverfile, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Log.d(TAG, "composeFail error:" + e.getMessage());

                                        }

                                        @Override
                                        public void onResponse(Call call, String response) {
                                            Log.d(TAG, "onSuccess:替换封面聚合支付上传素材=" + response);
                                            try {
                                                // Nesting read here: code, then result as JSON text
                                                // holding orderInfo with orderId and payResult,
                                                // whose fields appid, channel, nonce_str, sign and
                                                // channel_result build the Charge.
                                                JSONObject jsonObject = new JSONObject(response);
                                                String partnerId = jsonObject.getString("code");
                                                if ("0000".equals(partnerId)) {
                                                    String result = jsonObject.getString("result");
                                                    if (!TextUtils.isEmpty(result)) {
                                                        JSONObject jsonObject1 = new JSONObject(result);
                                                        String orderInfo = jsonObject1.getString("orderInfo");
                                                        if (!TextUtils.isEmpty(orderInfo)) {
                                                            JSONObject jsonObject2 = new JSONObject(orderInfo);
                                                            // Stored on the activity before the payment starts
                                                            // so getOrderPayResult can query it after the SDK
                                                            // reports success.
                                                            Integer orderId1 = (Integer) jsonObject2.get("orderId");
                                                            orderId = String.valueOf(orderId1);
                                                            Log.d(TAG, "onResponse: orderId=" + orderId);
                                                        }
                                                        String payResult = jsonObject1.getString("payResult");
                                                        if (!TextUtils.isEmpty(payResult)) {
                                                            Charge charge = new Charge();
                                                            jsonObject = new JSONObject(payResult);
                                                            charge.setAppId(jsonObject.optString("appid"));
                                                            charge.setChannel(PayWay.parser(jsonObject.getString("channel")));
                                                            charge.setNonceStr(jsonObject.optString("nonce_str"));
                                                            charge.setSign(jsonObject.optString("sign"));
                                                            String channelResult = jsonObject.getString("channel_result");
                                                            jsonObject = new JSONObject(channelResult);
                                                            // channel_result entries are copied as strings into
                                                            // a flat map, e.g. {"a":1} becomes key "a" with
                                                            // value "1".
                                                            Map<String, String> charresltmap = new HashMap<String, String>();
                                                            JSONArray names = jsonObject.names();
                                                            if (names != null) {
                                                                Log.d(TAG, "onResponse: array.lenth=" + names.length());
                                                                for (int i = 0; i < names.length(); i++) {
                                                                    String key = names.getString(i);
                                                                    String values = jsonObject.getString(key);
                                                                    charresltmap.put(key, values);
                                                                }
                                                            }
                                                            charge.setChannelResult(charresltmap);
                                                            // Only a Charge that passes the SDK's own
                                                            // checkParams reaches createPayment, whose outcome
                                                            // comes back through mIPayListener.
                                                            if (charge.checkParams()) {
                                                                DripPayOne.createPayment(PreViewDetailActivity.this, charge, mIPayListener);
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
                                            // Same cleanup as the balance-result variant: the
                                            // gathered template files are deleted whatever the
                                            // outcome.
                                            if (files != null && files.size() > 0) {
                                                for (File tmpf : files) {
                                                    if (tmpf.exists()) {
                                                        tmpf.delete();
                                                    }
                                                }
                                            }
                                        }
                                    });
                        }

                    }
                } else {


                    // Same split as above without the cover part, used when no crop result was
                    // set.
                    if (type == 3 || type == 4) {
                        OKHttpManager.getInstance(PreViewDetailActivity.this).doPost(Constant.BUYTEMPLATE, params,
                                "file", uploadFile, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Log.d(TAG, "composeFail error:" + e.getMessage());

                                    }

                                    @Override
                                    public void onResponse(Call call, String response) {
                                        Log.d(TAG, "onSuccess:不传封面余额支付上传素材=" + response);
                                        if (response != null) {
                                            BuyTemplateBean buyTemplateBean = JsonUtil.fromJson(response, BuyTemplateBean.class);
                                            String code = buyTemplateBean.getCode();
                                            if ("0000".equals(code)) {
                                                hideWaitDialog();
                                                Intent myColorVideoIntent = new Intent(PreViewDetailActivity.this, MyColorVideoActivity.class);
                                                myColorVideoIntent.putExtra("ismaking", true);
                                                startActivity(myColorVideoIntent);
                                                payCheckDialog.dismiss();
                                                finish();
                                            } else if ("0054".equals(code)) {
                                                hideWaitDialog();
                                                showRechargeDialog();
                                            } else if ("0055".equals(code)) {
                                                Log.d(TAG, "onResponse: 套餐权益不足");
                                                hideWaitDialog();
                                                showisBuyPackage();
                                            } else {
                                                hideWaitDialog();
                                                Toast.makeText(PreViewDetailActivity.this, "确认订单失败，请重试", Toast.LENGTH_SHORT).show();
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
                                            for (File tmpf : files) {
                                                if (tmpf.exists()) {
                                                    tmpf.delete();
                                                }
                                            }
                                        }
                                    }
                                });
                    } else {
                        // Order-and-payment variant without a cover; its parsing and cleanup match
                        // the cover variant above.
                        OKHttpManager.getInstance(PreViewDetailActivity.this).doPost(Constant.BUYTEMPLATE, params,
                                "file", uploadFile, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Log.d(TAG, "composeFail error:" + e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(Call call, String response) {
                                        Log.d(TAG, "onSuccess:不传封面聚合支付上传素材=" + response);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String partnerId = jsonObject.getString("code");
                                            if ("0000".equals(partnerId)) {
                                                String result = jsonObject.getString("result");
                                                if (!TextUtils.isEmpty(result)) {
                                                    JSONObject jsonObject1 = new JSONObject(result);
                                                    String orderInfo = jsonObject1.getString("orderInfo");
                                                    if (!TextUtils.isEmpty(orderInfo)) {
                                                        JSONObject jsonObject2 = new JSONObject(orderInfo);
                                                        Integer orderId1 = (Integer) jsonObject2.get("orderId");
                                                        orderId = String.valueOf(orderId1);
                                                        Log.d(TAG, "onResponse: orderId=" + orderId);
                                                    }
                                                    String payResult = jsonObject1.getString("payResult");
                                                    if (!TextUtils.isEmpty(payResult)) {
                                                        Charge charge = new Charge();
                                                        jsonObject = new JSONObject(payResult);
                                                        charge.setAppId(jsonObject.optString("appid"));
                                                        charge.setChannel(PayWay.parser(jsonObject.getString("channel")));
                                                        charge.setNonceStr(jsonObject.optString("nonce_str"));
                                                        charge.setSign(jsonObject.optString("sign"));
                                                        String channelResult = jsonObject.getString("channel_result");
                                                        jsonObject = new JSONObject(channelResult);
                                                        Map<String, String> charresltmap = new HashMap<String, String>();
                                                        JSONArray names = jsonObject.names();
                                                        if (names != null) {
                                                            Log.d(TAG, "onResponse: array.lenth=" + names.length());
                                                            for (int i = 0; i < names.length(); i++) {
                                                                String key = names.getString(i);
                                                                String values = jsonObject.getString(key);
                                                                charresltmap.put(key, values);
                                                            }
                                                        }
                                                        charge.setChannelResult(charresltmap);
                                                        if (charge.checkParams()) {
                                                            DripPayOne.createPayment(PreViewDetailActivity.this, charge, mIPayListener);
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
                                            for (File tmpf : files) {
                                                if (tmpf.exists()) {
                                                    tmpf.delete();
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }

            }
        }

        /**
         * Read only after zipping finishes, so setting it mid-zip still lets zipping complete
         * before the cleanup.
         */
        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Only success continues, hiding the wait dialog and querying the order by orderId; cancel
     * just hides it, and error also shows a failure toast.
     */
    private IPayListener mIPayListener = new IPayListener() {
        @Override
        public void onSuccess(Charge charge) {
            Log.d(TAG, "onSuccess: charge=" + charge);
            hideWaitDialog();
            //支付完成 查询支付订单结果
            getOrderPayResult();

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
            Toast.makeText(PreViewDetailActivity.this, "支付失败~", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Request code 9 separates the gallery result from UCrop.REQUEST_CROP in onActivityResult.
     */
    public int SELECT_PHOTO = 9;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both branches need RESULT_OK, so a cancelled pick or crop leaves any earlier coverUri in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PHOTO) {
                //图库
                Uri sourceUri = data.getData();
                // Every crop writes to the same cache file name, so a new crop replaces the
                // previous cover image.
                Uri localUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpeg"));
                // 3.1 将原始图片的地址，存储的马上要生成的图片的地址
                UCrop uCrop = UCrop.of(sourceUri, localUri);
                // 3.2 设置裁剪的宽高比，交互形式等
                uCrop.withAspectRatio(4, 3);
                // A 4:3 ratio capped at 640 by 480, matching the player's frame ratio.
                uCrop.withMaxResultSize(640, 480);
                // 3.3 开始裁剪
                uCrop.start(PreViewDetailActivity.this);
            }
            if (requestCode == UCrop.REQUEST_CROP) {
                //裁剪成功后返回
                Log.d(TAG, "onActivityResult: 裁剪成功");
                // A null output clears coverUri, so the next upload goes without a cover.
                coverUri = UCrop.getOutput(data);
                Log.d(TAG, "onActivityResult: 裁剪成功 uri=" + coverUri);
                if (coverUri != null) {
                    payCheckDialog.setCover(coverUri);
                }

            }
        }
    }


    private UpLoadTask upLoadTask;

    public void getOrderPayResult() {

        // A null orderId skips the request; only code "0000" opens MyColorVideoActivity and
        // finishes, and any other answer leaves the payment dialog open.
        Log.d(TAG, "getOrderPayResult: orderoid="+orderId);
        if (orderId != null) {
            String url = Constant.GETORDERPAYRESULT + orderId;
            OKHttpManager.getInstance(PreViewDetailActivity.this).doGet(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: ");
                }

                @Override
                public void onResponse(Call call, String s) {
                    Log.d(TAG, "onResponse: 获取订单状态s=" + s);
                    OrderPayResultBean orderPayResultBean = JsonUtil.fromJson(s, OrderPayResultBean.class);
                    if (orderPayResultBean != null) {
                        String code1 = orderPayResultBean.getCode();
                        if ("0000".equals(code1)) {
                            Intent myColorVideoIntent = new Intent(PreViewDetailActivity.this, MyColorVideoActivity.class);
                            myColorVideoIntent.putExtra("ismaking", true);
                            startActivity(myColorVideoIntent);
                            payCheckDialog.dismiss();
                            finish();
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "getOrderPayResult: order is null");
        }
    }

    public void showRechargeDialog() {
        // A new dialog is built on every call.
        rechangeDialog = new RechangeDialog(PreViewDetailActivity.this);
        rechangeDialog.show();
    }

    public void showisBuyPackage() {
        // Built once; its texts, styling and listeners are set again on every call.
        if (bugpackageDialog == null) {
            bugpackageDialog = new CustomDialog(PreViewDetailActivity.this);
        }
        bugpackageDialog.setTilte("抱歉，您已超出优惠金额，\n请增加套餐或直接支付");
        // Looks up the title inside the dialog's own layout and centres its two-line text.
        TextView tipview = (TextView) bugpackageDialog.findViewById(R.id.title);
        tipview.setGravity(Gravity.CENTER);
        bugpackageDialog.setRightText("直接支付");
        bugpackageDialog.setLeftText("增加套餐");
        bugpackageDialog.setRightTextbac(getResources().getDrawable(R.drawable.packagetip), getResources().getColor(R.color.tipyellow));
        bugpackageDialog.setLeftTextbac(getResources().getDrawable(R.drawable.gradient_yuanjiao_yellow_color));
        // The right button, labelled 直接支付, only dismisses; the left button, 增加套餐, dismisses and
        // opens MyEquityActivity.
        bugpackageDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bugpackageDialog.dismiss();
            }
        });
        bugpackageDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bugpackageDialog.dismiss();
                Intent myEquityIntent = new Intent(PreViewDetailActivity.this, MyEquityActivity.class);
                startActivity(myEquityIntent);
            }
        });
        bugpackageDialog.show();

    }

    class OnclickPackageReceiver extends BroadcastReceiver {
        private OnclickPackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputes only the total when the user switches between package and other payment;
            // it writes to payCheckDialog without the null check the two receivers below use, so
            // it relies on the dialog already existing.
            boolean ispackage = intent.getBooleanExtra("ispackage", false);
            DecimalFormat df2 = new DecimalFormat("0.00");
            double disprice = activityPrice / 100.0;
            if (ispackage) {
                Log.d(TAG, "onReceive: 选择套餐支付");
                payCheckDialog.setTotalPrice("￥0.00");
            } else {
                Log.d(TAG, "onReceive: 其他支付方式");
                if (discountRate > 0) {
                    // Same formula as initBalancedata, e.g. price 1000 with rate 85 gives 850,
                    // shown as 8.50.
                    double price1 = activityPrice * (discountRate / 100.0);
                    price1 = price1 / 100.0;
                    String format1 = df2.format(price1);
                    payCheckDialog.setTotalPrice("￥" + format1);
                } else {
                    String format = df2.format(disprice);
                    payCheckDialog.setTotalPrice("￥" + format);
                }

            }
        }
    }

    public class BuyPackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 购买套餐包成功");
            // Before the dialog exists there is nothing to refresh; otherwise the package count
            // and balance are requested again.
            if (payCheckDialog == null) return;
            //获取个人收益账户套餐包信息
            initSelfpackage();
            initBalancedata2();
        }
    }

    public class MoneyCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 充值成功=");
            // A top-up reruns the full balance and price computation.
            if (payCheckDialog == null) return;
            initBalancedata();
        }
    }

    /**
     * 模板下载 自动解压zip缓冲到手机指定文件夹
     */
    public class DownLoadAndDecZip extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Folder the zip is saved into, APPCACHEDIR as passed by initdata, and also the target of
         * upZipFile.
         */
        private String decZipToFile;// 解压缩到文件夹
        private String filename;
        private String downUrl;// 下载的url


        /**
         * Arguments are URL, save folder and file name; the parameter named newFileName holds the
         * folder.
         */
        public DownLoadAndDecZip(String downUrl, String newFileName, String filename) {
            this.filename = filename;
            this.downUrl = downUrl;
            this.decZipToFile = newFileName;

        }

        /**
         * The result is always null and nothing is done on completion.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            return downloadAndDecompress(params);
        }

        protected Boolean downloadAndDecompress(Void... params) {

            // Every pass opens a connection before checking whether the zip is already on disk, so
            // even a cached template needs the network to unpack.
            File decZipFile = new File(decZipToFile);
            // 下载完成后再次循环，由已存在的zip解压到zippath；出错时结束
            while (true) {
                try {
                    if (downUrl != null) {
                        URL url = new URL(downUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Five-second connect and read timeouts; a timeout surfaces as an
                        // exception caught below, ending the task with nothing unpacked.
                        conn.setConnectTimeout(5 * 1000);
                        conn.setReadTimeout(5 * 1000);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        int filesize = conn.getContentLength();
                        File zipFile = new File(decZipToFile + filename);
                        // The size check against getContentLength only holds when the server sends
                        // a length. When it does not, getContentLength returns -1 and the size
                        // check is skipped.
                        if (!zipFile.exists()) {
                            zipFile.setReadable(true);
                            zipFile.setWritable(true);
                            zipFile.setExecutable(true);
                            FileOutputStream fos = new FileOutputStream(zipFile);
                            byte[] buf = new byte[256];
                            int ch = 0;
                            try {
                                while ((ch = is.read(buf)) != -1) {
                                    fos.write(buf, 0, ch);
                                }
                            } catch (IOException e) {
                                // The partial file is removed before rethrowing, so the next start
                                // downloads again instead of unpacking a truncated zip.
                                fos.close();
                                zipFile.delete();
                                throw e;
                            }
                            is.close();
                            fos.flush();
                            fos.close();
                            conn.disconnect();
                            if (filesize < 0 || filesize == zipFile.length()) {//判断下载的文件完整性 大小
                                // upZipFile extracts into the save folder itself rather than into
                                // zippath; the continue below leads to a pass that unpacks the
                                // same zip into zippath.
                                upZipFile(zipFile, decZipFile.getAbsolutePath());
                            } else {
                                // A size mismatch deletes the file, and continue downloads it
                                // again, repeating until sizes match or an exception ends the
                                // task.
                                if (zipFile != null && zipFile.exists()) {
                                    zipFile.delete();//删除不完整文件
                                }
                            }
                            continue;
                        } else {
                            // Rebuilds zippath from resource with the same rule as initdata,
                            // assigned on this worker thread.
                            String newFileName = resource.substring(resource.lastIndexOf("/") + 1, resource.lastIndexOf("."));
                            String renameTo = Constant.APPCACHEDIR + newFileName;
                            zippath = renameTo;
                            String tempzip = Constant.APPCACHEDIR + filename;
                            ZipUtil.decompress(tempzip, zippath);
                        }
                        return null;
                    } else {
                        return null;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any caught exception ends the task after printing its trace, without another
                // attempt.
                return null;
            }
        }


        // 删除目录
        public void deleteDir(File dir) {
            // Depth-first: children are removed before their directory, since a non-empty
            // directory cannot be deleted; an empty one is deleted at once.
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files == null || files.length == 0) {
                        dir.delete(); // The directory is empty, so delete it
                    }
                    for (int i = 0; i < files.length; i++) {
                        deleteDir(files[i]);
                    }
                }
                dir.delete();
            }
        }


        /**
         * 解压zip到指定的路径
         *
         * @param zipFileString
         *            ZIP文件
         * @param outPathString
         *            要解压缩路径
         *
         * @throws IOException
         */
        public void upZipFile(File zipFileString, String outPathString) throws IOException {
            // mkdir creates only the last level, so the parent must already exist.
            File outFile = new File(outPathString);
            if (!outFile.exists()) {
                outFile.mkdir();
            }

            ZipFile zipFile = new ZipFile(zipFileString);
            Enumeration<?> zipList = zipFile.entries();
            ZipEntry zipEntry = null;
            byte[] buf = new byte[1024];
            int l = 0;
            while (zipList.hasMoreElements()) {
                zipEntry = (ZipEntry) zipList.nextElement();
                // Directory entries create nothing; folders appear through getRealFileName's
                // mkdirs when a file inside them is written.
                if (zipEntry.isDirectory()) {
                    // 获取部件的文件夹名
                    String folderPath = outPathString + zipEntry.getName();
                    folderPath = new String(folderPath.getBytes("8859_1"), "GB2312");
                    File folder = new File(folderPath);

                } else {
                    // Entries whose resolved path would leave outPathString, e.g. "../x", are
                    // skipped.
                    if (!isInsideDir(outPathString, zipEntry.getName())) {
                        continue;
                    }
                    // Existing files are never overwritten, so an extraction over earlier output
                    // keeps the old copies.
                    if (!getRealFileName(outPathString, zipEntry.getName()).exists()) {
                        // 真实的文件
                        OutputStream out = new BufferedOutputStream(
                                new FileOutputStream(getRealFileName(outPathString, zipEntry.getName())));
                        InputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                        while ((l = in.read(buf, 0, 1024)) != -1) {
                            out.write(buf, 0, l);
                        }
                        in.close();
                        out.close();
                    }
                }
            }

            zipFile.close();
        }

        private boolean isInsideDir(String baseDir, String entryName) throws IOException {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, entryName).getCanonicalPath();
            // Example: base "/c/t" with entry "a/b.json" resolves to "/c/t/a/b.json" and passes;
            // "../x" resolves to "/c/x" and fails; the added separator also rejects the sibling
            // "/c/t2/f" and the base itself.
            return target.startsWith(base + File.separator);
        }

        /**
         * 给定根目录，返回一个相对路径所对应的实际文件名.
         * 只有一级的名称返回根目录本身.
         *
         * @param baseDir
         *            指定根目录
         * @param absFileName
         *            相对路径名，来自于ZipEntry中的name
         * @return java.io.File 实际的文件
         */
        public File getRealFileName(String baseDir, String absFileName) {
            // Builds the path segment by segment, creating parent folders; e.g. "img/a.png" under
            // base gives base/img/a.png with base/img made, while a one-segment name such as
            // "upload.json" returns base itself, which upZipFile sees as existing and skips.
            String[] dirs = absFileName.split("/");
            File ret = new File(baseDir);
            String substr = null;
            if (dirs.length > 1) {
                for (int i = 0; i < dirs.length - 1; i++) {
                    substr = dirs[i];
                    try {
                        // Each segment's bytes are read as ISO-8859-1 and decoded again as GB2312;
                        // if the charset is unsupported, the segment is kept as it was.
                        substr = new String(substr.getBytes("8859_1"), "GB2312");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    ret = new File(ret, substr);

                }
                if (!ret.exists())
                    ret.mkdirs();
                substr = dirs[dirs.length - 1];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);
                return ret;
            }
            return ret;
        }
    } // end download

}
