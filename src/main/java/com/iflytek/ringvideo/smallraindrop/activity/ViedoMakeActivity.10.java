package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ScrollView;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.RetryBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.PayCheckDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbFileUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ViedoMakeActivity extends Activity implements PayListener, ScaleImageListener {
    private String TAG = "ViedoMakeActivity";
    private ScrollView scrollview;
    private String title;
    private PayCheckDialog payCheckDialog;
    private String version;
    private String workId;
    private String remakeType;
    private String exampletvid;
    private String workdubbing;
    private String bgmurl;
    private String mUpLoadJson;
    private String dubdingpath;
    private String bgmid;
    private boolean isComposed = false;
    public String dubbingspeakno;
    MyAnchorClickReceview anchorClickReceiver;
    private ArrayList<File> files = new ArrayList<>();
    UpLoad.Item uploadItem = null;
    private Intent intent;

    int speed;

    double discount;
    String orderId;
    String extraInfo;
    double activityPrice;

    // 重拍
    class RetryTask extends AsyncTask<String, Integer, String> {

        private boolean stopped = false;

        private RetryTask() {
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before composing, so it only reflects the compose started by this task.
            isComposed = false;
        }

        @Override
        protected String doInBackground(String... audios) {
            Log.d(TAG, "doInBackground: 重做");
            composeMaterial();
            // Stopping after composing returns null, so onPostExecute neither uploads nor reports
            // anything.
            if (stopped) {
                return null;
            }
            // With no upload json there is nothing to pack, so the task ends without a zip.
            if (TextUtils.isEmpty(mUpLoadJson)) {
                return null;
            }

            String sourceJsonPath ;
            // Version "1.0" uses .txt file names; any other version uses .json, and the dubbing
            // file follows the same rule.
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
            // The file is checked again after the write, so a reported success with no file on
            // disk still stops the task.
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
            // The speaker and speed are read once here, so every clip gets the same pair even if
            // the fields change while this runs.
            int oldspeed = speed;
            Log.d(TAG, "doInBackground: 上传newspeak=" + newspeak + ",speed=" + oldspeed);
            if (workdubbing != null) {
                DubbingBean dubbingBean = JsonUtil.fromJson(workdubbing, DubbingBean.class);
                // Version "1.0" dubbing stores background music as bgm, later versions store it as
                // music.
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
            // Without dubbing, only the upload json goes into the zip.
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

                    // A dubbing file missing after the write ends the task before zipping.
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
                // The pause happens before progress 40 is published and before zipping.
                Thread.sleep(1000);
                publishProgress(40);
                AbFileUtil.zipListFile(files, zipFile);
            } catch (Exception e) {
                e.printStackTrace();

                Log.d(TAG, "zipListFile:" + e.getMessage());
                // A zip failure reuses isSave so it takes the same cleanup path as a failed write.
                isSave = false;
            } finally {
                Log.d(TAG, "doInBackground 重做 finally");
            }
            // On a failed zip or a cancel, every file gathered for the zip is deleted, including
            // upload and dubbing, so the next run writes them all again.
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
            // An empty result means nothing was packed, so no request is sent.
            if (TextUtils.isEmpty(s)) {
                if (stopped) {
                    return;
                }
            } else {
                Log.d(TAG, "redo onPostExecute s:" + s);
                File zipFile = new File(s);
                long total = zipFile.length();
                // A zero-length zip is only logged; the upload is still sent.
                if (total != 0) {
                    Log.d(TAG, "onPostExecute: total=" + total);
                } else {
                    Log.d(TAG, "onPostExecute: total  length is null");
                }
                String url = Constant.REMARKWORK;
                Map<String, String> map = new HashMap<>();
                map.put("workId",workId);
                map.put("workName", title);
                map.put("remakeType", remakeType);
                // Optional fields go into the request only when they are set.
                if (bgmid != null){
                    map.put("bgmId ", bgmid);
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

                            // Only code "0000" closes the wait dialog and moves on; any other
                            // response leaves this screen as it is.
                            if ("0000".equals(retryBean.getCode())) {

                                hideWaitDialog();
                                Intent intent = new Intent(ViedoMakeActivity.this, MyColorVideoActivity.class);
                                // ismaking tells MyColorVideoActivity a remake is in progress;
                                // this screen finishes so back does not return to it.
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

    class OnclickPackageReceiver extends BroadcastReceiver {

        private OnclickPackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean ispackage = intent.getBooleanExtra("ispackage", false);

            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            // activityPrice is in hundredths, so 1990 gives 19.90 for display.
            double normalmoney = activityPrice / 100;

            if (ispackage) {
                Log.d(TAG, "onReceive: 选择套餐支付");
                // Paying from a package shows a total of zero, whatever the price.
                payCheckDialog.setTotalPrice("￥0.00");

            } else {
                Log.d(TAG, "onReceive: 其他支付方式");
                //普通支付

                if (discount > 0) {
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    // activityPrice is in hundredths and discount is a percentage, so 1990 with
                    // discount 80 gives 1990 * 0.80 / 100 = 15.92, shown as "￥15.92".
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

    public class BuyPackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 购买套餐包成功");
            // The package list is refreshed before the balance, so the amount and package display
            // are redrawn after a purchase.
            initSelfpackage();
            //刷新金额，套餐显示
            initBalancedata2();
        }
    }


    public class MoneyCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive: 充值成功=");
            initBalancedata();
        }
    }

    class MyAnchorClickReceview extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 接收点击事件");

            // Any anchor click scrolls the page back to the top.
            scrollview.fullScroll(ScrollView.FOCUS_UP);
        }
    }

}
