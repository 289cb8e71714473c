package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.DraftBoxItem;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateDetailBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateTextBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.RechangeDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.AsyncListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbDateUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AbFileUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AsyncTaskUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

public class ViedoMakeActivity extends Activity implements PayListener,ScaleImageListener{
    private String TAG="ViedoMakeActivity";
    private List<MetaDataBean.MaterialsBean> materials;

    private String mFilepath;
    private long mDraftboxId;//添加时候的id
    private String exampletvid;//选配文案的articleId
    private String bgmtitle,bgmurl,bgmid;//背景音乐
    private String version;//配音版本
    private String cover;//封面
    private String defaultspeak;//默认发音人
    private String templatemetadata;//模板元数据
    private String templatedubbing;//模板配音信息
    private ArrayList<String> templatedubindexlist;//配音对应的原料下标
    private String templateMaterialResDir;//模板原料的跟路径
    private ArrayList<MetaDataBean.MaterialsBean> mMaterials = new ArrayList<>();//原料数组
    private String title;
    private EditText textexample;//文案
    private CustomDialog mDialog;
    public String dubbingspeakno;//给下一个界面传递实体主播no用来判断更换主播的实体标记
    int speed;//语速

    private String mId;//模板id
    private RechangeDialog rechangeDialog;
    /**
     * 0 is template detail, 1 is draft box, 2 is work redo. The save logic only handles 0 and 1.
     */
    private int from;//来源：0模板详情，1草稿箱，2作品重做

    private String templateCome;//模板来源
    MyAnchorClickReceview anchorClickReceiver;
    UpLoad.Item uploadItem = null;

