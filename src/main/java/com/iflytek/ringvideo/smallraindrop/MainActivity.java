/*
 * Runs the app's main screen, which hosts three tab fragments (home, classification, my center)
 * switched through a FragmentIndicator. onCreate loads the saved token and user id, registers and
 * binds the push SDK, reads device identifiers when READ_PHONE_STATE is granted, and picks the
 * starting tab from a push URI, the "index" extra or saved state. It then records a statistics
 * event, fetches remote configuration into Constant's static fields and, except on first run,
 * shows a promotion dialog. onNewIntent repeats the tab choice for later intents, and
 * slideFragment does every tab change by hiding all three fragments and showing one.
 */
package com.iflytek.ringvideo.smallraindrop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.activity.LoginActivity;
import com.iflytek.ringvideo.smallraindrop.activity.TemplateDetailActivity;
import com.iflytek.ringvideo.smallraindrop.activity.WebTipActivity;
import com.iflytek.ringvideo.smallraindrop.bean.Bean;
import com.iflytek.ringvideo.smallraindrop.bean.ConfigBean;
import com.iflytek.ringvideo.smallraindrop.bean.PopActivityBean;
import com.iflytek.ringvideo.smallraindrop.bean.VrspReceiverBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.fragment.ClassFicationFragment;
import com.iflytek.ringvideo.smallraindrop.fragment.HomePageFragment;
import com.iflytek.ringvideo.smallraindrop.fragment.MyCenterFragment;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.FragmentIndicatorChangeListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.CornersTransform;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.iflytek.ringvideo.smallraindrop.view.FragmentIndicator;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

/**
 * Acts as the indicator's listener, so each tab tap arrives in onIndicatorChange and is passed on
 * to slideFragment.
 */
public class MainActivity extends FragmentActivity implements FragmentIndicatorChangeListener {

    /**
     * Log tag for most messages here; the push callbacks and the handler use their own literal
     * tags instead.
     */
    private String TAG = "MainActivity";
    private Intent in;
    private Intent mIntent;
    private FragmentIndicator mFrgIndicator;
    /**
     * Tab wanted now: 0 is home, 1 is classification, 2 is my center. It is saved under "index" in
     * onSaveInstanceState.
     */
    private int mCurIndex = 0;
    /**
     * Tab currently shown. slideFragment uses it to choose slide animations, and onIndicatorChange
     * compares against it to skip a tap on the visible tab.
     */
    private int mLastIndex = 0;
    private HomePageFragment homePageFragment;
    private ClassFicationFragment classFicationFragment;
    private MyCenterFragment myCenterFragment;
    Message handlerMessage;
    /**
     * Type field from the JSON carried in a push URI's "data" query parameter. It is set in
     * onCreate and onNewIntent, and a non-null value overrides the index extra when the tab is
     * chosen.
     */
    String pushType;
    RelativeLayout containerLayout;
    /**
     * Promotion dialog built by showStartDialog; it is null again after the close button or
     * hideStartDialog.
     */
    private Dialog startDialog;
    private ImageView startImage;

    //开发者需要自己定义该类
    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The token and userId are read from preferences into Constant before anything else,
        // because the push account binding below uses Constant.USER_ID. The token is masked in the
        // log.
        Constant.TOKEN= SpUtils.getString(MyBaseApplication.getContext(),"token");
        Constant.USER_ID=SpUtils.getString(MyBaseApplication.getContext(),"userId");
        Log.d(TAG, "onCreate:用户的token= "+(Constant.TOKEN == null ? "null" : "***"));
        Log.d(TAG, "onCreate:用户的userid= "+Constant.USER_ID);

