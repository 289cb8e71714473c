/*
 * Static helpers that read app and device state: package version, active network and Wi-Fi
 * details, local IPv4 address, installed packages, and read-phone-state and storage permission
 * requests. Every network query goes through getActiveNetwork. A missing service or missing info
 * becomes false or an empty string, never null. isFastClick keeps one timestamp shared by every
 * caller, so its throttling covers the whole app, not one view. updateVersion stores the installed
 * version in Constant, asks the server for the update status, and hands the download details to
 * UpdateApk from inside the network callback when an optional or forced update is reported.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.bean.VersionBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.Call;

/**
 * 应用、网络、权限相关的工具方法
 */
public class AbAppUtil {
    private static final String TAG = "AbAppUtil";
    /**
     * Threshold for isFastClick, in milliseconds of SystemClock.elapsedRealtime.
     */
    private static final long FAST_CLICK_TIME = 1000;
    /**
     * Zero means no click has been recorded yet, so the very first isFastClick call always returns
     * false.
     */
    private static long lastClickTime;

    /**
     * 输入过滤：去掉表情等非文字字符，只留汉字、字母、数字和常用标点
     */
    public static InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Surrogates are the halves of characters outside the basic plane, such as most
                // emoji, and OTHER_SYMBOL covers many symbols inside it. Each half of a pair is
                // tested alone, so both halves are dropped; "a😀b" becomes "ab".
                if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                    changed = true;
                } else {
                    builder.append(c);
                }
            }
            // Returning null tells the framework to keep the typed text as it is, so a new string
            // is returned only when something was removed.
            return changed ? builder.toString() : null;
        }
    };

    public static Context getApplication() {
        return MyBaseApplication.getContext();
    }

    /**
     * When the package is not found, returns an empty PackageInfo whose versionName is null and
     * versionCode is 0, so callers never receive null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageInfo: " + e.getMessage());
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        String name = getPackageInfo(context).versionName;
        // The empty string covers the fallback PackageInfo from getPackageInfo.
        return name == null ? "" : name;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否在用移动数据
     */
    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 网络类型名，如 WIFI、MOBILE；无网络时为空串
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }

    /**
     * Shared by the three network queries; returns null when the connectivity service is
     * unavailable or no network is active.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // Returns an empty string when the Wi-Fi service, the connection info or the address is
        // missing.
        return mac == null ? "" : mac;
    }

    /**
     * 本机第一个非回环的IPv4地址，没有时为空串
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them. The
            // first IPv4 address that is not loopback wins, and IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during enumeration is logged, and the method falls through to the empty
            // string.
            Log.e(TAG, "getLocalIpAddress: " + e.getMessage());
        }
        return "";
    }

    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // Finding any one of these packages is enough. getPackageInfo throws for a name that is
        // not installed, so the loop moves on to the next one.
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.qqlite", "com.tencent.tim"}) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return false;
    }

    /**
     * 两次点击间隔不到一秒时返回true
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 5000 ms and 5600 ms are 600 ms apart, and 600 < 1000, so the second
        // click returns true.
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_TIME;
        // The time is updated even on a fast click, so tapping steadily every 600 ms keeps
        // returning true.
        lastClickTime = now;
        return fast;
    }

    /**
     * 没有读取手机状态权限时申请
     */
    public static void verifyPermissions(Activity activity, int requestCode) {
        // Nothing is requested when the permission is already granted. Otherwise the result
        // arrives in the activity's permission-result callback under requestCode.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
        }
    }

    /**
     * 没有存储读写权限时申请
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked, but read and write are requested together under
        // the fixed request code 1.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 向服务端查询新版本，有新版本时弹出更新提示
     *
     * @param activity 当前界面
     * @param msg      提示语，为空时用服务端的更新说明
     */
    public static void updateVersion(final Activity activity, final String msg) {
        PackageInfo info = getPackageInfo(activity);
        // These are written before the request is sent, so they are set whether or not the request
        // succeeds.
        Constant.VERSION = info.versionName;
        Constant.VERSIONCODE = info.versionCode;
        // The method returns at once; everything else happens later in the asynchronous callback.
        OKHttpManager.getInstance(activity).doGet(Constant.UPDATAVERSION, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed request is only logged, and no prompt is shown.
                Log.d(TAG, "updateVersion onError: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                VersionBean bean = JsonUtil.fromJson(s, VersionBean.class);
                // The method ends silently on a parse failure, on a code other than "0000", or
                // when the result is missing.
                if (bean == null || !"0000".equals(bean.getCode()) || bean.getResult() == null) {
                    return;
                }
                VersionBean.ResultBean result = bean.getResult();
                Log.d(TAG, "updateVersion: versionStatus=" + result.getVersionStatus());
                // 0 已是最新，1 可选更新，2 强制更新
                if ("1".equals(result.getVersionStatus()) || "2".equals(result.getVersionStatus())) {
                    // A non-empty msg replaces the server's upgrade notes.
                    String note = TextUtils.isEmpty(msg) ? result.getUpgradeNotes() : msg;
                    // The fourth argument is true only for status "2"; here it is the only
                    // difference between a forced and an optional update.
                    new UpdateApk(activity, result.getDownload(), note, "2".equals(result.getVersionStatus()), result.getDownloadType());
                }
            }
        });
    }
}
