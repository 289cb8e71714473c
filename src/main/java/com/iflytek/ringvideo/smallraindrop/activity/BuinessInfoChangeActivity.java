/*
 * Lets a user edit a merchant's name, administrator name, industry and qualification pictures,
 * then posts them to the server. onCreate builds the industry name array and reads the launch
 * extras, initView fills the fields and the picture grid, initpop builds the industry dropdown
 * with its parallel name and code lists, and initevevtlstener wires the submit button. On submit,
 * the fields are checked and the chosen industry name is mapped to a code. Pictures held as URLs
 * are downloaded on MyThead threads, and local pictures are re-encoded by saveBitmapFile; both are
 * added as parts to the shared uploadBodyBuilder. An interceptor waits for the downloads before
 * sending, and the outcome reaches resultHandler as a toast or ends the activity with a broadcast.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.BunniessKindAdapter;
import com.iflytek.ringvideo.smallraindrop.adapter.UpLoadImageAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.UploadQualityBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomPopupWindow;
import com.iflytek.ringvideo.smallraindrop.dialog.UpLoadTipDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.PhotoUtils;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Collected field values, the picture list and the upload builder live in fields, so the click
 * handler, saveBitmapFile and the callbacks all work on the same state.
 */
public class BuinessInfoChangeActivity extends Activity {
    Intent launchIntent;
    private TitleHeaderView mHeadTileView;
    private EditText mBuniessNameEt;
    private EditText mManageNameEt;
    private CheckBox mKindTv;
    private TextView mUpLoadTipTv;
    private TextView mSureTv;
    private CheckBox mKindRtn;
    private CustomPopupWindow mPop;
    private ListView mListView;
    private RecyclerView mRecycleView;
    private UpLoadImageAdapter imageAdapter;
    private PostFormBuilder formBuilder;
    private UpLoadTipDialog upLoadTipDialog;
    private WaitDialog waitDialog;
    /**
     * Serves both as the permission request code and as the picture picker's request code, so
     * onRequestPermissionsResult and onActivityResult each match on this one value.
     */
    public static final int SELECT_PHOTO = 2;
    /**
     * Created anew on each submit that has pictures; saveBitmapFile adds parts to it, so it must
     * be set before saveBitmapFile runs.
     */
    MultipartBody.Builder uploadBodyBuilder;
    private ImageView mFooterView;
    private String TAG = "BuinessInfoChangeActivity";
    /**
     * -1 when the launch extra is missing; 100 is the code sent for "其他", and any other value is
     * used as an index into kind.
     */
    private int industry;
    private String qualification;
    /**
     * 0 selects the title for supplementing merchant info; any other value, including the default
     * -1, selects the edit title.
     */
    private int flag;
    private String buniessname;
    private String managename;
    private String[] kind;
    /**
     * kindlist and kindidlist are filled together in initpop, so position i in kindlist has
     * industry code i in kindidlist.
     */
    private List<String> kindlist = new ArrayList<>();
    private List<Integer> kindidlist = new ArrayList<>();
    /**
     * Holds both http URLs of pictures already on the server and local file paths picked by the
     * user; the grid adapter shares this list, so changes need notifyDataSetChanged.
     */
    private List<String> imagelist = new ArrayList<>();
    private List<String> qualificationlist = new ArrayList<>();
    boolean hasRemoteImage = false;