    /**
     * The result is only logged; nothing in this class acts on the order state. With no order id,
     * no request is sent.
     */
    public void getOrderPayResult() {
        Log.d(TAG, "getOrderPayResult: orderoid="+orderId);
        if (orderId != null) {
            String url = Constant.GETORDERPAYRESULT + orderId;
            OKHttpManager.getInstance(ViedoMakeActivity.this).doGet(url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.d(TAG, "onError: ");
                }

                @Override
                public void onResponse(Call call, String s) {
                    Log.d(TAG, "onResponse: 获取订单状态s="+s);
                }
            });
        }else {
            Log.d(TAG, "getOrderPayResult: order is null");
        }
    }

    //充值订单号
    private String orderId;

    /**
     * A new recharge dialog is built on every call and overwrites the previous reference.
     */
    public void showRechargeDialog() {
        rechangeDialog=new RechangeDialog(ViedoMakeActivity.this);
        rechangeDialog.show();
    }

    /**
     * Key 1 asks whether to keep the draft, key 2 warns about materials with no image, and key 3
     * shows only a toast. Because the dialog is created before the switch and shown after it, key
     * 3 still shows the dialog with whatever text it had last.
     */
    private void showCustomDialog(int key){
        // One dialog is reused across keys, so each case has to set its own title, button text and
        // both listeners.
        if (mDialog==null)mDialog=new CustomDialog(this);
        switch (key){
            case 1://保存到草稿箱
                mDialog.setTilte("是否需要保存到草稿箱中");
                TextView textview=(TextView)mDialog.findViewById(R.id.title);
                textview.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                mDialog.setRightText("保存");
                mDialog.setLeftText("不保存");
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        // The dialog is dismissed before the save starts, so the wait dialog shown
                        // in onPreExecute is not hidden behind it.
                        saveToDB(0);// 保存到草稿箱
                    }
                });
                mDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A key of 1 makes the discard finish the activity once cleanup is done.
                        disCard(1);//不保存到草稿箱并且结束activity
                        mDialog.dismiss();;
                    }
                });
                break;
            case 2:
                mDialog.setTilte("未添加图片的素材，会影响视频效\n果喔,请将图片信息填写完整哦");
                TextView  textview3=(TextView)mDialog.findViewById(R.id.title);
                textview3.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                mDialog.setRightText("取消");
                mDialog.setLeftText(" 回去添加");
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                mDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                break;
            case 3:
                Toast.makeText(ViedoMakeActivity.this, "您还未编辑视频", Toast.LENGTH_SHORT).show();
                break;
        }
        if (!mDialog.isShowing())mDialog.show();
    }


    /**
     * A redone work (from 2) is loaded with a different reader than a draft or a new edit; both
     * get the template path in mFilepath and run on the shared thread pool.
     */
    private void initdata() {
        if (from == 2){
            Log.d(TAG, "initdata: 作品重做展示");
            new TetryReadThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mFilepath);
        }else {//草稿箱或空草稿初次编辑
            ReadThread readThread = new ReadThread();//初始加载原料
            readThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFilepath);//模板目录
        }
    }


    private void saveToDB(final int key) {
        new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
            boolean saved = false;

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public String doOnBack(String args) {
                Log.d(TAG, "doOnBack: from");
                if (from == 0){
                    DBManager dbManager = DBManager.getInstance(getApplication());
                    DraftBoxItem draftBoxItem = new DraftBoxItem();

                    TemplateDetailBean.ResultBean tbean = Constant.mTemplateDetail;
                    draftBoxItem.setIsDone(key);

                    draftBoxItem.setMetadata(templatemetadata);
                Log.d(TAG, "doOnBack: templatemetadata="+templatemetadata);
                    draftBoxItem.setTmPath(mFilepath);
                    draftBoxItem.setUserId(Constant.USER_ID);
                    draftBoxItem.setTemplateId(mId);
                    draftBoxItem.setComposeTime(AbDateUtil.getCurrentDate("yyyy-MM-dd"));
                    draftBoxItem.setCover(cover);
                    draftBoxItem.setTemplateMaterialResDir(templateMaterialResDir);
                    draftBoxItem.setVersion(version);//模板编辑过程中的配音版本号
                /*新建编辑*/
                    if (templatedubbing!=null){
                        Log.d(TAG, "doOnBack: templatedubbing="+templatedubbing);
                        draftBoxItem.setTemplatedubbing(templatedubbing);
                    }else{
                        Log.d(TAG, "doOnBack: templatedubbing is null");
                    }
                    /*对比默认发音人，查看是否更换了发音人，并进行了发音人的更新*/
                    String  prroNow=dubbingspeakno;
                    int speedNow=speed;
                    Log.d(TAG, "doInBackground: 上传newspeak=" + prroNow + ",speed=" + speedNow);
                    // The dubbing JSON is rebuilt only when both the default speaker and the
                    // chosen speaker are known and differ; in every other case the template
                    // dubbing is stored unchanged, or left unset if it is null.
                    if (defaultspeak != null && prroNow != null) {//表层抽象不为空，实体的no也不为空

                        if (!defaultspeak.equals(prroNow)) {//选择了新的发音人
                            // Only clip 0 gets the new anchor and speed; any other clips keep
                            // their values. This needs templatedubbing to parse into a bean with
                            // at least one clip.
                            DubbingBean dubbingBean = (DubbingBean) JsonUtil.fromJson(templatedubbing,DubbingBean.class);
                            if (bgmurl!=null)dubbingBean.setBgm(bgmurl);//更新音乐背景
                            dubbingBean.getClips().get(0).setAnchor(prroNow);//更新主播
                            dubbingBean.getClips().get(0).setSpeed(speedNow);//更新主播语速
                            draftBoxItem.setDubbing(JsonUtil.toJson(dubbingBean));
                        } else {//未选择新的发音人
                            if (templatedubbing!=null) {
                                draftBoxItem.setDubbing(templatedubbing);
                            }
                        }
                    }else {  //并且实体的发音人no没有选择,就用上传的原来的默认配音
                        if (templatedubbing!=null)draftBoxItem.setDubbing(templatedubbing);
                    }
                    // Relies on Constant.mTemplateDetail being set before a from 0 save; if it is
                    // null, this call throws.
                    draftBoxItem.setTilte(tbean.getTitle());
                    if (bgmid!=null)draftBoxItem.setBgmId(bgmid);
                    draftBoxItem.setBgmUrl(bgmurl);
                    draftBoxItem.setBgmName(bgmtitle);
                    if (exampletvid!=null)draftBoxItem.setTextExampleId(exampletvid);
                    if (textexample!=null)draftBoxItem.setTextExampleText(textexample.getText().toString().trim());
                    else {
                        if (templatemetadata!=null){
                            MetaDataBean metaDataBean= (MetaDataBean) JsonUtil.fromJson(templatemetadata,MetaDataBean.class);
                            if (metaDataBean!=null){
                                List<MetaDataBean.MaterialsBean>materials=metaDataBean.getMaterials();
                                if (materials!=null){
                                    if (templatedubindexlist!=null){
                                        // Reached only when the copy text field is null. The first
                                        // dubbing index is parsed as an int and used to pick the
                                        // material whose replace text becomes the draft text; a
                                        // non-numeric or out-of-range entry throws here.
                                        MetaDataBean.MaterialsBean bean=materials.get(Integer.parseInt(templatedubindexlist.get(0)));
                                        draftBoxItem.setTextExampleText(""+bean.getReplace());
                                    }
                                }
                            }
                        }
                    }
                    dbManager.insert(draftBoxItem);
                    // The insert is expected to fill in the row id; -1 means the draft row was not
                    // written, so no material rows are added and saved stays false.
                    long id = draftBoxItem.getId();
                    if (id != -1) {
                    /*2、table-material*/
                        for (MetaDataBean.MaterialsBean model : mMaterials) {
                            if (model.isAdded()) {
                                TemplateTextBean textBean = new TemplateTextBean();
                                textBean.setSource(model.getSource());
                                textBean.setType(model.getType());
                                if (model.getType().equals("text")){
                                    textBean.setResource(model.getText());//原料文本资源
                                }else if (model.getType().equals("image")){
                                    //图片复制到APP目录下
                                    //图片路径: APPIMAGEDIR+模板id+草稿id+原料source+.jpg
                                    String imagepath=Constant.APPIMAGEDIR+mId+id+model.getSource()+".jpg";
                                    // The source image is deleted only after a copy succeeds; when
                                    // the copy fails, the row keeps pointing at the original local
                                    // path, so nothing is lost.
                                    if (AbFileUtil.copySdcardFile(model.getLocalImgPath(),imagepath)){
                                        //复制好了
                                        Log.d(TAG, "copy ok:" + imagepath);
                                        textBean.setResource(imagepath);//原料图片资源
                                        File file = new File(model.getLocalImgPath());
                                        file.delete();
                                    }else {

                                        textBean.setResource(model.getLocalImgPath());//原料图片资源
                                    }
                                }

                                textBean.setDraftBoxId(id);
                                dbManager.insert(textBean);
                            }
                        }
                        saved = true;
                    }
                }else if (from == 1){
                    DBManager dbManager = DBManager.getInstance(getApplication());
                    DraftBoxItem draftBoxItem = new DraftBoxItem();

                    /*对比默认发音人，查看是否更换了发音人，并进行了发音人的更新*/
                    String  prroNow=dubbingspeakno;
                    int speedNow=speed;
                    Log.d(TAG, "doInBackground: 上传newspeak=" + prroNow + ",speed=" + speedNow);
                    if (defaultspeak != null && prroNow != null) {//表层抽象不为空，实体的no也不为空

                        if (!defaultspeak.equals(prroNow)) {//选择了新的发音人
                            DubbingBean dubbingBean = (DubbingBean) JsonUtil.fromJson(templatedubbing,DubbingBean.class);
                            if (bgmurl!=null)dubbingBean.setBgm(bgmurl);//更新音乐背景
                            dubbingBean.getClips().get(0).setAnchor(prroNow);//更新主播
                            dubbingBean.getClips().get(0).setSpeed(speedNow);//更新主播语速
                            draftBoxItem.setDubbing(JsonUtil.toJson(dubbingBean));
                        } else {//未选择新的发音人
                            if (templatedubbing!=null) {
                                draftBoxItem.setDubbing(templatedubbing);
                            }
                        }
                    }else {  //并且实体的发音人no没有选择,就用上传的原来的默认配音
                        if (templatedubbing!=null)draftBoxItem.setDubbing(templatedubbing);
                    }

                    if (bgmid!=null)draftBoxItem.setBgmId(bgmid);
                    draftBoxItem.setBgmUrl(bgmurl);
                    draftBoxItem.setBgmName(bgmtitle);

                    Log.d(TAG, "doOnBack: 草稿箱 version="+version);
                    draftBoxItem.setVersion(version);
                    if (exampletvid!=null)draftBoxItem.setTextExampleId(exampletvid);
                    if (textexample!=null)   {
                        draftBoxItem.setTextExampleText(textexample.getText().toString().trim());
                        Log.d(TAG, "doOnBack: textexample.getText().toString().trim()="+textexample.getText().toString().trim());
                    }
                    // The id is read from a freshly built item that was never inserted; when it is
                    // not -1 it is replaced by mDraftboxId, so the update always targets the draft
                    // being edited.
                    long id = draftBoxItem.getId();
                    if (id!=-1){
                        draftBoxItem.setId(mDraftboxId);
                        dbManager.updateText(draftBoxItem);
                    }
                    for (MetaDataBean.MaterialsBean model : mMaterials) {
                        if (model.isAdded()) {
                            TemplateTextBean textBean = new TemplateTextBean();
                            textBean.setType(model.getType());
                            textBean.setSource(model.getSource());
                            if (model.getType().equals("text")){
                                textBean.setResource(model.getText());//原料文本资源
                            }else {
                                // Unlike the from 0 path, images here are not copied into the app
                                // directory; the local path is stored as it is.
                                textBean.setResource(model.getLocalImgPath());//原料图片资源
                            }
                            textBean.setDraftBoxId(mDraftboxId);
                            // A material id of -1 marks a row not yet in the database, so it is
                            // inserted; any other id updates the existing row.
                            if (model.getId()!=-1){
                                textBean.setId(model.getId());
                               dbManager.updateText(textBean);
                            }else {
                                dbManager.insert(textBean);
                            }
                        }
                    }
                    // In this path saved becomes true whatever the update and insert calls do.
                    saved = true;

                }
                return null;
            }

            @Override
            public void onPreExecute() {
                showWaitDialog();
            }

            @Override
            public void onPostExecute() {
                // Analytics are sent only after a successful save. The statistics call gets
                // templateId and templateName straight from mId and title.
                if (saved) {
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    Properties properties=new Properties();
                    properties.setProperty("templateId",mId);
                    properties.setProperty("templateName",title);
                    if (!TextUtils.isEmpty(templateCome)){
                        properties.setProperty("templateCome",templateCome);
                        Log.d(TAG, "onPostExecute:templateCome= "+templateCome);
                    }
                    properties.setProperty("OS", SystemUtil.getSystemVersion());
                    properties.setProperty("model", SystemUtil.getSystemModel());
                    properties.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
                    properties.setProperty("operator", ""+ SystemUtil.getOperatorType(ViedoMakeActivity.this));
                    // Both sides of this comparison are the same literal, so isTest is always "0".
                    if ("http://api.example/app".equals("http://api.example/app")) {
                        properties.setProperty("isTest", "0");
                    }else {
                        properties.setProperty("isTest", "1");
                    }
                    StatService.trackCustomKVEvent(ViedoMakeActivity.this,"Draft_Count",properties);


                } else {
                    Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                hideWaitDialog();
                // The activity finishes whether the save worked or not, so a failed save also
                // closes the editor.
                finish();
            }
        }).execute("1");
    }

    /**
     * *
     * 丢弃草稿：删除图片、草稿记录和模板文件
     */
    private void disCard(final int key) {
        new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public String doOnBack(String args) {
                // Draft rows and copied images exist only for a saved draft; with no draft id only
                // the template media file is removed.
                if (mDraftboxId != -1) {
                    Log.d(TAG, "dradtid:" + mDraftboxId);
                    for (MetaDataBean.MaterialsBean model : mMaterials) {
                        if (model.isAdded() && model.getType().equals("image")) {
                            File file = new File(model.getLocalImgPath());
                            if (file.exists()) file.delete();
                        }
                    }
                    DBManager dbManager = DBManager.getInstance(getApplication());
                    // The same draft id deletes both the draft row and its material rows.
                    dbManager.delete("draftbox", mDraftboxId);
                    dbManager.delete("material", mDraftboxId);
                }
                //媒体文件
                File file = new File(mFilepath);
                if (file.exists()) file.delete();
                return null;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() {
                // A key of 0 cleans up but keeps the activity open; any other key also finishes
                // it.
                if (key != 0) {
                    finish();
                }
            }
        }).execute("1");
    }

}
