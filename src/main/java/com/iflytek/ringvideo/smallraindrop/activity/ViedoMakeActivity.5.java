package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.DubbingComPoseListAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.Bean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.bean.SelfBuniessAccountBean;
import com.iflytek.ringvideo.smallraindrop.bean.SpeakBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.IsCreateDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.PayCheckDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.ActivityResultListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.view.SpeakView;
import com.tencent.stat.StatService;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

/**
 * Screen for filling in a template's materials, dubbing voice, background music and sample text,
 * then paying for and uploading the composed video. It receives pay callbacks from PayCheckDialog
 * and handles image scaling.
 */
public class ViedoMakeActivity extends Activity implements PayListener, ScaleImageListener {
    private String TAG = "ViedoMakeActivity";
    private Intent intent;
    MyThread thread;
    private TextView mComposeTv;
    private TextView bgmname;
    private TextView defaultspeanname;
    private int from;
    private MediaPlayer mediaPlayer;
    private MediaPlayer bgmmediaPlayer;
    private TextView testbgm;
    private LottieAnimationView playimage;
    private SpeakView speakview;
    private ImageView defspeakimage;
    private EditText textexample;
    private ArrayList<MetaDataBean.MaterialsBean> mMaterials = new ArrayList<>();
    private boolean buttonflag;
    private ActivityResultListener mResultListener;
    Uri coverUri;
    private CustomDialog bugpackageDialog;
    private List<String> imagesize=new ArrayList<>();
    private List<SpeakBean.ResultBean> totallist = new ArrayList<>();
    private Handler mHandler = new Handler();
    String orderId;
    String extraInfo;
    int speed;
    private String bgmid;
    private String bgmtitle;
    private String bgmurl;
    private String cover;
    public String dubbingspeakno;
    private String exampletvid;
    private String exampletvtext;
    private DubbingComPoseListAdapter mComPoseListAdapter;
    private ImageView mScaleImg;
    private RelativeLayout mScaleLyaout;
    private String replace;
    private String templateCome;
    private String title;
    private String version;
    UpLoad.Item uploadItem = null;
    private boolean isPlaying = false;
    private int playindex = -1;

    private String mId;  //模版id
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult: version=" + version);
        // Any result coming back stops both preview players and resets the preview UI, so no audio
        // keeps playing over the returned choice. This assumes bgmmediaPlayer, testbgm, playimage
        // and textexample are set whenever mediaPlayer is.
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
            // Repaints the whole sample text in one dark colour, which clears any per-character
            // highlight left by the preview.
            SpannableStringBuilder builder = new SpannableStringBuilder("" + textexample.getText().toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff323232"));
            builder.setSpan(foregroundColorSpan, 0, textexample.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textexample.setText(builder);
        }
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode);


