/*
 * Decides the first screen after a one-second splash. When the activity is not the root of its
 * task it closes at once. Otherwise it starts the MTA statistics service and reads a first-run
 * flag from the "share" preferences. A delayed task then routes to the guide page, the main page,
 * the invite-code page or the login page. The first-run flag is cleared only on the guide-page
 * route, and the other routes copy token, userId and partnerIdFlag from SpUtils into Constant
 * statics before starting the next screen.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

public class SplashActivity extends Activity {
    private String TAG="SplashActivity";
    //定义Sharedpreferences变量
    private SharedPreferences.Editor editor;
    /**
     * Read once in onCreate, before the delay, so the delayed task routes on the value as it was
     * at launch.
     */
    private boolean isFirstRun;
    private String type;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When other activities already sit below this one in the task, the splash closes so those
        // screens come back instead of a second startup running.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            //进行判断并执行相应的启动动作
            Intent intent = getIntent();
            // The launch data string is only logged; routing below does not depend on it.
            String s = intent.getDataString();
            Log.d(TAG, "onCreate: s="+s);
            // A failure to start MTA is only logged, and the splash carries on to routing.
            try {
                //这个地方就是让MTA运行起来
                StatService.startStatService(SplashActivity.this, "YOUR_MTA_APP_KEY", "3.4.7");
                Log.d("MTA","MTA初始化成功");
            } catch (MtaSDkException e) {
                //MTA初始化失败
                Log.d("MTA","MTA初始化失败"+e);
            }
            ImageView splashImage = findViewById(R.id.splash_image);
            splashImage.setImageResource(R.drawable.splash);

            SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
            isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
            // Kept in a field because the delayed task writes the flag back through this editor.
            editor = sharedPreferences.edit();

            // The Handler is created on the main thread, so the routing runs on the UI thread 1000
            // ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFirstRun) {
                        Log.d("Splash", "第一次运行");

                        Intent intent = new Intent(SplashActivity.this, GuidePageActivity.class);
                        startActivity(intent);
                        finish();
                        //再次运行程序时，不在是第一次运行
                        editor.putBoolean("isFirstRun", false);
                        editor.commit();
                    } else {
                        Log.d("Splash", "不是第一次运行");
                        // These statics are filled before the next screen is started.
                        Constant.TOKEN = SpUtils.getString(MyBaseApplication.getContext(), "token");
                        Constant.USER_ID = SpUtils.getString(MyBaseApplication.getContext(), "userId");

                        Constant.partnerIdFlag = SpUtils.getString(MyBaseApplication.getContext(), "partnerIdFlag");
                        // The token is trimmed first, so a whitespace-only token counts as absent
                        // and leads to login.
                        if (!TextUtils.isEmpty(Constant.TOKEN.trim())) {
                            Log.d("Splash", "run:token!=null ");
                            Log.d("Splash", "2run:Constant.TOKEN= " + Constant.TOKEN);
//                            partnerIdFlag 为 1 时进入主页，否则进入邀请码页面
                            if (Constant.partnerIdFlag.equals("1")) {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SplashActivity.this, InviteCodeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } else {
                            Log.d("Splash", "run: token is null");
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        //关闭当前的欢迎界面
                        finish();
                    }
                }
            }, 1000);
        }
    }
}