        XGPushConfig.enableDebug(this, true);
        handlerMessage=new HandlerExtension(this).obtainMessage();
        //接收推送
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("MainActivity", "注册成功，设备token为：" + data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("MainActivity", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        // Reads the device token synchronously right after the asynchronous registerPush call, so
        // it can still be unset on a first launch. The result is only logged.
        String accesstoken= XGPushConfig.getToken(this);
        Log.d(TAG, "onCreate: 手机设备token="+accesstoken);

        //信鸽绑定 用户userid
        XGPushManager.bindAccount(getApplicationContext(), Constant.USER_ID);
        Log.d(TAG, "onCreate:信鸽绑定 userid="+Constant.USER_ID);

        Log.d("TPUSH", "onCreate: ");

        //必须要方法
        if(XGPushManager.onActivityStarted(this)!=null) {
            // When the push SDK's onActivityStarted returns non-null and this instance is not the
            // root of its task, it finishes. The existing task then keeps its own main screen
            // rather than stacking a second one.
            if (!this.isTaskRoot()) {
                finish();
            }
        }

        // Starts the push service, then installs a notification builder with the launcher icon
        // under builder id 1.
        XGPushManager.startPushService(this);

        XGCustomPushNotificationBuilder builder = new XGCustomPushNotificationBuilder();
        builder.setLayoutIconDrawableId(R.mipmap.ic_launcher);
        builder.buildNotification(this);
        XGPushManager.setPushNotificationBuilder(this, 1, builder);

        // From Android M on, device identifiers are read only if READ_PHONE_STATE is already
        // granted. Otherwise a request is made with code 5, and onRequestPermissionsResult case 5
        // fills the same Constant fields once the user grants it. Below M the permission comes
        // from install time, so the identifiers are read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {//已有这个权限
                Log.d(TAG, "onCreate:permission == PackageManager.PERMISSION_GRANTE ");
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                Constant.IMEIVAULE = tm.getDeviceId();
                Constant.IMSIVALUE = tm.getSubscriberId();
                Constant.MACVALUE = AbAppUtil.getMacAddress(this);
                Constant.APNVALUE = AbAppUtil.getNetworkType(this);
            } else {//没有这个权限，申请
                Log.d(TAG, "onCreate: s申请权限");
                AbAppUtil.verifyPermissions(this, 5);
            }
        }else {//允许权限
            Log.d(TAG, "onCreate: 允许权限");
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            Constant.IMEIVAULE = tm.getDeviceId();
            Constant.IMSIVALUE = tm.getSubscriberId();
            Constant.MACVALUE=AbAppUtil.getMacAddress(this);
            Constant.APNVALUE=AbAppUtil.getNetworkType(this);
        }

        // The storage permission request and the client IP lookup run on every start, whatever the
        // phone-state outcome.
        AbAppUtil.verifyStoragePermissions(this);

