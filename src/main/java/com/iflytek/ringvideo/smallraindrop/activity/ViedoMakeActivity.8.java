package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.PreviewRendBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.IsCreateDialog;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class ViedoMakeActivity extends Activity implements PayListener,ScaleImageListener {

    private String TAG = "ViedoMakeActivity";

    /**
     * Fields set elsewhere in the activity are read by both tasks on the background thread at run
     * time.
     */
    UpLoad.Item uploadItem = null;
    private ArrayList<File> files = new ArrayList<>();
    private String mId;
    private String version;
    private String bgmurl;
    private String mUpLoadJson;
    private String dubdingpath;
    private String workdubbing;
    public String dubbingspeakno;
    int speed ;
    private String bgmid;
    private String exampletvid;
    String previewId;
    private IsCreateDialog isCreateDialog;
    String extraInfo;
    MyAnchorClickReceview anchorClickReceiver;
    MyThread previewThread;
    String orderId;

    /**
     * 生成预览
     */
    private class PreViewTask extends AsyncTask<String, Integer, String> {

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
            composeMaterial();
            String zipPath = null;
            if (stopped) return zipPath;
            if(!TextUtils.isEmpty(mUpLoadJson)) {
                File file;
                Message.obtain();
                boolean b;
                String pathname;
                // Version "1.0" writes .txt files and every other version writes .json, so the
                // server sees the file type it expects for that template version.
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
                // The upload JSON must exist on disk before it is zipped; if writing fails, null
                // is returned and no upload starts.
                if (!file.exists()) return zipPath;
                zipPath = Constant.APPCACHEDIR + "tmp.zip";
                // The files list is an activity field that is never cleared here, so a second run
                // zips the files left from the first run as well, unless they were removed.
                files.add(file); //预览的话，files中有两个文件，一个json文件和一个dubbing文件

                // Speaker and speed are read once here, so every clip gets the same values even if
                // the activity fields change while the task runs.
                final String dubbingspeakno = ViedoMakeActivity.this.dubbingspeakno;
                final int speed = ViedoMakeActivity.this.speed ;
                Log.d(TAG, "doInBackground: 上传newspeak="+dubbingspeakno+",speed="+speed);
                if (null != workdubbing) {
                    DubbingBean dubbingBean = JsonUtil.fromJson(workdubbing, DubbingBean.class);
                    // Version "1.0" keeps the background music URL in the bgm field; every other
                    // version uses the music field.
                    if ("1.0".equals(version)){
                        if (bgmurl!=null){
                            dubbingBean.setBgm(bgmurl);
                        }
                    }else {
                        if (bgmurl!=null){
                            dubbingBean.setMusic(bgmurl);
                        }
                    }
                    // Each clip's anchor and speed are overwritten with the current speaker and
                    // speed, replacing whatever the dubbing JSON held.
                    for (int i=0;i<dubbingBean.getClips().size();i++) {
                        dubbingBean.getClips().get(i).setAnchor(dubbingspeakno);
                        dubbingBean.getClips().get(i).setSpeed(speed);
                    }
                    // workdubbing is replaced with the edited JSON, so the next run starts from
                    // this result and changes only what differs.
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
                        // If the dubbing file is missing after writing, the task returns null and
                        // the upload JSON already in the files list is not deleted.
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
                    // The one-second pause runs before zipping on every run and is counted in the
                    // 40 progress step.
                    Thread.sleep(1000);
                    publishProgress(40);
                    // All collected files go into one tmp.zip in the cache directory; each run
                    // overwrites the same path.
                    AbFileUtil.zipListFile(files, new File(zipPath)); //压缩文件
                    publishProgress(70);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "zipListFile:" + e.getMessage());
                    b = false;
                }
                // Progress moves 40, 70 and 93; onProgressUpdate only calls the super method, so
                // nothing on screen shows these values.
                publishProgress(93);
                // b is false here when zipping threw, and stopped can be set while the task runs;
                // in both cases the temporary files are removed and nothing is uploaded.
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
            // Null is returned when mUpLoadJson is empty or the task was stopped early, and
            // onPostExecute then does nothing.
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
                Map<String, String> map = new HashMap<>();
                map.put("templateId", mId);
                Log.d(TAG, "onPostExecute: mId="+mId);
                if (null != bgmid){
                    // This key ends with a space, so the server receives "bgmId " exactly as
                    // written.
                    map.put("bgmId ",bgmid);
                }
                if (null != exampletvid){
                    map.put("textExampleId",exampletvid);
                }
                if (null != dubbingspeakno){
                    map.put("speakerId",dubbingspeakno);
                }
                // The zip is sent as the multipart part "file", with the template, music, text
                // example and speaker ids as form fields.
                OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(submitUrl, map, "file", file, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "composeFail error:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Log.d(TAG, "onSuccess:preview上传素材=" + response);
                        hideWaitDialog();
                        // A null response sends no message to the user.
                        if (response != null) {
                            PreviewRendBean mTemplate = JsonUtil.fromJson(response, PreviewRendBean.class);
                            // Only code "0000" means the preview was accepted; then the preview id
                            // is kept and a MyThread is started for it.
                            if ("0000".equals(mTemplate.getCode())) {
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
                        // The list itself is not cleared; only the files on disk are removed.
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
     */
    private class UpLoadTask extends AsyncTask<String, Integer, String> {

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
            Log.d(TAG, "onPreExecute:UpLoadTask ");
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d(TAG, "doInBackground: ");
            // composeMaterial runs first, before mUpLoadJson is checked, so the checks below see
            // what it builds.
            composeMaterial();
            String zipPath = null;
            // Stopping before the task starts skips all file work and returns null.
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
                // A stopped task or a failed zip deletes every collected file and returns null, so
                // no partial archive is uploaded.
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
            // UpLoadTask packs the same zip as PreViewTask but hands the path to onUploadZipReady,
            // which also receives null when packaging failed.
            onUploadZipReady(s);
        }
    }

}