    /**
     * The Handler is built in a field initializer, so it is tied to the thread that creates the
     * activity; OkHttp callbacks send to it from background threads so the toasts appear on that
     * thread. what 1 is a network failure, 3 means the name is taken, and anything else (2 here)
     * is a generic failure.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage: msg.what=" + msg.what);
            if (msg.what == 1) {
                Toast.makeText(BuinessInfoChangeActivity.this, "上传资质失败~", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                Toast.makeText(BuinessInfoChangeActivity.this, "商户名称已经存在，请更换商户名称~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BuinessInfoChangeActivity.this, "上传资质失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buiness_info_change);
        // The array follows the map's value iteration order, and an entry's position later becomes
        // the industry code sent to the server.
        if (Constant.industrymap != null) {
            kind = new String[Constant.industrymap.size()];
            ArrayList<String> slist = new ArrayList<String>();
            for (String value : Constant.industrymap.values()) {
                Log.d(TAG, "onCreate: value=" + value);
                slist.add(value);
            }
            if (slist != null) {
                // Replaces the array sized above with one holding the collected values in the same
                // order.
                kind = slist.toArray(new String[slist.size()]);
            }
        } else {
            // Fallback list of fifteen names; index 14 is "其他", which initView shows for industry
            // code 100.
            kind = new String[]{"美食", "数码家电", "汽车", "服装", "日用百货", "美妆", "休闲娱乐", "教育培训", "亲子", "医疗健康", "箱包配饰", "家居家纺", "酒店旅游", "礼品鲜花", "其他"};
        }
        launchIntent = this.getIntent();
        buniessname = launchIntent.getStringExtra("buniessname");
        managename = launchIntent.getStringExtra("managename");
        // Each extra has a default: a missing industry gives -1 and leaves the hint shown, and a
        // missing flag gives the edit title.
        industry = launchIntent.getIntExtra("industry", -1);
        Log.d(TAG, "onCreate: indeusty=" + industry);
        qualification = launchIntent.getStringExtra("qualification");
        flag = launchIntent.getIntExtra("flag", -1);
        Log.d(TAG, "onCreate: qualification=" + qualification);

        // Keeps the soft keyboard hidden when the screen opens, even though the first field is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters: initView reads kind and the extras, initpop fills kindlist and kindidlist
        // that the submit handler searches, and the listeners are attached last.
        initView();
        initpop();
        initevevtlstener();
    }


    /**
     * Binds the views, fills the fields from the extras, and sets up the two-column picture grid
     * with an add-picture footer.
     */
    private void initView() {
        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));
        mHeadTileView.setMenuText("");
        mHeadTileView.setBottomVisisilty(false);
        if (flag == 0) {
            mHeadTileView.setTitle("补充商户信息");
        } else {
            mHeadTileView.setTitle("商户信息修改");

        }
        mBuniessNameEt = (EditText) findViewById(R.id.buniessnameet);
        mManageNameEt = (EditText) findViewById(R.id.managenameet);
        // Caps the merchant name at 20 characters and the administrator name at 10, as typed or as
        // set from the extras.
        mBuniessNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mManageNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mKindTv = (CheckBox) findViewById(R.id.kindtv);
        mKindRtn = (CheckBox) findViewById(R.id.kindtrn);
        // Concatenating with an empty string turns a missing (null) extra into the literal text
        // "null" in the field.
        mBuniessNameEt.setText("" + buniessname);
        mManageNameEt.setText("" + managename);
        // For example, with the fallback list, industry 2 shows kind[2] "汽车", and industry 100
        // shows kind[14] "其他".
        if (industry != -1) {
            if (industry == 100) {
                mKindTv.setText("" + kind[14]);

            } else {
                String ss = kind[industry];
                mKindTv.setText("" + ss);

            }
        } else {
            mKindTv.setHint("请选择行业");
        }
        mUpLoadTipTv = (TextView) findViewById(R.id.uoloadtiptv);
        mSureTv = (TextView) findViewById(R.id.suretv);
        mRecycleView = (RecyclerView) findViewById(R.id.recycleview);
        // Two columns with scrolling turned off, so the grid does not scroll on its own inside its
        // parent.
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        linearLayoutManager.setScrollEnabled(false);
        mRecycleView.setLayoutManager(linearLayoutManager);
        imageAdapter = new UpLoadImageAdapter(this, imagelist);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_upload_image, null, false);
        mFooterView = (ImageView) view.findViewById(R.id.previeeimage);
        // The footer image acts as the add button and stays after the last picture.
        imageAdapter.addFooter(view);
        mRecycleView.setAdapter(imageAdapter);
        mFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the storage permission is not yet granted, it is requested first, and
                // onRequestPermissionsResult opens the picker once it is granted.
                if (ContextCompat.checkSelfPermission(BuinessInfoChangeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BuinessInfoChangeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_PHOTO);
                } else {
                    PhotoUtils.openPic(BuinessInfoChangeActivity.this, SELECT_PHOTO);
                }
            }
        });
        // Tapping a picture removes it through the adapter's removeData, which works on the same
        // imagelist used at submit.
        imageAdapter.setOnItemClickListener(new UpLoadImageAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Log.d(TAG, "onItemClick: 删除pos=" + pos);
                imageAdapter.removeData(pos);
            }
        });

        // The qualification extra is a comma-separated list; for example "a.jpg,b.jpg" adds two
        // entries to both lists. The length check keeps an empty string from adding an empty
        // entry.
        if (qualification != null && qualification.length() > 0) {
            String[] s = qualification.split(",");
            if (s != null) {
                for (int i = 0; i < s.length; i++) {
                    imagelist.add(s[i]);
                    qualificationlist.add(s[i]);
                }
            }
            if (imagelist != null && imagelist.size() != 0) {
                for (int i = 0; i < imagelist.size(); i++) {
                    Log.d(TAG, "qualificationlist: " + imagelist.get(i));
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Wires the industry dropdown, the upload tip link and the submit button.
     */
    private void initevevtlstener() {
        // Both checkboxes drive the same popup: checking either shows it under mKindTv, and
        // unchecking dismisses it. Picking an item in initpop unchecks mKindRtn, so this dismiss
        // runs again and is null-checked.
        mKindRtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d(TAG, "onCheckedChanged: b=" + b);
                if (b) {
                    if (mPop != null) {
                        mPop.showAsDropDown(mKindTv, 0, 0);
                    }
                } else {
                    if (mPop != null) {
                        mPop.dismiss();
                    }

                }
            }
        });
        mKindTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d(TAG, "onCheckedChanged: b=" + b);
                if (b) {
                    if (mPop != null) {
                        mPop.showAsDropDown(mKindTv, 0, 0);
                    }
                } else {
                    if (mPop != null) {
                        mPop.dismiss();
                    }

                }
            }
        });
        // Shows the upload tip dialog, which is created once and reused.
        mUpLoadTipTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUploadDialog();
            }
        });
        // Submit handler: checks the fields, maps the industry name to a code, then sends a
        // multipart request when there are pictures or OKHttpManager.post3 with plain params when
        // there are none.
        mSureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network, only a toast is shown; no dialog or request is started.
                if (AbAppUtil.isNetworkAvailable(BuinessInfoChangeActivity.this)) {
                    // The wait dialog is shown before the checks, so each failing check hides it
                    // again before its toast.
                    showWaitDialog();
                    // One Message per click; whichever callback runs fills in what and sends it to
                    // resultHandler.
                    final Message message = Message.obtain();
                    // Stays 0 when the selected text matches no name in kindlist, or when kindlist
                    // is empty.
                    Integer kinddcode = 0;
                    String Buniessname = mBuniessNameEt.getText().toString().trim();
                    String Managename = mManageNameEt.getText().toString().trim();
                    String Buniesskind = mKindTv.getText().toString().trim();
                    Log.d(TAG, "onClick: buniessname=" + Buniessname + "managename=" + Managename + "buniesskind=" + Buniesskind);

                    if (TextUtils.isEmpty(Buniessname)) {
                        hideWaitDialog();
                        Toast.makeText(BuinessInfoChangeActivity.this, "请输入商户名称", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(Managename)) {
                        hideWaitDialog();
                        Toast.makeText(BuinessInfoChangeActivity.this, "请输入管理员姓名", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(Buniesskind)) {
                        hideWaitDialog();
                        Toast.makeText(BuinessInfoChangeActivity.this, "请选择商户行业", Toast.LENGTH_SHORT).show();
                    } else {
                        // Linear search of kindlist for the selected text. "其他" always gives 100;
                        // otherwise, for example, "汽车" at position 2 of the fallback list gives
                        // code 2.
                        if (kindlist != null) {
                            for (int i = 0; i < kindlist.size(); i++) {
                                if ("其他".equals(Buniesskind)) {
                                    kinddcode = 100;
                                } else {
                                    if (kindlist.get(i).equals(Buniesskind)) {
                                        kinddcode = kindidlist.get(i);
                                        Log.d(TAG, "onClick: 商户行业的代码=" + kinddcode);
                                    }
                                }
                            }
                        }
                        String BuniessKind = kinddcode + "";
                        String url = Constant.UPLOADQUALIFICATION;
                        Map<String, String> params = new HashMap<>();
                        params.put("name", Buniessname);
                        params.put("contactName", Managename);
                        params.put("industry", BuniessKind);
                        Log.d(TAG, "uploadquality: map=" + params.toString());
                        // The returned version name is not used here; the header below calls it
                        // again.
                        AbAppUtil.getVersionName(BuinessInfoChangeActivity.this);
                        // A new client is created for each submit.
                        OkHttpClient client = new OkHttpClient();
                        // Stored in the field so saveBitmapFile, called below, can add its parts
                        // to this same builder.
                        uploadBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        if (params != null) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                uploadBodyBuilder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                                Log.d(TAG, "onClick: entry.getKey()=" + entry.getValue());
                            }
                        }
                        // With pictures, the multipart path is taken; with an empty list, the
                        // request carries only the three text params.
                        if (imagelist != null && imagelist.size() != 0) {
                            Log.d(TAG, "onClick: imalist.size=" + imagelist.size());
                            final List<Thread> downloads = new ArrayList<>();
                            for (int i = 0; i < imagelist.size(); i++) {
                                String imagepath = imagelist.get(i);
                                Log.d(TAG, "onClick: imagepath=" + imagepath);
                                String imagenamesuffix = imagepath.substring((imagepath.lastIndexOf("/") + 1), imagepath.length());

                                String imagename = System.currentTimeMillis() + imagenamesuffix;
                                Log.d(TAG, "onClick: imagename=" + imagename);
                                // "http" is a prefix of "https", so both kinds of URL are
                                // downloaded.
                                if (imagepath.startsWith("http")) {
                                    hasRemoteImage = true;
                                    Log.d(TAG, "onClick: http");
                                    try {
                                        // The download runs on its own thread; the upload below
                                        // waits for it before the part's file is read.
                                        MyThead download = new MyThead(imagepath, Constant.IMAGEDIR + imagename);
                                        // The file part is added right away while the file may not
                                        // exist yet. RequestBody.create with a File reads the file
                                        // only when the body is written, which is why the
                                        // interceptor joins the threads first.
                                        download.start();
                                        downloads.add(download);
                                        // String concatenation never yields null, so this branch
                                        // is the one that runs.
                                        if (Constant.IMAGEDIR + imagename != null) {
                                            Log.d(TAG, "onClick: 下载成功" + imagename);
                                            File file = new File(Constant.IMAGEDIR + imagename);
                                            if (file != null) {
                                                Log.d(TAG, "onClick: file！=null");
                                                MediaType IMG = MediaType.parse("image");
                                                RequestBody requestBody = RequestBody.create(IMG, file);
                                                String fileName = file.getName();
                                                uploadBodyBuilder.addFormDataPart("files", file.getName(), requestBody);
                                                Log.d(TAG, "onClick: addFormDataPart");

                                            }
                                        } else {
                                            Log.d(TAG, "onClick:Constant.IMAGEDIR + imagename isnull ");
                                        }
                                    } catch (Exception e) {
                                        Log.d(TAG, "onClick: 下载失败");
                                        e.printStackTrace();
                                    }


                                } else {
                                    Log.d(TAG, "onClick: not http");
                                    // Local paths come from PhotoUtils.getPath; the suffix starts
                                    // at the last dot, so "/sdcard/p.png" at millis 456 gives
                                    // "456.png".
                                    Uri uri = Uri.parse(imagepath);
                                    String imagenamesuffixx = imagepath.substring((imagepath.lastIndexOf(".")), imagepath.length());
                                    String imagenamenow = System.currentTimeMillis() + imagenamesuffixx;
                                    Log.d(TAG, "onClick: imagename=" + imagenamenow);

                                    // A null bitmap means no part is added for that picture, and
                                    // the upload goes ahead without it.
                                    Bitmap bit = PhotoUtils.getBitmapFromUri(uri, BuinessInfoChangeActivity.this);
                                    if (bit != null) {
                                        saveBitmapFile(bit, imagenamenow);
                                    }


                                }
                            }
                            // MultipartBody.Builder.build throws when there are no parts; the
                            // three text params are always added, so it returns a body and the
                            // request is always built.
                            if (uploadBodyBuilder.build() != null) {
                                // Headers come from values held in Constant; the version header is
                                // read from the application context.
                                Request request = new Request.Builder()
                                        .url(url)
                                        .addHeader("channel", Constant.CHANNELVALUE)
                                        .addHeader("product", Constant.PRODUCTVALUE)
                                        .addHeader("osid", "1")
                                        .addHeader("apn", Constant.APNVALUE)
                                        .addHeader("adid", "")
                                        .addHeader("imei", Constant.IMEIVAULE)
                                        .addHeader("imsi", Constant.IMSIVALUE)
                                        .addHeader("mac", Constant.MACVALUE)
                                        .addHeader("ua", Constant.UAVALUE)
                                        .addHeader("version", AbAppUtil.getVersionName(MyBaseApplication.getContext()))
                                        .addHeader("token", Constant.TOKEN)
                                        .post(uploadBodyBuilder.build())
                                        .tag(BuinessInfoChangeActivity.this)
                                        .build();


                                // newBuilder() gives a client that shares the original's pool but
                                // uses a 30 second read timeout for this upload only. Off the main
                                // thread, it waits for the kept pictures' downloads before sending.
                                client.newBuilder()
                                        .readTimeout(30000, TimeUnit.MILLISECONDS)
                                        .addInterceptor(new Interceptor() {
                                            // Application interceptors run on OkHttp's dispatcher
                                            // thread when the call is enqueued, so the joins block
                                            // that thread, not the UI. Threads are joined in the
                                            // order they were started.
                                            @Override
                                            public Response intercept(Chain chain) throws IOException {
                                                for (Thread download : downloads) {
                                                    try {
                                                        download.join();
                                                    } catch (InterruptedException e) {
                                                        // Turning an interruption into an IOException sends
                                                        // the call to onFailure, which shows the what=1
                                                        // toast.
                                                        throw new IOException(e);
                                                    }
                                                }
                                                return chain.proceed(chain.request());
                                            }
                                        })
                                        .build().newCall(request).enqueue(new okhttp3.Callback() {
                                    // Runs on an OkHttp background thread; the toast is delegated
                                    // to resultHandler.
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.d(TAG, "onFailure=" + e.getMessage());
                                        hideWaitDialog();
                                        message.what = 1;
                                        resultHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // A successful HTTP status is then checked on the
                                        // app-level code: "0000" is treated as success, "0037"
                                        // logs the name-exists message, and any other code gives
                                        // what=2.
                                        if (response.isSuccessful()) {
                                            // ResponseBody.string can be read only once, so the
                                            // text is kept in a local for both the log and the
                                            // parse.
                                            String body = response.body().string();
                                            Log.d(TAG, response.message() + " , body " + body);
                                            UploadQualityBean uploadQualityBean = JsonUtil.fromJson(body, UploadQualityBean.class);

                                            if ("0000".equals(uploadQualityBean.getCode())) {
                                                hideWaitDialog();
                                                Intent intent = new Intent();
                                                intent.setAction("com.iflytek.vrsp.video.UPLOAD_SUCESS");
                                                // Lets other components listening for this action
                                                // refresh after a successful change.
                                                sendBroadcast(intent);
                                                // setResult must come before finish so the caller's
                                                // onActivityResult receives CHANGESUCESS.
                                                BuinessInfoChangeActivity.this.setResult(Constant.CHANGESUCESS);
                                                BuinessInfoChangeActivity.this.finish();
                                                Log.d(TAG, "onResponse: 成功");
                                            } else if ("0037".equals(uploadQualityBean.getCode())) {
                                                hideWaitDialog();
                                                Log.d(TAG, "onResponse: 商户名称已经存在，请更换商户名称！");

                                                message.what = 3;
                                                resultHandler.sendMessage(message);
                                            } else {
                                                hideWaitDialog();
                                                message.what = 2;
                                                resultHandler.sendMessage(message);
                                            }
                                        } else {
                                            hideWaitDialog();
                                            message.what = 2;
                                            resultHandler.sendMessage(message);
                                            // Here the body is read for the log only after the
                                            // failure message has been sent.
                                            Log.d(TAG, response.message() + " error : body " + response.body().string());
                                        }
                                    }
                                });

                            }

                        } else {
                            Log.d(TAG, "onClick: imagelist is null");
                            // Plain form post of params with no files; in this path a failed call
                            // only logs, and the code check below mirrors the multipart callback.
                            OKHttpManager.post3(url, new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.d(TAG, "onFailure: ");
                                }

                                @Override
                                public void onResponse(Call
                                                               call, Response response) throws IOException {
                                    String s = response.body().string();
                                    Log.d(TAG, "onResponse: s=" + s);
                                    // Only a non-null body is parsed; the success, name-exists and
                                    // other branches match the multipart path.
                                    if (s != null) {
                                        UploadQualityBean uploadQualityBean = JsonUtil.fromJson(s, UploadQualityBean.class);
                                        if ("0000".equals(uploadQualityBean.getCode())) {
                                            hideWaitDialog();
                                            Log.d(TAG, "onResponse: 成功");
                                            Intent intent = new Intent();
                                            intent.setAction("com.iflytek.vrsp.video.UPLOAD_SUCESS");
                                            sendBroadcast(intent);
                                            BuinessInfoChangeActivity.this.setResult(Constant.CHANGESUCESS);
                                            BuinessInfoChangeActivity.this.finish();
                                        } else if ("0037".equals(uploadQualityBean.getCode())) {
                                            hideWaitDialog();
                                            message.what = 3;
                                            resultHandler.sendMessage(message);
                                            Log.d(TAG, "onResponse: 商户名称已经存在，请更换商户名称！");
                                        } else {
                                            Log.d(TAG, "onResponse: 上传资质失败请重试");
                                            message.what = 2;
                                            resultHandler.sendMessage(message);
                                            hideWaitDialog();
                                        }
                                    }
                                }
                            }, params);
                        }
                    }
                } else {
                    Toast.makeText(BuinessInfoChangeActivity.this, "网络有问题，请检查", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap bitmap
     */
    public void saveBitmapFile(Bitmap bitmap, String imagename) {
        File file = new File(Constant.IMAGEDIR + imagename);
        try {
            Log.d(TAG, "saveBitmapFile: ");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel with no alpha, so the decoded copy takes less
            // memory than the default ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Log.d(TAG, "saveBitmapFile: imagename=" + imagename);
            // Bitmap.compress flushes bos when it is done, so the decode reads the whole first
            // file; when it returns null the second file is written empty and still attached.
            Bitmap bic = BitmapFactory.decodeFile(Constant.IMAGEDIR + imagename, options);

            if (bic != null) {
                Log.d(TAG, "saveBitmapFile: bic.getvytes=" + bic.getByteCount());
            } else {
                Log.d(TAG, "saveBitmapFile: bic ==null");
            }

            // Stays empty when the decode failed, which is what leads to the empty second file.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bic != null) {
                Log.d(TAG, "saveBitmapFile: ");
                bic.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            } else {
                Log.d(TAG, "saveBitmapFile: bic is null");
            }
            byte[] bytes = baos.toByteArray();
            // A second millis prefix keeps it apart from the first file; for example millis 789
            // and "456.png" give "789456.png".
            File file1 = new File(Constant.IMAGEDIR + System.currentTimeMillis() + imagename);
            FileOutputStream fos = new FileOutputStream(file1);
            fos.write(bytes);
            fos.flush();
            fos.close();

            if (file1 != null) {
                Log.d(TAG, "saveBitmapFile: file1=" + file1.length());
            } else {
                Log.d(TAG, "saveBitmapFile: fiel1 is null");

            }

            // The first stream is closed only after the second file is written; the data was
            // already flushed by compress.
            bos.flush();
            bos.close();
            // Parsed as a wildcard image type; the part's file name is the second file's name.
            final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
            Log.d(TAG, "saveBitmapFile: fiel.getname=" + file.getName() + ",abs=" + file.getAbsolutePath());
            Log.d(TAG, "saveBitmapFile: fiel.getname=" + file1.getName() + ",abs=" + file1.getAbsolutePath());
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_PNG, file1);
            uploadBodyBuilder.addFormDataPart("files", file1.getName(), requestBody);
            Log.d(TAG, "saveBitmapFile: body=" + requestBody.contentLength());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 从网络下载图片
     *
     * @param urlString 图片链接
     * @param filename  保存到本地的图片名称
     * @throws Exception
     */
    public void download(String urlString, String filename) throws Exception {
        try {
            // 构造URL
            URL url = new URL(urlString);
            // 打开连接
            URLConnection con = url.openConnection();
            //设置请求的时间
            con.setConnectTimeout(5 * 1000);
            // 输入流
            InputStream is = con.getInputStream();
            // 1K的数据缓冲
            byte[] bs = new byte[1024];
            // 读取到的数据长度
            int len;
            // 输出的文件流
            File sf = new File(filename);
            // Logs whether a file already exists at the target; FileOutputStream replaces it
            // either way.
            Log.d(TAG, "download:sf= " + sf.exists());
            OutputStream os = new FileOutputStream(sf);
            // 开始读取
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            // 完毕，关闭所有链接
            os.close();
            is.close();
        } catch (IOException e) {
            Log.d(TAG, "download: e=" + e.getMessage());
        }
    }


    /**
     * 设置加载框
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(BuinessInfoChangeActivity.this);
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }

    /**
     * Only acts when the dialog exists and is showing, so extra calls from several paths do
     * nothing.
     */
    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.stopAnimation();
            waitDialog.dismiss();
        }
    }

    /**
     * Builds the industry popup and fills kindlist and kindidlist from kind, so it must run after
     * kind is set in onCreate and before any submit.
     */
    private void initpop() {
        mPop = new CustomPopupWindow.Builder(BuinessInfoChangeActivity.this)
                .setContentView(R.layout.pop_listview)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(1f)
                .build();
        mListView = (ListView) mPop.getItemView(R.id.listview);
        // Codes are simply positions; for example kind[3] becomes kindlist entry 3 with code 3.
        // Each call appends, and onCreate calls this once.
        for (int i = 0; i < kind.length; i++) {
            kindlist.add(kind[i]);
            kindidlist.add(i);
        }

        final BunniessKindAdapter bunniessKindAdapter = new BunniessKindAdapter(BuinessInfoChangeActivity.this, kindlist);
        mListView.setAdapter(bunniessKindAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the row as selected, shows the name in mKindTv, closes the popup, and
                // unchecks the arrow checkbox so its state matches the closed popup.
                bunniessKindAdapter.setSelectpos(i);
                bunniessKindAdapter.notifyDataSetChanged();
                mKindTv.setText("" + kindlist.get(i));
                Log.d(TAG, "onItemClick:点击了： " + kindlist.get(i) + "," + i);
                mPop.dismiss();
                mKindRtn.setChecked(false);
            }
        });


    }

    /**
     * A picker result with RESULT_OK turns the returned Uri into a file path through
     * PhotoUtils.getPath and appends it to the grid; a cancelled pick is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    String imagePath = PhotoUtils.getPath(this, data.getData());
                    Log.d(TAG, "onActivityResult: path=" + imagePath);
                    imagelist.add(imagePath);
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the storage permission is granted, the picker opens at once; when it is denied or the
     * result array is empty, only a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: requestCode=" + requestCode);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult: ");
                    PhotoUtils.openPic(BuinessInfoChangeActivity.this, SELECT_PHOTO);
                } else {
                    Toast.makeText(BuinessInfoChangeActivity.this, "you need the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Creates the tip dialog on first use and shows the same instance afterwards.
     */
    private void showUploadDialog() {
        if (upLoadTipDialog == null) {
            upLoadTipDialog = new UpLoadTipDialog(BuinessInfoChangeActivity.this);
        }
        upLoadTipDialog.show();
    }

    /**
     * Grid manager whose vertical scrolling can be turned off; initView turns it off for the
     * picture grid.
     */
    public class CustomLinearLayoutManager extends GridLayoutManager {

        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        /**
         * Scrolls only when both the flag and the base grid manager allow it.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Thread that downloads one URL to a local path; the submit handler starts one per remote
     * picture and the upload interceptor joins them.
     */
    class MyThead extends Thread {
        private String _url = null;
        private String path;

        public MyThead(String url, String path) {
            this._url = url;
            this.path = path;

        }

        @Override
        public void run() {
            super.run();
            try {
                URL url = new URL(_url);
                // URL.openStream opens the connection with default timeouts.
                DataInputStream dis = new DataInputStream(url.openStream());
                String newImageName = path;
                FileOutputStream fos = new FileOutputStream(new File(newImageName));
                byte[] buffer = new byte[1024];
                int length;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Buffers the whole image in memory before writing it once; a failure is printed,
                // and the thread then ends, so join still returns.
                while ((length = dis.read(buffer)) > 0) {
                    baos.write(buffer, 0, length);
                }
                byte[] img = baos.toByteArray();
                fos.write(img);
                dis.close();
                fos.close();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


}
