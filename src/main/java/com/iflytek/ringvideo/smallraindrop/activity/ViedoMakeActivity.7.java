package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import com.iflytek.ringvideo.smallraindrop.adapter.DubbingComPoseListAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.GetResultBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateTextBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.AsyncListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.AsyncTaskUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ViedoMakeActivity extends Activity implements PayListener, ScaleImageListener {

    private String TAG = "ViedoMakeActivity";
    private String version;
    private String mBaseUrl;
    private int from = 0;
    private String mFilepath;
    private String mId;
    private String title;
    private ArrayList<MetaDataBean.MaterialsBean> mMaterials = new ArrayList<>();
    private List<MetaDataBean.MaterialsBean> materials;

    private ArrayList<String> templatedubindexlist;// 标记文本
    private EditText textexample;
    private DubbingComPoseListAdapter mComPoseListAdapter;

    private long mDraftboxId;
    String previewId;
    String orderId;
    String currentSpeakKey;
    String extraInfo;
    private List<String> metadatalist;
    private String subpath;

    MyAnchorClickReceview anchorClickReceiver;
    MyThread previewThread;
    UpLoad.Item uploadItem = null;

    private Intent intent;
    private String upload;
    private String cover;

    /**
     * Reads the template JSON at mFilepath off the main thread, then hands the text to handleJson
     * on the main thread, which parses it in a second background task.
     */
    class TetryReadThread extends AsyncTask<String, Void, String> {

        private TetryReadThread() {}

        protected String doInBackground(String... strings) {
            return readFile(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            handleJson(s);

        }

        /**
         * The varargs are ignored; the path always comes from mFilepath. Returns null when the
         * file does not exist.
         */
        protected String readFile(String... strings) {
            BufferedReader br = null;
            StringBuilder stringBuilder = new StringBuilder();
            FileInputStream fis = null;
            String msg = null;
            try {
                File file = new File(mFilepath);
                if (file.exists()) {
                    Log.d(TAG, "file.exists()");
                    fis = new FileInputStream(file);
                    br = new BufferedReader(new InputStreamReader(fis));
                    String line = null;
                    // readLine drops the line breaks, so the lines are joined with nothing between
                    // them. That leaves JSON content intact, since line breaks between tokens are
                    // only whitespace.
                    while ((line = br.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    msg = stringBuilder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 出错时返回已读到的内容
                msg = stringBuilder.toString();

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "fis error:" + e.getMessage());
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "br error:" + e.getMessage());
                    }
                }
            }

            return msg;
        }

        protected void handleJson(String json) {
            // A null or empty string, from a missing file or an empty read, skips parsing
            // entirely, so the list and text field stay unchanged.
            if (TextUtils.isEmpty(json)) {
                Log.d(TAG, "onPostExecute: json isnull");
            } else {
                Log.d(TAG, "json:" + json);
                new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public String doOnBack(String result) {
                        File file = null;
                        // If parsing fails or yields no materials, doOnBack does nothing and
                        // mMaterials keeps its earlier contents.
                        MetaDataBean meta_template = JsonUtil.fromJson(result, MetaDataBean.class);
                        if (null != meta_template) {
                            materials = meta_template.getMaterials();

                            if (materials != null) {

                                DBManager dbManager = DBManager.getInstance(getApplication());
                                // 从数据库取出草稿箱的文本
                                ArrayList<TemplateTextBean> textBeans = null;
                                // from is 1 for a draft-box entry, and 0 or 2 for a template
                                // entry; 2 also carries the upload JSON. Only the draft-box entry
                                // reads saved texts from the database.
                                if (from == 1) {// 是从草稿箱进来的，进行数据库查询
                                    textBeans = dbManager.getTextBeans(mDraftboxId);
                                }

                                for (MetaDataBean.MaterialsBean materialsBean : materials) {
                                    if (from == 1) {// 草稿箱进入页面
                                        if (mDraftboxId != -1) {
                                            // A draft with an id names its image file by template
                                            // id, draft id and source. For example, mId "t1",
                                            // draft 5 and source "a" give APPIMAGEDIR +
                                            // "t15a.jpg".
                                            file = new File(Constant.APPIMAGEDIR + mId + mDraftboxId + materialsBean.getSource() + ".jpg");
                                        } else {
                                            // Version "1.0" templates name image files by the
                                            // template name from the JSON; later versions use
                                            // title.
                                            if (version.equals("1.0")) {
                                                file = new File(Constant.APPIMAGEDIR + meta_template.getName() + materialsBean.getSource() + ".jpg");
                                            } else {
                                                file = new File(Constant.APPIMAGEDIR + title + materialsBean.getSource() + ".jpg");
                                            }
                                        }
                                    } else if (from == 0 || from == 2) {// 从模板过来
                                        if (version.equals("1.0")) {
                                            file = new File(Constant.APPIMAGEDIR + meta_template.getName() + materialsBean.getSource() + ".jpg");
                                        } else {
                                            file = new File(Constant.APPIMAGEDIR + title + materialsBean.getSource() + ".jpg");
                                        }
                                    }
                                    if (from == 1) {// 草稿箱进入界面，
                                        // For drafts, an image material counts as added only when
                                        // its local image file is actually present.
                                        if (materialsBean.getType().equals("image")) {
                                            if (file.exists()) {
                                                materialsBean.setAdded(true);
                                                materialsBean.setImageadded(true);
                                            }
                                        }
                                    }

                                    if (materialsBean.getType().equals("text")) {// 台词

                                        // When several saved texts share a source, the last match
                                        // wins, because each match overwrites text, added flag and
                                        // id.
                                        if (textBeans != null) {
                                            for (TemplateTextBean textBean : textBeans) {
                                                if (textBean.getSource().equals(materialsBean.getSource())) {
                                                    materialsBean.setText(textBean.getResource());
                                                    materialsBean.setAdded(true);
                                                    materialsBean.setId(textBean.getId());
                                                }
                                            }
                                        }
                                    }

                                    // The raw edit_ref is saved as the edit image name before
                                    // mBaseUrl is prefixed, so the bare name stays available.
                                    if (from == 0 || from == 1) {
                                        materialsBean.setLocalImgPath(file.getAbsolutePath());
                                        // 保存原始的图片名字
                                        materialsBean.setEditImageName(materialsBean.getEdit_ref());
                                        // 在提交的url拼接上baseurl
                                        materialsBean.setEdit_ref(mBaseUrl+materialsBean.getEdit_ref());
                                    }
                                    // References containing "IMAGE" are left as they stand. Every
                                    // other reference gets mBaseUrl prepended here, in addition to
                                    // the prefix added just above for from 0 or 1.
                                    if (!materialsBean.getEdit_ref().contains("IMAGE")) {
                                        materialsBean.setEdit_ref(mBaseUrl + materialsBean.getEdit_ref());
                                    }
                                }
                                // For an upload entry, uploaded items are matched to materials by
                                // source. Index k in metadatalist is used as the same index in
                                // materials, so both lists must be in the same order and length.
                                if (from == 2 && upload != null) {
                                    Log.d(TAG, "doOnBack: from=2  upload!=null" + upload);
                                    UpLoad uploadjson = JsonUtil.fromJson(upload, UpLoad.class);
                                    ArrayList<UpLoad.Item> item = uploadjson.getItems();
                                    int j = 0;
                                    if (item != null) {

                                        for (int i = 0; i < item.size(); i++) {
                                            String resource = item.get(i).getResource();
                                            String source = item.get(i).getSource();
                                            String type = item.get(i).getType();
                                            if ("TEXT".equals(type) || "text".equals(type)) {
                                                if (item.get(i).getResource() != null) {
                                                    source = item.get(i).getSource();
                                                    // 循环匹配，设值
                                                    if (metadatalist == null) {
                                                        Log.d(TAG, "doOnBack: metadatalist is null");
                                                    } else {
                                                        for (int k = 0; k < metadatalist.size(); k++) {
                                                            if (source.equals(metadatalist.get(k))) {
                                                                // The resource was checked to be non-null just
                                                                // above, so appending "" does not turn a null into
                                                                // the text "null" here.
                                                                materials.get(k).setText(item.get(i).getResource() + "");
                                                                materials.get(k).setAdded(true);
                                                            }
                                                            // 从templatedubindexlist取对应的index，
                                                            if (k == (Integer.parseInt(templatedubindexlist.get(j))) - 1) {
                                                                currentSpeakKey = item.get(k).getResource();
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if ("IMAGE".equals(type) || "image".equals(type)) {
                                                // 匹配 source
                                                if (item.get(i).getResource() != null) {
                                                    // Uploaded images are resolved relative to subpath,
                                                    // for example subpath + "/" + "x.jpg".
                                                    String paths = subpath + "/" + resource;
                                                    file = new File(paths);
                                                    source = item.get(i).getSource();
                                                    if (metadatalist != null) {
                                                        for (int k = 0; k < metadatalist.size(); k++) {
                                                            if (source.equals(metadatalist.get(k))) {
                                                                materials.get(k).setLocalImgPath(file.getAbsolutePath());
                                                                materials.get(k).setEditImageName(materials.get(i).getEdit_ref());
                                                                materials.get(k).setEdit_ref(mBaseUrl + materials.get(i).getEdit_ref());
                                                                materials.get(k).setAdded(true);
                                                                materials.get(k).setImageadded(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Log.d(TAG, "doOnBack: item is null");
                                    }

                                }
                                // The adapter's list is cleared and refilled rather than replaced,
                                // so the adapter keeps the same list object and only needs
                                // notifyDataSetChanged.
                                mMaterials.clear();
                                mMaterials.addAll(materials);

                            }
                        }
                        return null;
                    }


                    @Override
                    public void onProgress(int progress) {

                    }


                    @Override
                    public void onPostExecute() {
                        if (mMaterials.size() > 0) {
                        }
                        // String concatenation shows "null" in the field when no speak key was
                        // set.
                        textexample.setText(currentSpeakKey + "");

                        mComPoseListAdapter.notifyDataSetChanged();

                    }
                }).execute(json);

            }
        }

    }

    // 轮训线程
    class MyThread extends Thread {

        /**
         * Render status from the server; 2 means finished. It is written from the HTTP callback
         * and read by the loop.
         */
        int renderStatus;

        private boolean dead = false;

        @Override
        public void run() {
            Log.d(TAG, "run: ");
            super.run();
            // The whole polling loop runs while holding this thread object's monitor.
            synchronized (this) {
                Log.d(TAG, "run: renderStatus=" + renderStatus);
                Log.d(TAG, "run: thread.isInterrupted()=" + previewThread.isInterrupted());
                // 2 为完成
                while (renderStatus != 2 && !Thread.currentThread().isInterrupted() && previewThread != null) {
                    Log.d(TAG, "run: thread ！=null");
                    Log.d(TAG, "run: getName=" + Thread.currentThread().getName());
                    // 进行轮询
                    String getResult = Constant.GETRESULT + previewId;
                    // The request is asynchronous. Each round sends a new request without waiting
                    // for the previous response, so a slow server can have several requests in
                    // flight.
                    OKHttpManager.getInstance(ViedoMakeActivity.this).doGet(getResult, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            Log.d(TAG, "onResponse:轮训返回s= " + response);
                            GetResultBean getResultBean = JsonUtil.fromJson(response, GetResultBean.class);
                            String code = getResultBean.getCode();
                            // "0000" is the success code; any other code, or a missing result,
                            // leaves renderStatus as it was and polling goes on.
                            if ("0000".equals(code)) {
                                GetResultBean.ResultBean result = getResultBean.getResult();
                                if (result != null) {
                                    renderStatus = result.getRenderStatus();
                                    // Finishing the render opens the preview with the watermarked
                                    // video URL and the cover image. The loop stops on its next
                                    // check of renderStatus.
                                    if (renderStatus == 2) {// 完成
                                        // 水印
                                        extraInfo = result.getWatermarkWorkUrl();
                                        Log.d(TAG, "onResponse:watermarkWorkUrl= " + extraInfo);
                                        Intent i_j_s_f_h = new Intent(ViedoMakeActivity.this, PreviewVideoActivity.class);
                                        i_j_s_f_h.putExtra("mp4url", extraInfo);
                                        i_j_s_f_h.putExtra("coverimage", cover);
                                        hideCreateDialog();
                                        startActivity(i_j_s_f_h);
                                        Log.d(TAG, "onResponse: 关闭线程");

                                    }
                                }

                            }
                        }
                    });
                    // 每5秒轮询一次
                    try {
                        Log.d(TAG, " Interrupt 5000");
                        // The pause between requests sets the polling interval of about 5 seconds,
                        // so one request is sent per round.
                        Thread.sleep(1000 * 5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.d(TAG, "run: Interrupt");
                    }

                }

            }
        }

        /**
         * dead is set before the monitor is taken, and notify wakes any thread waiting on this
         * object.
         */
        private void close() {
            dead = true;
            synchronized (this) {
                notify();
            }
        }
    }

}
