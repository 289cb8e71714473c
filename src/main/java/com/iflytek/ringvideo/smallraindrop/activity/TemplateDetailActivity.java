/*
 * Shows the detail of one video-ringtone template. The template id comes from the launching
 * intent, or, when the activity is opened through a data URI, from the URL-decoded JSON in that
 * URI's data parameter. loadData fetches the detail over HTTP and fills the title, price,
 * duration, element counts and sample-video player. The same response sets the fields that later
 * actions read (metadata, dubbing, version, mode, favoriteId, detailresult), so the make button
 * and the share actions do nothing useful until a detail response has arrived. The make button
 * writes the metadata to a text file and passes it, with the dubbing positions computed in
 * loadData, to ViedoMakeActivity, or opens LoginActivity when no token is stored. Sharing runs
 * through a bottom ShareDialog to QQ, QQ zone or WeChat, and a wait dialog is closed by the QQ
 * callbacks and by onResume.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.DeleteFavoriteBean;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.FavoriteAddBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateDetailBean;
import com.iflytek.ringvideo.smallraindrop.bean.VrspTemplateBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.ShareDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.ShowDialogManager;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.AsyncListener;
import com.iflytek.ringvideo.smallraindrop.listener.IDialogOnClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnCollectClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnRetryListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.ShareListner;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AsyncTaskUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.utils.Util;
import com.iflytek.ringvideo.smallraindrop.view.TXPlayerView;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

import org.apache.commons.io.FileUtils;

public class TemplateDetailActivity extends Activity implements OnRetryListener, OnViewClickListener, ShareListner, IUiListener {
    /**
     * Edge length in pixels of the square thumbnail attached to a WeChat share; the cover bitmap
     * is scaled to 100 by 100 before it is turned into bytes.
     */
    private final static int THUMB_SIZE = 100;
    private String TAG=TemplateDetailActivity.class.getSimpleName();
    private TXPlayerView mPlayVideoView;
    private TitleHeaderView mHeadTileView;// 全局Title栏
    private TextView mTilteTv,mDescTv,mDurationTv,mPriceTv,mLoadView;
    private TextView mTipnumCanset;
    private TextView mTextCountTv,mImageCountTv,mTtsCountTv;//模板中的文字、图片、配音数量
    private ShareDialog mShareDialog;// 分享
    /**
     * Filled first from intent extras in onCreate. title, coverurl and sampleurl are overwritten
     * by the detail response, and metadata holds the raw metadata JSON string that the make button
     * writes to a file.
     */
    private String coverurl,title,desc,sampleurl,metadata,templateid,duration, mTemplateName;
    /**
     * Favorite id from the detail response; null means the template is not collected.
     * cancelCollectTemplate sends it once and then clears it.
     */
    private String favoriteId;
    private File mFile;
    /**
     * Raw dubbing JSON from the detail response. loadData parses it twice, once for mode and clip
     * sources and once for the dubbing count, and the make button forwards it as
     * "templatedubbing".
     */
    private String dubbing;
    private String dubIndex;// 选中的索引
    /**
     * Holds 1-based positions, as strings, of materials whose source matches a dubbing clip; a
     * match at material index 2 adds "3". It is sent to ViedoMakeActivity as "dubindexlist".
     */
    private ArrayList<String> dubindexlist=new ArrayList<>();//所选配音的位置
    /**
     * Only filled for version "1.0" templates: the source of every clip, later compared with each
     * material source.
     */
    private ArrayList<String> dubsourcelist=new ArrayList<>();//配音片段的source

    private boolean result = false;
    /**
     * Read from the "id" extra in initview and only logged; the make button sends detailresult's
     * id instead.
     */
    private String mId = "-1";// 传过来的id
    private LinearLayout mVideoLayout;
    private TextView mElementTv;
    /**
     * Choice made in the non-WiFi prompt; once isFirstRun is true it decides whether a later load
     * plays or shows the failure view.
     */
    private boolean canPlay = true;// 非WiFi环境是否可播放
    /**
     * Becomes true when the non-WiFi prompt is first shown, so a reload in the same activity
     * instance reuses canPlay instead of asking again.
     */
    private boolean isFirstRun = false;// 是否第一次跑
    /**
     * Checked by the make and preview buttons, which ignore clicks while it is true.
     */
    private boolean isLoading = false;
    /**
     * Material resource directory from the detail response, forwarded unchanged to
     * ViedoMakeActivity.
     */
    private String templateMaterialResDir;
    private TextView mPointToTest; //试看
    /**
     * Source tag reported in statistics and passed to ViedoMakeActivity; set to
     * "comeFromNotification" whenever the intent carries a data URI.
     */
    private String templateCome;


    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mWX;
    /**
     * Set from every parsed detail response, before its code is checked; the share methods and the
     * make button read it.
     */
    private TemplateDetailBean.ResultBean detailresult;
    private WaitDialog waitDialog;

    /**
     * Sets up the QQ and WeChat clients, resolves templateid, reports the Template_See event, then
     * binds views, starts the detail request and attaches listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail);

        // Resets the shared non-WiFi flag; the non-WiFi prompt in loadData later sets it to true
        // or false.
        Constant.iswifi = false;
        // Both clients are created with the application context rather than the activity, and the
        // app is registered with WeChat before any share request is sent.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        mWX = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WX_APP_ID", false);
        // 将该app注册到微信
        mWX.registerApp("YOUR_WX_APP_ID");

        // Requests storage and other permissions; the make button writes the metadata file under
        // Constant.APPFILEDIR, and its toast asks the user to grant storage access when that file
        // is missing.
        AbAppUtil.verifyStoragePermissions(this);
        AbAppUtil.verifyPermissions(this, 0);

        Intent intent = getIntent();
        Log.d(TAG, "onCreate: intent.uri==" + intent.getData());
        templateid = intent.getStringExtra("templateid");
        coverurl = intent.getStringExtra("coverurl");
        sampleurl = intent.getStringExtra("sampleurl");
        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
        duration = intent.getStringExtra("duration");
        // The sample URL from the intent is the first play path; loadData replaces it with the
        // server's sample URL.
        mp4Path=sampleurl;
        Log.d(TAG, "onCreate: mp4url="+mp4Path );
        templateCome = intent.getStringExtra("templateCome");

        Log.e(TAG,"运营商operate："+ SystemUtil.getOperatorType(this));
        Log.e(TAG,"分辨率screen："+ SystemUtil.getMetrics(this));
        Log.e(TAG,"手机型号mode："+ SystemUtil.getSystemModel());
        Log.e(TAG,"Android系统版本号OS："+ SystemUtil.getSystemVersion());
        Log.e(TAG,"手机厂商："+SystemUtil.getDeviceBrand());

        // Reloads token and user id from shared preferences; the make button tests TOKEN to choose
        // between login and making, and the expired-token branch unregisters USER_ID from push.
        Constant.TOKEN=SpUtils.getString(MyBaseApplication.getContext(),"token");
        Constant.USER_ID=SpUtils.getString(MyBaseApplication.getContext(),"userId");
        // A data URI carries a "data" query parameter holding URL-encoded JSON; its templateId
        // replaces the id from the extras.
        Uri uri = getIntent().getData();

        if (uri != null) {
            String url = uri.toString();
            Log.d(TAG, "onCreate: 信鸽url=" + url);
            String queryParameter = uri.getQueryParameter("data");
            Log.d(TAG, "onCreate:queryParameter= " + queryParameter);

            try {
                // A parameter that decodes to {"templateId":"42"} makes templateid "42". Only
                // UnsupportedEncodingException is caught, and in that case templateid keeps its
                // extra value.
                String decode = URLDecoder.decode(queryParameter, "utf-8");
                Log.d(TAG, "onCreate: decode=" + decode);
                VrspTemplateBean vrspTemplateBean = JsonUtil.fromJson(decode, VrspTemplateBean.class);
                String templateId1 = vrspTemplateBean.getTemplateId();
                templateid = templateId1;
                Log.d(TAG, "onCreate:推送templateid= " + templateid);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "onCreate: uri=null");
        }

        // Tagging the source here lets the statistics and ViedoMakeActivity tell URI launches
        // apart from in-app navigation.
        if (uri != null) {
            templateCome="comeFromNotification";
        }
        // Properties for the Template_See custom event. title is checked first because Properties,
        // being a Hashtable, cannot store null values.
        Properties properties = new Properties();
        properties.setProperty("templateId", templateid);
        if (title!=null) {
            properties.setProperty("templateName", title);
        }
        properties.setProperty("templateCome", templateCome);
        properties.setProperty("OS",SystemUtil.getSystemVersion());
        properties.setProperty("model",SystemUtil.getSystemModel());
        properties.setProperty("screen",SystemUtil.getMetrics(this));
        properties.setProperty("operator",""+SystemUtil.getOperatorType(this));
        if ("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")) {
            properties.setProperty("isTest","0");
        } else {
            properties.setProperty("isTest","1");
        }
        StatService.trackCustomKVEvent(this, "Template_See", properties);



        // Views must be bound before loadData, because its asynchronous response callback writes
        // into them; the listeners are attached last.
        initview();


        loadData();

        seteventlistener();
    }

    /**
     * Only stores the new intent for later getIntent calls and logs its URI; nothing here re-reads
     * templateid or reloads the detail.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d(TAG, "onNewIntent: uri="+intent.getData());
    }

    /**
     * Binds the views, gives the player box a fixed 4:3 height and shows the intent's title and
     * description until the detail arrives.
     */
    private void initview() {
        mPlayVideoView = (TXPlayerView) findViewById(R.id.tx_player_view);
        mPlayVideoView.setOnRetryListener(this);
        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setTitle("视频彩铃详情");
        mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));
        mHeadTileView.setViewClickListener(this);
        mHeadTileView.setShareImage();
        mVideoLayout = (LinearLayout) findViewById(R.id.layout_11);
        int width = DisplayUtils.getWidth(this);
        // The height is three quarters of the screen width in pixels with integer division, so a
        // 1080 px wide screen gives 810.
        int hith = width * 3 / 4;

        Log.d(TAG, "setCustom: width=" + width + ",hith=" + hith);
        // The dp conversion is only logged; the layout uses the pixel height.
        int i = DisplayUtils.px2dp(this, hith);
        Log.d(TAG, "initview: i=" + i);
        mVideoLayout.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, hith));

        mTilteTv = (TextView) findViewById(R.id.title_tv);
        mDescTv = (TextView) findViewById(R.id.instuction_tv);
        mDurationTv = (TextView) findViewById(R.id.duration_tv);
        mElementTv = (TextView) findViewById(R.id.element_tv);
        mPriceTv = (TextView) findViewById(R.id.price_tv);
        mImageCountTv = (TextView) findViewById(R.id.imagecounttv);
        mTextCountTv = (TextView) findViewById(R.id.textcounttv);
        mTtsCountTv = (TextView) findViewById(R.id.ttscounttv);
        // String concatenation shows the passed-in extras, or the text "null" when an extra is
        // absent, until the detail response sets the real values.
        mTilteTv.setText(""+title);
        mDescTv.setText(""+desc);
        mPointToTest = (TextView) findViewById(R.id.pointto_test);
        mLoadView = (TextView) findViewById(R.id.load_view);
        mTipnumCanset = (TextView) findViewById(R.id.tipnumber_tv);

        // mId is read here only for logging in the make button.
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra("id");
        }

    }

    /**
     * Wires the make button, the collect icon and the preview button; each reads state that
     * loadData fills in.
     */
    private void seteventlistener() {
        mLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick:mLoadView.setOnClickListener");

                // The checks run in order: network, loading, then metadata. A null metadata means
                // no detail response has been parsed yet, so the click is dropped with only a log
                // line.
                if (!AbAppUtil.isNetworkAvailable(TemplateDetailActivity.this)) {
                    Toast.makeText(TemplateDetailActivity.this, "网络有问题，请检查", Toast.LENGTH_SHORT).show();
                } else if (isLoading) {
                    Log.d(TAG, "onClick: is loading");
                } else if (metadata==null) {
                    Log.d(TAG, "onClick: metadata is null");
                }else {
                    Log.d(TAG, "onClick: version="+version);
                    Log.d(TAG, "onClick: VERSION="+Constant.VERSION);
                    Log.d(TAG, "onClick: VERSIONCODE="+Constant.VERSIONCODE);
                    // 只有mode为空、2或3且带配音的模板可以制作
                    if (mode==null||mode.equals("2")||mode.equals("3")) {

                        // Beyond the mode check, a template must carry dubbing. Version "2.0"
                        // templates also need Constant.VERSIONCODE of at least 150, else an
                        // upgrade prompt opens and the click stops; any other version passes as an
                        // old template.
                        if (!TextUtils.isEmpty(dubbing)) {
                            if (version.equals("2.0")) {
                                if (Constant.VERSIONCODE<150) {
                                    Log.d(TAG, "onClick:旧版本提示升级 ");
                                    AbAppUtil.updateVersion(TemplateDetailActivity.this,"该模板合成引擎较高，升级版本才可以使用哦~");

                                    return;
                                }else {
                                    Log.d(TAG, "onClick: 直接制作");
                                }
                            } else {
                                Log.d(TAG, "onClick: 旧模板");
                            }
                        } else {
                            // The dialog's two button listeners do nothing here, so the click ends
                            // once the dialog is shown and no make screen opens.
                            ShowDialogManager.showVersionDialog(TemplateDetailActivity.this, "该模板类型的限制，升级版本才可以使用哦~", getString(R.string.version_update), getString(R.string.updataapk_tost2), getString(R.string.cancel), new IDialogOnClickListener() {

                                @Override
                                public void onClick(View v, int i) {

                                }
                            }, new IDialogOnClickListener() {
                                @Override
                                public void onClick(View v, int i) {

                                }
                            });
                            return;
                        }
                    }else {
                        // The same upgrade dialog is shown for any mode other than null, "2" or
                        // "3".
                        ShowDialogManager.showVersionDialog(TemplateDetailActivity.this, "该模板类型的限制，升级版本才可以使用哦~", getString(R.string.version_update), getString(R.string.updataapk_tost2), getString(R.string.cancel), new IDialogOnClickListener() {

                            @Override
                            public void onClick(View v, int i) {

                            }
                        }, new IDialogOnClickListener() {
                            @Override
                            public void onClick(View v, int i) {

                            }
                        });
                        return;

                    }

                    // Playback is paused so the sample does not keep running behind the login or
                    // make screen.
                    if (mPlayVideoView.isPlaying()) {
                        mPlayVideoView.pause();
                    }


                    //跳转到制作页面

                    if (TextUtils.isEmpty(Constant.TOKEN)) {
                        Intent intent = new Intent(TemplateDetailActivity.this, LoginActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);

                    } else {
                        //先把模板的metadate存在文件中
                        String filename = mTemplateName + System.currentTimeMillis() + ".txt";
                        try {
                            mFile = new File(Constant.APPFILEDIR, filename);
                            Log.d(TAG, "onClick:filename= " + filename);
                            // The metadata is written with the platform default charset. An
                            // IOException is only printed, and the exists() check below then
                            // decides what happens.
                            FileUtils.writeByteArrayToFile(mFile, metadata.getBytes());
                            if (metadata.getBytes() != null) {
                                Log.d(TAG, "onClick: metadata.getBytes()=" + metadata.getBytes());
                            } else {
                                Log.d(TAG, "onClick:metadata= " + metadata);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // ViedoMakeActivity receives both the file path and the metadata string,
                        // plus cover, resource directory, detail id, version and source; from=0
                        // marks this entry path.
                        if (mFile.exists()) {
                            Intent intent = new Intent(TemplateDetailActivity.this, ViedoMakeActivity.class);
                            intent.putExtra("filepath", mFile.getAbsolutePath());
                            intent.putExtra("templatemetadata", metadata);
                            intent.putExtra("cover", coverurl);
                            intent.putExtra("templateMaterialResDir", templateMaterialResDir);
                            intent.putExtra("id", detailresult.getId());
                            Log.d(TAG, "onClick: mid=" + mId);
                            intent.putExtra("from", 0);
                            intent.putExtra("title", title);
                            intent.putExtra("version", version);
                            intent.putExtra("templateCome", templateCome);

                            if (!TextUtils.isEmpty(dubbing)) {
                                intent.putStringArrayListExtra("dubindexlist", dubindexlist);
                                intent.putExtra("templatedubbing", dubbing);
                                Log.d(TAG, "onClick: dubbing=" + dubbing);
                            } else {
                                Log.d(TAG, "onPostExecute: dubbing is null");

                            }

                            startActivity(intent);

                        } else {
                            Toast.makeText(TemplateDetailActivity.this, "文件不存在，请您先去设置界面设置存储的权限哦", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onClick: file is null");

                        }
                    }
                }
            }

        });
        // The icon and iscollect flip at once, without waiting for the request; the flag decides
        // whether the next tap adds or deletes the favorite.
        mHeadTileView.setImageClickListener(new OnCollectClickListener() {

            @Override
            public void onClick() {
                if (iscollect) {
                    Log.d(TAG, "onClick:取消收藏模板 ");
                    cancelCollectTemplate();
                    mHeadTileView.setCollection(R.drawable.collect_nocheck);
                    iscollect = false;
                } else {
                    Log.d(TAG, "onClick:收藏模板了 ");
                    collectTemplate();
                    mHeadTileView.setCollection(R.drawable.collectima);
                    iscollect = true;
                }

            }
        });
        // Pauses the inline player and opens PreviewVideoActivity with the sample URL and cover.
        mPointToTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayVideoView.isPlaying()) {
                    mPlayVideoView.pause();
                }//加载中或无示例视频时不跳转
                if (!isLoading&&!TextUtils.isEmpty(sampleurl)) {
                    Intent intent = new Intent(TemplateDetailActivity.this, PreviewVideoActivity.class);
                    Log.d(TAG, "onClick: sampleurl="+sampleurl);
                    intent.putExtra("mp4url", sampleurl);
                    intent.putExtra("coverimage", coverurl);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 收藏模板
     */

    private void collectTemplate() {
        // Posts {"templateId":...} to FAVORITEADD, with templateid serialized through JsonUtil. On
        // code "0000" it stores the returned id for cancelCollectTemplate and reports
        // Template_collection; request errors are ignored.
        String param = Constant.FAVORITEADD;
        String tempId = JsonUtil.toJson(templateid);

        String url = "{\"templateId\":" + tempId + "}";
        Log.d(TAG, "collectTemplate: url=" + url);

        OKHttpManager manager = OKHttpManager.getInstance(this);
        manager.doPost(param, url, new StringCallback() {

            @SuppressWarnings("deprecation")
            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse:收藏返回s= " + response);
                FavoriteAddBean addBean = JsonUtil.fromJson(response, FavoriteAddBean.class);
                if (addBean!=null) {//为空时会出错
                    if ("0000".equals(addBean.getCode())) {
                        // Kept so that a cancel in the same visit can delete a favorite created
                        // here, since favoriteId from the detail response is null for a template
                        // that was not collected.
                        favoriteAddBeanResultid = addBean.getResult();
                        Log.d(TAG, "onResponse:收藏成功favoriteAddBeanResultid= " + favoriteAddBeanResultid);
                        Properties properties = new Properties();
                        properties.setProperty("templateId", templateid);
                        properties.setProperty("templateName",title);
                        properties.setProperty("templateCome", templateCome);
                        properties.setProperty("OS",SystemUtil.getSystemVersion());
                        properties.setProperty("model",SystemUtil.getSystemModel());
                        properties.setProperty("screen",SystemUtil.getMetrics(TemplateDetailActivity.this));
                        properties.setProperty("operator",""+SystemUtil.getOperatorType(TemplateDetailActivity.this));
                        if ("http://vrspapp.example/vrsp-app".equals("http://vrspapp.example/vrsp-app")) {
                            properties.setProperty("isTest","0");
                        } else {
                            properties.setProperty("isTest","1");
                        }
                        StatService.trackCustomKVEvent(TemplateDetailActivity.this, "Template_collection", properties);

                    }
                }

            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });


    }

    /**
     * Favorite id returned by the last successful add; it is 0 until an add succeeds.
     */
    private int favoriteAddBeanResultid;

    /**
     * Posts {"id":...} to FAVORITEDELETE. The response is parsed, but no state depends on it, and
     * request errors are ignored.
     */
    private void cancelCollectTemplate() {

        String param = Constant.FAVORITEDELETE;
        Log.d(TAG, "cancelCollectTemplate:favoriteId= " + favoriteId);
        Log.d(TAG, "cancelCollectTemplate:favoriteAddBeanResultid= " + favoriteAddBeanResultid);
        String id = null;
        // The id from the detail response is sent once and then cleared; otherwise the id
        // returned by collectTemplate is used, and it stays 0 if the add call has not answered.
        if (favoriteId != null) {
            id = JsonUtil.toJson(favoriteId);
            favoriteId = null;
        } else {
            id = JsonUtil.toJson(favoriteAddBeanResultid);

        }

        String url = "{\"id\":" + id + "}";
        Log.d(TAG, "collectTemplate: url=" + url);

        OKHttpManager manager = OKHttpManager.getInstance(this);
        manager.doPost(param, url, new StringCallback() {

            @SuppressWarnings("deprecation")
            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse:取消收藏返回s= " + response);
                DeleteFavoriteBean deleteFavoriteBean = JsonUtil.fromJson(response, DeleteFavoriteBean.class);
                if (deleteFavoriteBean!=null) {
                    if ("0000".equals(deleteFavoriteBean.getCode()) && "成功".equals(deleteFavoriteBean.getDesc())) {
                    }
                }


            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Called by the player's retry action; it repeats the whole detail request.
     */
    @Override
    public void onRetry() {
        //初始化数据

        loadData();
    }

    /**
     * Current sample play URL; set from the intent, then from the detail response.
     */
    private String mp4Path;
    /**
     * Mirrors the collect icon: set from favoriteId in loadData and flipped by each tap.
     */
    private boolean iscollect = false;
    private String temId;
    /**
     * Template engine version from the detail; "1.0" and "2.0" are handled differently in dubbing
     * matching, material counting and the make check.
     */
    private String version;
    /**
     * Dubbing mode read from the dubbing JSON; the make button accepts null, "2" or "3".
     */
    private String mode;
    /**
     * For versions other than "1.0", the source of the first dubbing clip, matched against
     * material sources.
     */
    private String dubbingsourse;


    /**
     * Fetches GETTEMPLATEDETAIL plus templateid. On code "0000" it fills the views, the favorite
     * state and the price, starts or prompts for playback, then derives dubbing positions and
     * element counts. On OUTDATACODE it logs out, and any other code or a network error leaves the
     * views as they are.
     */
    private void loadData() {
        String param = Constant.GETTEMPLATEDETAIL;

        String url = param + templateid;
        Log.d(TAG, "loadData: 模板详情url=" + url);
        OKHttpManager manager = OKHttpManager.getInstance(this);

        manager.doGet(url, new StringCallback() {
            @SuppressWarnings("deprecation")
            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:模板详情 s=" + s);
                TemplateDetailBean detailBean = JsonUtil.fromJson(s, TemplateDetailBean.class);
                detailresult = detailBean.getResult();
                if ("0000".equals(detailBean.getCode())) {

                    // Tip text from the shared Constant field; an empty value clears the view.
                    if (TextUtils.isEmpty(Constant.vrsp_app_special_area_txt)) {
                        mTipnumCanset.setText("");
                    } else {
                        mTipnumCanset.setText(""+Constant.vrsp_app_special_area_txt);
                    }

                    if (detailresult != null) {
                        version = detailresult.getVersion();
                        Log.d(TAG, "onResponse:detailresult.getVersion()= " + detailresult.getVersion());

                        sampleurl = detailresult.getSampleUrl();
                        // a banner, the start popup or a push opens the detail with the id alone
                        title = detailresult.getTitle();
                        coverurl = detailresult.getCoverUrl();

                        mTilteTv.setText("" + detailresult.getTitle());// 模板标题
                        mDescTv.setText("" + detailresult.getDescription());// 模板描述
                        // The cover is cached as Constant.APPIMAGEDIR plus the detail id plus
                        // ".png", and downloaded in the background only when the file is missing;
                        // the QQ shares use this path.
                        mCoverPath = Constant.APPIMAGEDIR + detailresult.getId() + ".png";
                        File file = new File(mCoverPath);
                        if (!file.exists()) {
                            new AsyncTaskUtil.SaveImageCacheTask(mCoverPath).execute(detailresult.getCoverUrl());
                        }

                        // A null favoriteId shows the unchecked icon; any value shows the
                        // collected icon and lets the first tap delete it.
                        favoriteId = detailresult.getFavoriteId();
                        if (favoriteId == null) {
                            mHeadTileView.setCollection(R.drawable.collect_nocheck);
                            iscollect = false;
                        } else {
                            mHeadTileView.setCollection(R.drawable.collectima);
                            iscollect = true;
                        }

                        temId = detailresult.getId();
                        // The detail is also stored in a shared Constant field for use outside
                        // this activity.
                        Constant.mTemplateDetail = detailresult;
                        // The price arrives in the smallest currency unit: 1990 becomes 19.90, is
                        // formatted with "0.00" and shown as "￥19.90", while 0 shows the free
                        // label.
                        if (detailresult.getActivityPrice() == 0.0) {// 活动价格
                            mPriceTv.setText("免费");
                        } else {
                            double price=((double) detailresult.getActivityPrice())/100;
                            DecimalFormat df = new DecimalFormat("0.00");
                            String s1 = df.format(price);
                            String price1 = "￥" + s1;
                            DisplayUtils.setBigPrice2(price1,mPriceTv);
                        }
                        mDurationTv.setText("时长：" + detailresult.getDuration() + "s");// 时长
                        mTemplateName = detailresult.getName();
                        templateMaterialResDir = detailresult.getTemplateMaterialResDir();

                        //进入直接播放预览视频
                        mp4Path = detailresult.getSampleUrl();

                        Log.d(TAG, "onResponse: mp4url=" + mp4Path);
                        if (!TextUtils.isEmpty(mp4Path)) {
                            Log.d(TAG, "inintvideo:isFirstRun=  " + isFirstRun);

                            // A mobile connection, or no network at all, takes the metered branch;
                            // only otherwise does the sample start at once.
                            if (AbAppUtil.isMobile(TemplateDetailActivity.this) || !AbAppUtil.isNetworkAvailable(TemplateDetailActivity.this)) {
                                // After the first prompt, later loads in this activity follow the
                                // stored answer without asking again.
                                if (isFirstRun) {
                                    if (canPlay) {
                                        mPlayVideoView.hideloadFailure();
                                        mPlayVideoView.setVideoPlayUrl(mp4Path);
                                        mPlayVideoView.startPlay();
                                    } else {
                                        mPlayVideoView.hideLoadingView();
                                        mPlayVideoView.setVideoPlayUrl(mp4Path);
                                        mPlayVideoView.loadFailure();
                                    }
                                } else {//第一次使用流量
                                    isFirstRun = true;
                                    // The prompt cannot be dismissed by touching outside or by
                                    // back, so the user must pick. "Yes" plays and sets
                                    // Constant.iswifi to true; "no" sets the URL but shows the
                                    // failure view.
                                    final CustomDialog dialog = new CustomDialog(TemplateDetailActivity.this);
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
                                            canPlay = false;
                                            mPlayVideoView.hideLoadingView();
                                            mPlayVideoView.setVideoPlayUrl(mp4Path);
                                            mPlayVideoView.loadFailure();
                                            Constant.iswifi = false;
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                mPlayVideoView.hideloadFailure();
                                mPlayVideoView.setVideoPlayUrl(mp4Path);
                                mPlayVideoView.startPlay();
                            }

                        }
                        // For version "1.0" every clip source is collected and its last character
                        // stored in dubIndex ("TEXT_3" gives "3"). For other versions
                        // dubbingsourse is set from clips.get(0) on every pass, so only the first
                        // clip counts.
                        dubbing = detailresult.getDubbing();
                        if (dubbing != null) {
                            DubbingBean dubbingBean = JsonUtil.fromJson(dubbing, DubbingBean.class);
                            if (dubbingBean != null) {
                                mode = dubbingBean.getMode();
                                Log.d(TAG, "onResponse: mode=" + mode);
                                List<DubbingBean.ClipsBean> clips = dubbingBean.getClips();
                                if (clips != null && clips.size() > 0) {
                                    for (int i = 0; i < clips.size(); i++) {
                                        if (version != null && version.equals("1.0")) {
                                            String dubSource = clips.get(i).getSource();
                                            dubIndex = dubSource.substring(dubSource.length() - 1);
                                            dubsourcelist.add(dubSource);
                                        }else {
                                            dubbingsourse = clips.get(0).getSource();
                                        }

                                    }
                                }

                            }
                        }

                        metadata = detailresult.getMetadata();
                        Log.d(TAG, "onResponse: metadata=" + metadata);

                        ArrayList<String> textlist = new ArrayList<>();
                        ArrayList<String> imagelist = new ArrayList<>();
                        // For version "1.0" a material's kind is the source text before the first
                        // underscore ("IMAGE_1" gives IMAGE); other versions use the type field.
                        // Materials of other kinds are not counted.
                        if (metadata!=null) {
                            MetaDataBean metaDataBean = JsonUtil.fromJson(metadata, MetaDataBean.class);
                            List<MetaDataBean.MaterialsBean> materials = metaDataBean.getMaterials();

                            if (materials != null) {
                                for (int i = 0; i < materials.size(); i++) {
                                    String source = materials.get(i).getSource();
                                    if (source != null) {
                                        if (version.equals("1.0")) {
                                            String sourceType = source.substring(0, source.indexOf("_"));
                                            if ("TEXT".equals(sourceType)) {
                                                textlist.add(source);
                                            }else if ("IMAGE".equals(sourceType)){
                                                imagelist.add(source);
                                            }
                                        } else {
                                            String type = materials.get(i).getType();
                                            if ("text".equals(type)) {
                                                textlist.add(source);
                                            }else if ("image".equals(type)){
                                                imagelist.add(source);
                                            }
                                        }


                                        //适配1.0时,获取模板中entry对应关系
                                        if (version.equals("1.0")) {
                                            if (dubsourcelist!=null) {
                                                for (int j = 0; j < dubsourcelist.size(); j++) {
                                                    if (dubsourcelist.get(j).equals(source)) {
                                                        dubIndex = source.substring(source.length() - 1);
                                                        // The position overwrites the character taken on the
                                                        // line above: material index 0 gives "1".
                                                        dubIndex = String.valueOf(i + 1);
                                                        dubindexlist.add(dubIndex);

                                                        Log.d(TAG, "doInBackground:souce= " + source + ",dubIndex=" + dubIndex);
                                                        break;
                                                    }
                                                }
                                            }
                                        } else { //获取2.0模板中entry对应关系
                                            Log.d(TAG, "onResponse: 2.0");
                                            if (source.equals(dubbingsourse)) {
                                                dubindexlist.add(String.valueOf(i + 1));
                                                Log.d(TAG, "onResponse: i=" + i + 1);
                                            }
                                        }
                                    }
                                }

                                if (textlist != null) {
                                    mTextCountTv.setText("" + textlist.size());
                                    Log.d(TAG, "onResponse: " + textlist.size());
                                }else {
                                    mTextCountTv.setText("0");
                                }
                                if (imagelist != null) {
                                    mImageCountTv.setText("" + imagelist.size());
                                    Log.d(TAG, "onResponse: " + imagelist.size());
                                }else {
                                    mImageCountTv.setText("0");
                                }
                            }
                        }

                        // The dubbing count is the number of clips. When there are text materials
                        // the text count is lowered by that number, so 5 text materials and 2
                        // clips show 3 text and 2 dubbing.
                        if (dubbing != null) {
                            DubbingBean dubbingBean = JsonUtil.fromJson(dubbing, DubbingBean.class);
                            if (dubbingBean != null) {
                                List<DubbingBean.ClipsBean> clips = dubbingBean.getClips();
                                if (clips != null && clips.size() > 0) {
                                    mTtsCountTv.setText("" + clips.size());
                                    Log.d(TAG, "onResponse: clips.size()=" + clips.size());
                                    Log.d(TAG, "onResponse: textlist.size()=" + textlist.size());
                                    if (textlist.size() == 0) {
                                        Log.d(TAG, "onResponse: dubbing textlist is null  ");
                                    } else {
                                        mTextCountTv.setText("" + (textlist.size() - clips.size()));
                                    }
                                } else {
                                    mTtsCountTv.setText("0");
                                }
                            } else {
                                mTtsCountTv.setText("0");
                            }
                        } else {
                            mTtsCountTv.setText("0");

                        }
                    }
                } else if (Constant.OUTDATACODE.equals(detailBean.getCode())) {
                    Log.d(TAG, "onResponse: 0100");

                    SpUtils.putString(MyBaseApplication.getContext(),"token","");
                    XGPushManager.delAccount(getApplicationContext(), Constant.USER_ID);
                    Intent intent = new Intent(TemplateDetailActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            // Network errors are ignored; the views keep the intent values and the player's retry
            // can call loadData again.
            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private String mCoverPath;

    /**
     * Handles the title bar's share icon: pauses playback, creates the share dialog on first use,
     * and reuses it afterwards.
     */
    @Override
    public void onClick() {
        if (mPlayVideoView.isPlaying()) {
            mPlayVideoView.pause();
        }

        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, R.style.TransparentDialog);
            mShareDialog.setShareListener(this);
            mShareDialog.setCanceledOnTouchOutside(false);
            mShareDialog.setCancelable(true);
            // The dialog window is placed at the bottom and stretched to full width with wrapped
            // height.
            final Window window = mShareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            mShareDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(lp);
        }
        mShareDialog.show();
    }

    private void hideShareView() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * The player gets the stop, destroy and resume lifecycle events from these overrides.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mPlayVideoView.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayVideoView.onDestroy();
    }

    /**
     * Hiding the wait dialog here closes it when the user returns from a WeChat share, since this
     * class gets no WeChat callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPlayVideoView.onResume();
        hideWaitDialog();
    }


    /**
     * QQ client created in onCreate; this activity is the IUiListener for its share calls.
     */
    private Tencent mTencent;// QQ分享

    /**
     * Called by the share dialog. Type 1 is QQ friend, 2 is QQ zone, 3 and 4 are WeChat with true
     * and false; other values do nothing, and without a network only a toast appears.
     */
    @Override
    public void onShare(int type) {

        Log.d(TAG, "onShare: ");
        if (!AbAppUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络有问题", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (type) {
            case 1:
                //分享到QQ好友
                shareToQQFriend();
                break;

            case 2:
                //分享QQ空间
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

    /**
     * 分享给qq好友
     */
    private void shareToQQFriend() {

        // Does nothing until a detail has been parsed, and stops with a toast when QQ is not
        // installed. The image is the cached cover, then default.png in the image directory, then
        // the remote cover URL.
        if (detailresult != null) {
            //通知QQ分享内容
            if (!AbAppUtil.isQQClientAvailable(this)) {
                Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(mCoverPath);
            // The shared link is Constant.SHAREUEL followed by tempId and productId query
            // parameters.
            String url = Constant.SHAREUEL + "tempId=" + templateid + "&productId=" +
                    Constant.PRODUCTVALUE;

            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", detailresult.getTitle());
            bundle.putString("summary", detailresult.getDescription());
            bundle.putString("targetUrl", url);
            if (file.exists()) {
                bundle.putString("imageUrl", mCoverPath);
            } else {
                String defaultImagePath = Constant.APPIMAGEDIR + "default.png";
                File defaultFile = new File(defaultImagePath);
                if (defaultFile.exists()) {
                    bundle.putString("imageUrl", defaultImagePath);
                } else {
                    bundle.putString("imageUrl", detailresult.getCoverUrl());
                }
            }

            // The wait dialog is shown after handing off to QQ and is closed by onComplete,
            // onError, onCancel or onResume.
            mTencent.shareToQQ(this, bundle, this);
            showWaitDialog();
        }
    }

    /**
     * 分享到qq空间
     */
    private void shareToQQZone() {

        if (detailresult != null) {
            if (!AbAppUtil.isQQClientAvailable(this)) {
                Toast.makeText(this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(mCoverPath);
            String url = Constant.SHAREUEL + "tempId=" + templateid + "&productId=" +
                    Constant.PRODUCTVALUE;

            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", detailresult.getTitle());
            bundle.putString("summary", detailresult.getDescription());
            bundle.putString("targetUrl", url);
            // QQ zone takes a list under "imageUrl"; it always holds exactly one entry from the
            // same fallback chain as the QQ friend share.
            ArrayList<String> imageUrls = new ArrayList<>();
            if (file.exists()) {
                imageUrls.add(mCoverPath);
            } else {
                Log.d(TAG, "file exist");
                String defaultImagePath = Constant.APPIMAGEDIR + "default.png";
                File defaultFile = new File(defaultImagePath);
                if (defaultFile.exists()) {
                    imageUrls.add(defaultImagePath);
                } else {
                    imageUrls.add(detailresult.getCoverUrl());
                }
            }
            bundle.putStringArrayList("imageUrl", imageUrls);
            mTencent.shareToQzone(this, bundle, this);
            showWaitDialog();
        }
    }

    /**
     * 分享给微信朋友圈或微信好友
     */
    private void shareToWeinXin(final boolean isShareCircle) {
        // The message is built in a background task because the cover is downloaded over the
        // network before sending. doOnBack returns null and onPostExecute is empty, so the wait
        // dialog is closed only by onResume.
        if (detailresult != null) {
            if (!mWX.isWXAppInstalled()) {
                hideShareView();
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onPreExecute() {
                    showWaitDialog();
                }

                @Override
                public String doOnBack(String path) {// 构造分享
                    String url = Constant.SHAREUEL + "tempId=" + templateid + "&productId=" +
                            Constant.PRODUCTVALUE;
                    Log.d(TAG, "weinxin share:" + url);
                    try {
                        // The shared login flag is cleared before each WeChat share request.
                        Constant.ISWEIXINLOGIN = false;//微信分享之前置为false
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = detailresult.getTitle();
                        msg.description = detailresult.getDescription();
                        Bitmap thumb = null;
                        // Any download or decode failure leaves thumb null, and the launcher icon
                        // is used instead.
                        try {
                            URL urls = new URL(detailresult.getCoverUrl());
                            thumb = BitmapFactory.decodeStream(urls.openStream());
                        } catch (Exception e) {
                        }
                        if (thumb == null) {
                            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }
                        // A filtered 100 by 100 copy is made, then the original bitmap is recycled
                        // because only the copy is used after this.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                        thumb.recycle();

                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // true selects WXSceneSession and false selects WXSceneTimeline; onShare
                        // passes true for type 3.
                        req.scene = isShareCircle ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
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

            }).execute("1");
        }
    }

    /**
     * Returns the type followed by the current millisecond count, such as "webpage" plus that
     * number; a null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : (type + System.currentTimeMillis());
    }



    // 显示等待
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }

    // 消失显示等待
    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }
    /**
     * Called when the share dialog is cancelled; it only closes that dialog.
     */
    @Override
    public void cancel() {
        Log.d(TAG, "cancel: ");
        hideShareView();
    }

    /**
     * The three QQ callbacks all close the wait dialog, whether the share completed, failed or was
     * cancelled.
     */
    @Override
    public void onComplete(Object o) {
        Log.d(TAG, "onComplete: ");
        hideWaitDialog();
    }

    @Override
    public void onError(UiError uiError) {
        Log.d(TAG, "onError: ");
        hideWaitDialog();

    }

    @Override
    public void onCancel() {
        hideWaitDialog();
    }
}