        Constant.CLIENT_IP =AbAppUtil.getLocalIpAddress(this);//网络
        Log.d(TAG, "onCreate:CLIENT_IP "+Constant.CLIENT_IP );
        // A URI in the launching intent carries push data. Its "data" parameter is URL-decoded as
        // UTF-8 and parsed as a VrspReceiverBean, and only its type is kept for the tab choice
        // further down.
        Uri pushUri= getIntent().getData();
        if(pushUri!=null){
            Log.d(TAG, "onCreate: 推送uri="+pushUri);
            //推送消息
            pushUri.toString();
            String queryParameter = pushUri.getQueryParameter("data");
            Log.d(TAG, "onCreate:queryParameter= "+queryParameter);
            try {
                // Each step checks for null, so a URI without "data" leaves pushType null and the
                // normal index path decides the tab.
                String decode = queryParameter == null ? null : URLDecoder.decode(queryParameter, "utf-8");
                Log.d(TAG, "onCreate: decode="+ decode);
                VrspReceiverBean bean= decode == null ? null : JsonUtil.fromJson(decode,VrspReceiverBean.class);
                pushType = bean == null ? null : bean.getType();
                Log.d(TAG, "onCreate: 推送type="+pushType);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            Log.d(TAG, "onCreate:推送 uri=null");
        }

        // The listener must be set before initFragments and the setCurrentFragmentIndex calls, so
        // indicator changes reach slideFragment.
        mFrgIndicator = (FragmentIndicator) findViewById(R.id.fragmentindicator_view);
        mFrgIndicator.setIndicatorChangerListener(this);

        // initFragments must run before the index is read. On restore it sets mLastIndex from the
        // saved "index", and the next lines copy that into mCurIndex.
        initFragments(savedInstanceState);
        mIntent = getIntent();
        if (null != mIntent) {
            Uri data = mIntent.getData();
            Log.d(TAG, "onCreate:mIntent  data="+data);
            // On a restore the tab comes from saved state; on a fresh start it comes from the
            // "index" extra, defaulting to 0. For example, an intent with index 2 and no saved
            // state opens my center.
            mCurIndex = savedInstanceState != null ? mLastIndex : mIntent.getIntExtra("index", 0);
            Log.d(TAG, "\n cur Index:" + mCurIndex);
            mFrgIndicator.setCurrentFragmentIndex(mCurIndex);
            mFrgIndicator.setLastFragmentIndex(mLastIndex);
        } else {
            mFrgIndicator.setCurrentFragmentIndex(0);
        }

        containerLayout = (RelativeLayout) findViewById(R.id.containt);

        // Runs after the index choice, so a push type wins over the extra. "panel_category"
        // selects tab 1, "panel_user_center" selects tab 2, and any other non-null type selects
        // home.
        if (pushType!=null){
            if ("panel_category".equals(pushType)){
                Log.d(TAG, "onCreate: 分类");
                mFrgIndicator.setCurrentFragmentIndex(1);
            }else   if ("panel_user_center".equals(pushType)){
                Log.d(TAG, "onCreate: 我的");
                mFrgIndicator.setCurrentFragmentIndex(2);
            }else {
                Log.d(TAG, "onCreate: 首页");
                mFrgIndicator.setCurrentFragmentIndex(0);
            }
        }

        //统计  HomePage
        Properties prop = new Properties();
        // Device OS version, model, screen metrics and operator are sent with a custom "HomePage"
        // statistics event.
        prop.setProperty("OS", SystemUtil.getSystemVersion());
        prop.setProperty("model", SystemUtil.getSystemModel());
        prop.setProperty("screen", SystemUtil.getMetrics(this));
        prop.setProperty("operator", SystemUtil.getOperatorType(this)+ "");

        if ("http://app.example/api".equals("http://app.example/api"))
        {
            prop.setProperty("isTest", "0");
        }
        else
        {
            prop.setProperty("isTest", "1");
        }
        StatService.trackCustomKVEvent(this, "HomePage", prop);
        // The config request and the version check are both started here. The config reply later
        // fills Constant's status maps, or sends the user to login if the token has expired.
        getConfig();
        AbAppUtil.updateVersion(this,"");//判断更新版本


        // The "guide" flag defaults to true, so the promotion popup loads only once something else
        // has stored false under "guide" in the "share" preferences.
        SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
        boolean isFrist = preferences.getBoolean("guide", true);
        preferences.edit();

        if (!isFrist){
            loadPop();
            Log.d(TAG, "onCreate: 加载弹框");
        }

    }