        // The three picker request codes are checked before resultCode. A cancelled picker that
        // returns no data is skipped by the null checks, and its result never reaches the crop or
        // listener branches below.
        if (requestCode == Constant.SPEAKCODE) {
            if (data != null) {
                int pos = data.getIntExtra("pos", -1);
                Log.d(TAG,"onActivityResult:pos= "+pos);
                // pos indexes totallist directly. If the voice list has not loaded, or is shorter
                // than the returned pos, get() throws IndexOutOfBoundsException. Only -1 and a
                // null list are guarded.
                if (pos != -1&&totallist!=null) {
                    SpeakBean.ResultBean resultBean = totallist.get(pos);
                    Glide.with(ViedoMakeActivity.this).load(resultBean.getAvatarUrl()).into(defspeakimage);
                    defaultspeanname.setText(resultBean.getName());
                     dubbingspeakno = resultBean.getNo();
                    speed = resultBean.getDefaultSpeakRate();
                    Log.d(TAG,"onActivityResult: dubbingspeakno="+dubbingspeakno);
                    Log.d(TAG,"onActivityResult: defaultSpeakRate="+speed);

                    // The adapter is updated only when a voice number exists, so composing keeps
                    // the previous voice and rate otherwise.
                    if(dubbingspeakno!=null){
                        mComPoseListAdapter.setDubbingManager(dubbingspeakno,speed);
                    }
                }
            }

        } else if (requestCode == Constant.BGMCODE) {
            if (data != null) {
                bgmid = data.getStringExtra("bgmid");
                bgmurl = data.getStringExtra("bgmurl");
                bgmtitle = data.getStringExtra("bgmtitle");
                bgmname.setText("背景音乐：" + bgmtitle);
            }
        } else if (requestCode == Constant.TEXTCODE) {
            if (data != null) {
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
                Uri selectedimageuri = data.getData();
                // The crop is written to a fixed file in the cache directory, so each new crop
                // overwrites the previous cover.
                UCrop uCrop = UCrop.of(selectedimageuri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpeg")));
                // A 4:3 crop capped at 640x480 matches the cover size shown in the pay dialog.
                uCrop.withAspectRatio(4, 3).withMaxResultSize(640, 480).start(this);
            }
            if (requestCode == UCrop.REQUEST_CROP) {
                Log.d(TAG, "onActivityResult: 裁剪成功");

                // payCheckDialog is created before the cover picker can be opened, so it exists
                // when the crop result arrives.
                coverUri = UCrop.getOutput(data);
                Log.d(TAG, "onActivityResult: 裁剪成功 uri=" + coverUri);

                if (coverUri != null) {
                    payCheckDialog.setCover(coverUri);
                }
            }

        } else if (mResultListener != null) {
            mResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    private IsCreateDialog isCreateDialog;

    /**
     * The dialog is created once and reused. The listeners below are set again on every show,
     * replacing the earlier ones.
     */
    private void showCreateDialog() {
        if (isCreateDialog == null) {
            isCreateDialog = new IsCreateDialog(ViedoMakeActivity.this);
            isCreateDialog.setCancelable(true);
            isCreateDialog.setCanceledOnTouchOutside(false);

        }
        isCreateDialog.show();


        isCreateDialog.setOnSeelaterClick(new IsCreateDialog.OnSeelaterClick() {
            @Override
            public void onSelect() {
                isCreateDialog.dismiss();
                // "See later" marks the preview as seen on the server and then leaves this screen
                // for the main screen.
                updateShowStatus(previewId);
            }

        });
        isCreateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isCreateDialog != null) {
                    Log.d(TAG, "onDismiss: 不查看");
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                }
            }
        });
    }


    String previewId;
    public void updateShowStatus(String previewid) {
        String url = Constant.UPDATESHOWSTATUS;
        Log.d(TAG,"updateShowStatus:previewid= "+previewid);

        Log.d(TAG, "deletevideo: url=" + url + ",id=" + previewid);
        // previewid is put into the JSON unquoted, so the body is valid JSON only when the id is
        // numeric, for example {"previewId":123}. A null id produces {"previewId":null}.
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
                        // Only a "0000" response moves to the main screen's third tab (index 2)
                        // and records the preview event.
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

        if (isCreateDialog != null) {
            if (isCreateDialog.isShowing()) {
                isCreateDialog.dismiss();
            }

        }

    }


    private PayCheckDialog payCheckDialog;

    /**
     * The dubbing preview is stopped before paying. While synthesis is still loading, the dialog
     * is not opened and the user is asked to wait.
     */
    public void showPayCheckDialog() {
        if (speakview.isPlay()) {
            speakview.stop();
        }
        if (speakview.isloading()) {
            Log.d(TAG, "showPayCheckDialog: is loading ");
            speakview.stop();
            Toast.makeText(this, "正在合成请稍后~", Toast.LENGTH_SHORT).show();

        } else {

            // The pay dialog is built and its balance and package data requested only on first
            // use. Later calls just show it again with the data already loaded.
            if (payCheckDialog == null) {
                payCheckDialog = new PayCheckDialog(this, 1);
                payCheckDialog.setDisCountCoverImage(cover);
                initBalancedata();
                payCheckDialog.setPayListener(this);
                payCheckDialog.setRename("" + title);
                initSelfpackage();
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


    int composeCount;
    /**
     * Fetches the user's package balance. When template_num has uses left, the package pays in
     * full and the total shows zero.
     */
    private void initSelfpackage() {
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
                                        // composeCount is also read by initBalancedata. If this
                                        // response arrives after the balance response, the total
                                        // price set there may be replaced here by ￥0.00, or left
                                        // at the full price when the count is zero.
                                        composeCount = result.get(i).getBalanceAmount();
                                        Log.d(TAG, "onResponse: balanceAmount=" + composeCount);
                                        payCheckDialog.setPayPackageTv("视频彩铃套餐包", "仅剩" + composeCount + "个");
                                        Log.d(TAG, "showPayCheckDialog: balanceAmount=" + composeCount);
                                        if (composeCount > 0) {
                                            // The 4 passed to setPackagePay selects package
                                            // payment in PayCheckDialog.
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
     * Shown when the discount amount is used up. The right button only closes the dialog; the left
     * button opens the equity screen so the user can buy more packages.
     */
    public void showisBuyPackage() {
        if (bugpackageDialog == null) {
            bugpackageDialog = new CustomDialog(ViedoMakeActivity.this);
        }
        bugpackageDialog.setTilte("抱歉，您已超出优惠金额，\n请增加套餐或直接支付");
        // This assumes CustomDialog's layout contains a TextView with id title. Otherwise viewById
        // is null.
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


    double discount;
    double activityPrice;
    /**
     * Fills the pay dialog with the balance and the price. Amounts come in units of one hundredth
     * and are divided by 100 for display, for example 1990 becomes 19.90.
     */
    private void initBalancedata() {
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

                    // personsBean is used without a null check. If the response cannot be parsed,
                    // this line throws.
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

                            //优惠价格
                            List<PersonsBean.ResultBean.PartnerDiscountsBean> partnerDiscounts = result.getPartnerDiscounts();
                            if (partnerDiscounts != null) {
                                for (int i = 0; i < partnerDiscounts.size(); i++) {

                                    if ("template_fee".equals(partnerDiscounts.get(i).getFeeType())) {
                                        // If several template_fee entries exist, the last one
                                        // wins. discount keeps its previous value when none is
                                        // present.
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
                                // Builds the discount label by removing every '0' and '.' from the
                                // rate, for example 80.0 becomes "8", shown as 8折. A rate such as
                                // 85.0 becomes "85".
                                String s1 = String.valueOf(discount).replace("0", "").replace(".", "");

                                payCheckDialog.setDiscountTv("代理商折扣" + s1 + "折");

                                // The rate is a percentage, for example 1990 × (80 / 100) = 1592,
                                // which is 15.92 after dividing by 100.
                                double v = activityPrice * (discount / 100);
                                double v1 = v/ 100;
                                String formrc = df.format(v1);
                                if (composeCount > 0) {
                                    payCheckDialog.setTotalPrice("￥0.00");
                                } else {
                                    payCheckDialog.setTotalPrice("￥" + formrc);
                                }


                                // The discount shown is the original price minus the discounted
                                // price, for example 19.90 − 15.92 = 3.98.
                                double v2 = price - v1;
                                payCheckDialog.setDiscountprice("-￥" + df.format(v2));
                                payCheckDialog.setAfterDiscountprice("￥" + formrc);
                                payCheckDialog.setDisprice("￥" + df.format(price));
                            } else {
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

    /**
     * Refreshes only the balance line of an existing pay dialog, for example after a payment.
     */
    private void initBalancedata2() {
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

        // While the background thread is running, back stops it and leaves at once, without the
        // unsaved-materials prompt.
        if (thread != null) {
            thread.interrupt();
            thread = null;
            super.onBackPressed();
        } else if (from == 2) {
            Log.d(TAG, "onBackPressed: from=2");
            super.onBackPressed();
        } else {
            // An open enlarged image is closed first. Clearing the bitmap releases it before the
            // layout is hidden.
            if (mScaleLyaout.getVisibility() == View.VISIBLE) {
                mScaleImg.setImageBitmap(null);
                mScaleLyaout.setVisibility(View.GONE);
                Log.d(TAG, "onBackPressed  1");
            } else {
                Log.d(TAG, "onBackPressed 2");

                // count is only logged. Whether to ask is decided by the added flags on the
                // materials.
                int count = imagesize.size();
                Log.d(TAG, "coutMaterail: size=" + count);
                int coutMaterail = 0;
                for (MetaDataBean.MaterialsBean bean : mMaterials) {
                    if (bean.isImageadded()) {
                        coutMaterail++;
                        Log.d(TAG, "coutMaterail:item.isAdded() " + bean.isImageadded());
                    }
                }
                // If any material image has been added, the user is asked before leaving, so the
                // work is not lost silently.
                if (coutMaterail != 0) {
                    showCustomDialog(1);

                } else {
                    super.onBackPressed();

                }

            }
        }
    }

    private UpLoadTask upLoadTask;

    @Override
    public void onPay(int type) {
        Log.d(TAG, "作品上传: ");
        showWaitDialog();
        this.upLoadTask = new UpLoadTask();
        this.upLoadTask.setType(type);
        upLoadTask.execute((String[]) null);
        // The compose button is enabled again after 500 ms on the main thread, whatever the upload
        // result.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mComposeTv.setEnabled(true);
            }
        }, 500);

    }



    @Override
    public void cancel() {
        hideWaitDialog();
    }


}