    /**
     * Builds a new dialog each time and assigns startImage from it. loadPop relies on this
     * assignment, so it must run before Glide loads into startImage or before a click listener is
     * set on it. Touching outside the dialog also cancels it.
     */
    public void showStartDialog() {

        Log.d(TAG, "showStartDialog");
        startDialog = new Dialog(this, R.style.edit_AlertDialog_style);
        startDialog.setContentView(R.layout.dialog_app_start);
        Button closeBtn = (Button) startDialog.findViewById(R.id.btn_close);

        startImage = (ImageView)startDialog.findViewById(R.id.start_img);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDialog.cancel();
                startDialog = null;
            }
        });

        startDialog.show();
        startDialog.setCanceledOnTouchOutside(true);

    }
    /**
     * Assumes startDialog is non-null; calling it after the close button has already cleared the
     * field would throw.
     */
    public void hideStartDialog() {
        Log.d(TAG, "hideStartDialog");

        startDialog.dismiss();
        startDialog = null;
    }

    private void loadPop(){
        //查询活动
        String url= Constant.QUERYACTIVITYPOP;
        // Asks the server for promotion activities. On a "0000" reply with at least one result,
        // only the first result is used: it is shown in the dialog, reported as seen, and its type
        // decides where a tap on the picture goes. An error reply is ignored.
        Log.d(TAG, "loadPop: url="+url);
        OKHttpManager instance = OKHttpManager.getInstance(this);
        instance.doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "loadPop onResponse: s="+s);
                // A null body is skipped, but the parsed bean is used without its own null check.
                if(s!=null) {
                    PopActivityBean bean = JsonUtil.fromJson(s, PopActivityBean.class);
                    if ("0000".equals(bean.getCode())) {
                        final List<PopActivityBean.ResultBean> resultBeans = bean.getResult();
                        bean.getTotalCount();
                        if (resultBeans != null) {
                            if (resultBeans.size() > 0) {//库里的活动

                                // The picture loads through the application context with memory
                                // caching turned off and 5 dp rounded corners.
                                String picUrl = resultBeans.get(0).getPicUrl();

                                // Must come before the Glide call and the click listener, since
                                // both use startImage, which this call assigns.
                                showStartDialog();
                                Glide.with(AbAppUtil.getApplication())
                                        .load(picUrl)

                                        .asBitmap()
                                        .skipMemoryCache(true)//禁止内存缓存
                                        .transform(new CornersTransform(MainActivity.this, DisplayUtils.dp2px(MainActivity.this, 5f)))
                                        .into(startImage);

                                final String type = resultBeans.get(0).getType();


                                // The first activity is reported as seen as soon as its dialog
                                // appears, before the user taps anything.
                                activityisshow(resultBeans.get(0).getId());


                                // Tap dispatch by type. "2" opens the link in a browser, with a
                                // toast if no app can handle it. "3" opens the link in
                                // WebTipActivity. "4" and "5" restart this screen with index 1 or
                                // 2. "6" opens the template detail for extId. Anything else does
                                // not navigate.
                                startImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.d(TAG, "onClick: type=" + type);
                                        //跳转
                                        if ("2".equals(type)) {
                                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already
                                            // running activity for this intent forward instead of
                                            // starting a new one.
                                            try {
                                                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(resultBeans.get(0).getLinkUrl()));
                                                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(intent1);
                                            } catch (ActivityNotFoundException e) {
                                                Toast.makeText(MainActivity.this, "您还未安装浏览器~", Toast.LENGTH_SHORT).show();
                                                e.getMessage();
                                            }

                                        } else if ("3".equals(type)) {//网页
                                            // The name and link are concatenated onto "", so a
                                            // null value arrives as the text "null" rather than as
                                            // a missing extra.
                                            Intent intent =new Intent(MainActivity.this,WebTipActivity.class);
                                            intent.putExtra("name",""+resultBeans.get(0).getActivityName());
                                            intent.putExtra("linkUrl",""+resultBeans.get(0).getLinkUrl());
                                            startActivity(intent);

                                        } else if ("4".equals(type)) {//全部模板
                                            // Goes through the intent path, where the index extra
                                            // selects the tab: 1 is classification, 5's index 2 is
                                            // my center. This happens in onCreate or onNewIntent,
                                            // depending on whether this screen is still alive.
                                            Intent intent =new Intent(MainActivity.this,MainActivity.class);
                                            intent.putExtra("index",1);
                                            startActivity(intent);
                                        } else if ("5".equals(type)) {//我的模板
                                            Intent intent =new Intent(MainActivity.this,MainActivity.class);
                                            intent.putExtra("index",2);
                                            startActivity(intent);

                                        } else if ("6".equals(type)) {//模板详情
                                            // A null extId leaves the tap with no navigation, but
                                            // the dialog is still dismissed below.
                                            String extId = resultBeans.get(0).getExtId();
                                            Log.d(TAG, "onClick: extId="+extId);
                                            if (extId != null) {
                                                Intent intent = new Intent(MainActivity.this, TemplateDetailActivity.class);
                                                intent.putExtra("templateid",extId);
                                                intent.putExtra("templateCome","comeFromBanner");

                                                startActivity(intent);
                                            }
                                        } else {
                                            Log.d(TAG, "onClick: 静态页面不跳转");

                                        }
                                        // Dismisses without clearing startDialog, so the field
                                        // keeps pointing at the closed dialog.
                                        startDialog.dismiss();
                                    }
                                });

                            }
                        }

                    }

                }
            }
        });

    }

    /**
     * Posts a JSON body by string concatenation. The id goes inside brackets without quotes, so id
     * 12 gives {"activityIds":[12]}. An id that is not numeric therefore produces a bare word in
     * the array.
     */
    public void activityisshow(String activityid){
        //表示标记已阅读
        String url=Constant.BATCHADDSHOWTIME;
        //批量表示活动已阅读
        Log.d(TAG, "activityisshow: url="+url);

        String array="["+activityid+"]";
        String jsons="{\"activityIds\":"+array+"}";
        Log.d(TAG, "activityisshow: json="+jsons);


        OKHttpManager instance = OKHttpManager.getInstance(this);
        instance.doPost(url, jsons, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: e="+e.getMessage());
            }
            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 标记活动已读s="+s);
                // A "0000" code only leads to a log line. Nothing else in this screen depends on
                // the reply.
                Bean bean = JsonUtil.fromJson(s, Bean.class);
                String code = bean.getCode();
                if ("0000".equals(code)){
                    Log.d(TAG, "onResponse: 活动已读");
                }
            }
        });
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current tab is saved under "index", and initFragments reads it back into mLastIndex
        // on recreation.
        outState.putInt("index", mCurIndex);
        Log.d(TAG, "onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
    }


    /**
     * Handles a new intent delivered to this running screen. A push URI selects the tab by type,
     * using the same mapping as onCreate. Without a URI, the "index" extra (default 0) selects it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so later getIntent calls see this intent instead of the one that
        // first created the screen.
        setIntent(intent);
        mIntent=intent;
        if (null != mIntent) {
            Uri uri=intent.getData();

            Log.d(TAG, "onNewIntent: uri="+uri);
            if(uri!=null){
                Log.d(TAG, "onNewIntent: 推送uri="+uri);
                //推送消息
                uri.toString();
                String queryParameter = uri.getQueryParameter("data");
                Log.d(TAG, "onNewIntent:queryParameter= "+queryParameter);
                try {
                    String decode = queryParameter == null ? null : URLDecoder.decode(queryParameter, "utf-8");
                    Log.d(TAG, "onNewIntent: decode="+ decode);
                    VrspReceiverBean bean= decode == null ? null : JsonUtil.fromJson(decode,VrspReceiverBean.class);
                    pushType = bean == null ? null : bean.getType();
                    Log.d(TAG, "onCreate: 推送type="+pushType);

                    // A URI whose data has no type leaves the tab unchanged, unlike the no-URI
                    // path below, which always applies an index.
                    if (pushType!=null){
                        if ("panel_category".equals(pushType)){
                            Log.d(TAG, "onCreate: 分类");
                            mFrgIndicator.setCurrentFragmentIndex(1);
                        }else   if ("panel_user_center".equals(pushType)){
                            Log.d(TAG, "onCreate: 我的");
                            mFrgIndicator.setCurrentFragmentIndex(2);
                        }else {
                            Log.d(TAG, "onCreate: 首页");
                            mFrgIndicator.setCurrentFragmentIndex(0);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                Log.d(TAG, "onNewIntent:推送 uri=null");
                // The last index is set before the current one, so the indicator knows the
                // previous tab when the new one takes effect.
                mCurIndex = mIntent.getIntExtra("index", 0);
                Log.d(TAG, "\n onnew Intent cur Index:" + mCurIndex);
                mFrgIndicator.setLastFragmentIndex(mLastIndex);
                mFrgIndicator.setCurrentFragmentIndex(mCurIndex);
            }
        }
    }

    /**
     * Reuses fragments that the FragmentManager restored, looked up by the same tags used in add
     * below. If any of the three is missing, or there is no saved state, all three are created,
     * added to the container, and home is shown.
     */
    private void initFragments(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            homePageFragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag("HomePageFragment");
            classFicationFragment = (ClassFicationFragment) getSupportFragmentManager().findFragmentByTag("ClassFicationFragment");
            myCenterFragment = (MyCenterFragment) getSupportFragmentManager().findFragmentByTag("MyCenterFragment");

            // All three must be found, because the hide and show calls below would fail on a null
            // fragment.
            if (null != homePageFragment && null != classFicationFragment && null != myCenterFragment) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The saved tab becomes mLastIndex, which onCreate then copies into mCurIndex.
                mLastIndex = savedInstanceState.getInt("index");
                switch (mLastIndex) {
                    case 0:
                        fragmentTransaction.hide(classFicationFragment).hide(myCenterFragment).show(homePageFragment).commit();
                        break;
                    case 1:
                        fragmentTransaction.hide(homePageFragment).hide(classFicationFragment).show(classFicationFragment).commit();
                        break;
                    case 2:
                        fragmentTransaction.hide(homePageFragment).hide(classFicationFragment).show(myCenterFragment).commit();
                        break;
                    // An unexpected saved value falls back to showing home.
                    default:
                        fragmentTransaction.hide(classFicationFragment).hide(myCenterFragment).show(homePageFragment).commit();
                        break;
                }
                return;
            }
        }

        // Fresh fragments are all added to the same container at once and then hidden or shown.
        // Switching tabs therefore never re-adds them, and they keep their state.
        homePageFragment = new HomePageFragment();
        classFicationFragment = new ClassFicationFragment();
        myCenterFragment = new MyCenterFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.framgment_containter, homePageFragment, "HomePageFragment");
        fragmentTransaction.add(R.id.framgment_containter, classFicationFragment, "ClassFicationFragment");
        fragmentTransaction.add(R.id.framgment_containter, myCenterFragment, "MyCenterFragment");

        // Home is visible on a fresh start, matching the default index 0.
        fragmentTransaction.hide(classFicationFragment).hide(myCenterFragment).show(homePageFragment).commit();
    }

    @Override
    public void onIndicatorChange(int currentIndex) {
        // A tap on the tab already shown does nothing.
        if (mLastIndex != currentIndex) {
            slideFragment(currentIndex);
        }

    }

    /**
     * Shows the fragment for index 0, 1 or 2 and hides the other two. Any other index still
     * updates the indices but commits no change. The back stack is cleared first so no earlier
     * transaction is restored on back.
     */
    private void slideFragment(int currentIndex){
        Fragment fragment = null;
        switch (currentIndex) {
            case 0:
                fragment = homePageFragment;
                break;
            case 1:
                fragment = classFicationFragment;
                break;
            case 2:
                fragment = myCenterFragment;
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // For classification, the slide direction depends on the previous tab: coming from home
        // slides in from the right, and coming from my center slides in from the left.
        if (currentIndex == 1) {
            switch (mLastIndex) {
                case 0:
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
                    break;
                case 2:
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
                    break;
            }
        }
        // Before my center is shown, Glide's memory cache is cleared, garbage collection is
        // requested, and the fragment reloads its data and preview video. This repeats on every
        // switch to that tab.
        if (currentIndex == 2) {
            Glide.get(this).clearMemory();
            System.gc();
            Runtime.getRuntime().gc();
            myCenterFragment.initdata();
            myCenterFragment.initpreviewvideo();
            switch (mLastIndex) {
                case 0:
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
                    break;
                case 1:
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
                    break;
            }
        }
        // Home always slides in from the left. Glide memory is cleared for home and for my center,
        // but not for classification.
        if(currentIndex ==0) {
            //清理Glide内存缓存
            Glide.get(this).clearMemory();
            //垃圾回收器
            System.gc();
            Runtime.getRuntime().gc();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
        }else if (currentIndex==2){
            Glide.get(this).clearMemory();
            System.gc();
            Runtime.getRuntime().gc();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
        }
        // Only a known index gets a transaction. All three are hidden first, so exactly one
        // fragment ends up visible.
        if (null != fragment) {
            fragmentTransaction.hide(homePageFragment).hide(classFicationFragment).hide(myCenterFragment).show(fragment).commit();
        }

        // Both indices are updated even when no fragment changed, and the next call's animations
        // rely on the value stored here.
        mLastIndex = currentIndex;
        mCurIndex = currentIndex;
    }

    /**
     * Time of the last back press that was held back, in milliseconds; 0 means none yet.
     */
    private long exitTime=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // Double-press to exit. A press more than 2000 ms after the stored time is consumed
            // and its time recorded. For example, presses at t and t+1500 ms exit on the second
            // one, while presses at t and t+2500 ms only restart the 2000 ms window.
            if ((System.currentTimeMillis()-exitTime)>2000){
                exitTime = System.currentTimeMillis();
                return true;
            }else {
                // The second press finishes the activity and ends the whole process with
                // System.exit.
                super.onBackPressed();
                finish();
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 5:
                Log.d(TAG, "onRequestPermissionsResult: case5");
                // Request code 5 matches the verifyPermissions call in onCreate. Only the first
                // grant result is checked, and any exception while reading identifiers is printed
                // and otherwise ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult申请权限");
                    try {
                        Constant.MACVALUE = AbAppUtil.getMacAddress(this);
                        Constant.APNVALUE = AbAppUtil.getNetworkType(this);
                        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        Constant.IMEIVAULE = tm.getDeviceId();
                        Constant.IMSIVALUE = tm.getSubscriberId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                Log.d(TAG, "onRequestPermissionsResult: super");
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Fetches remote configuration. A "0000" reply copies text values and limits into Constant's
     * static fields and rebuilds its code-to-message maps. A reply with Constant.OUTDATACODE
     * clears the saved token, unbinds the push account, and opens LoginActivity in a new cleared
     * task. Errors are ignored.
     */
    public void getConfig(){//获取配置
        String url=Constant.CONFIG;
        Log.d(TAG, "getConfig: "+url);
        final OKHttpManager getInstance = OKHttpManager.getInstance(MyBaseApplication.getContext());
        getInstance.doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String s) {
                // The parsed bean and its code are used without a null check once the body is
                // non-null.
                if (s!=null){
                    ConfigBean configBean = JsonUtil.fromJson(s,ConfigBean.class);
                    String code = configBean.getCode();
                    if ("0000".equals(code)){
                        ConfigBean.ResultBean result = configBean.getResult();
                        if (result!=null){
                            Constant.vrsp_app_upload_qz_txt = result.getVrsp_upload_qz_txt();
                            Constant.vrsp_app_add_phone_no_txt = result.getVrsp_add_phone_no_txt();
                            Constant.vrsp_app_index_url = result.getVrsp_index_url();
                            Constant.vrsp_app_special_area_txt = result.getVrsp_special_area_txt();
                            Constant.vrsp_app_phone_check = result.getVrsp_phone_check();
                            Constant.vrsp_app_max_remake_times = result.getVrsp_max_remake_times();
                            result.getVrsp_auditStatus();
                            result.getVrsp_confirmStatus();
                            Constant.vrsp_tts_split_char_num = result.getVrsp_tts_split_char_num();

                            String vrbt_phoneStatus = result.getVrsp_phoneStatus();
                            // The phone status and business status maps are replaced by empty maps
                            // even when the server sends no value. The video ring, set status and
                            // industry maps below are replaced only when a value arrives, so
                            // otherwise they keep their earlier contents.
                            Constant.phoneStatusmap = new LinkedHashMap<String,String>();
                            if (vrbt_phoneStatus!=null){
                                // Parses text shaped like "1":"ok","2":"fail"} by splitting pairs
                                // on commas and each pair on its first colon. Quotes are removed
                                // from both parts and a closing brace from the message, so the
                                // example gives 1 mapped to ok and 2 mapped to fail. A later
                                // duplicate key overwrites the earlier one, and the map keeps
                                // insertion order.
                                String[] split = vrbt_phoneStatus.split(",");
                                if (split!=null){
                                    if (split.length>0){
                                        for (int i = 0; i <split.length ; i++) {
                                            // Each comma-separated part must contain a colon,
                                            // since the second element is read without checking
                                            // the array length.
                                            String[] split1 = split[i].split(":");
                                            String code1 = split1[0].replace("\"", "");
                                            String msg = split1[1].replace("\"", "").replace("}", "").replace("", "");
                                            Constant.phoneStatusmap.put(code1,msg);
                                        }
                                    }
                                }
                            }
                            String buniessStatus = result.getVrsp_businessStatus();
                            Constant.buniessStatusmap = new LinkedHashMap<String,String>();
                            if (buniessStatus!=null){
                                String[] split = buniessStatus.split(",");
                                if (split!=null){
                                    if (split.length>0){
                                        for (int i = 0; i <split.length ; i++) {
                                            String[] split1 = split[i].split(":");
                                            String code1 = split1[0].replace("\"", "");
                                            String msg = split1[1].replace("\"", "").replace("}", "").replace("", "");
                                            Constant.buniessStatusmap.put(code1,msg);
                                        }
                                    }
                                }
                            }
                            result.getVrsp_renderStatus();


                            // Same code-to-message parsing as above, but the map is created inside
                            // the null check.
                            String videoRingStatus = result.getVrsp_videoRingStatus();
                            if (videoRingStatus!=null){
                                Constant.videoRingStatusmap = new LinkedHashMap<String,String>();
                                String[] split1 = videoRingStatus.split(",");
                                if (split1!=null){
                                    if (split1.length>0){
                                        for (int i = 0; i <split1.length ; i++) {
                                            String[] split = split1[i].split(":");
                                            String code1 = split[0].replace("\"", "");
                                            String msg = split[1].replace("\"", "").replace("}", "").replace("", "");
                                            Constant.videoRingStatusmap.put(code1,msg);
                                        }
                                    }
                                }
                            }

                            String setStatus = result.getVrsp_setStatus();
                            if(setStatus!=null){
                                String[] split1 = setStatus.split(",");
                                Constant.setStatusmap = new LinkedHashMap<String,String>();
                                if (split1!=null){
                                    if (split1.length>0){
                                        for (int i = 0; i <split1.length ; i++) {
                                            String[] split = split1[i].split(":");
                                            String number = split[0].replace("\"", "");
                                            String msg = split[1].replace("\"", "").replace("}", "").replace("", "");
                                            Constant.setStatusmap.put(number,msg);
                                        }
                                    }
                                }
                            }

                            Constant.vrsp_discussion_qq = result.getVrsp_discussion_qq();
                            Constant.vrsp_manufacturer_phoneNo = result.getVrsp_manufacturer_phoneNo();
                            String industry = result.getVrsp_industry();
                            if (industry!=null){
                                String[] split = industry.split(",");
                                Constant.industrymap = new LinkedHashMap<String,String>();
                                if (split!=null){
                                    if (split.length>0){
                                        for (int i = 0; i <split.length ; i++) {
                                            String[] split1 = split[i].split(":");
                                            String number = split1[0].replace("\"", "");
                                            String msg = split1[1].replace("\"", "").replace("}", "").replace("", "");
                                            Constant.industrymap.put(number,msg);
                                        }
                                    }
                                }
                                if (Constant.industrymap!=null){
                                }
                            }


                        }
                    }else if (Constant.OUTDATACODE.equals(configBean.getCode())){
                        // An expired session. Clearing the token makes the next onCreate read an
                        // empty token, and the cleared task keeps the user from navigating back
                        // here.
                        Log.d(TAG, "onResponse: 0100");
                        SpUtils.putString(MyBaseApplication.getContext(),"token","");
                        XGPushManager.delAccount(MainActivity.this.getApplicationContext(), Constant.USER_ID);
                        Intent intent =new Intent(MainActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }
        });


    }



    /**
     * Static, with only a weak reference to the activity, so the handler does not keep a finished
     * screen in memory.
     */
    static class HandlerExtension extends Handler {
        WeakReference<MainActivity> mActivity;

        HandlerExtension(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is empty once the activity has been garbage collected; the token
            // is then looked up through a fallback instance.
            MainActivity theActivity = mActivity.get();
            if (theActivity == null) {
                theActivity = new MainActivity();
            }

            if (msg != null) {
                Log.d("TPush", msg.obj.toString());
                Log.d("MainActivity", "onCreate: token="+ XGPushConfig.getToken(theActivity));
            }
        }
    }
}
