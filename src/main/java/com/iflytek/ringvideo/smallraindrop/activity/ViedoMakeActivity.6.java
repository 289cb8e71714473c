package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.DubbingComPoseListAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateTextBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.dialog.WaitDialog;
import com.iflytek.ringvideo.smallraindrop.listener.AsyncListener;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.AsyncTaskUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.system.Logging;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnPlayListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑界面
 * 视频材料集合，可编辑文本，图片替换，音频选择设置
 */


public class ViedoMakeActivity extends Activity implements PayListener, ScaleImageListener {
    private RelativeLayout mScaleLyaout;
    private ImageView mScaleImg;
    private String exampletvString;
    private WaitDialog waitDialog;//加载动画
    private boolean buttonflag;
    String orderId;
    String extraInfo;
    UpLoad.Item uploadItem = null;
    private int from;
    private OnPlayListener playListener;
    private boolean isDestory;
    private String mBaseUrl;
    private DubbingComPoseListAdapter mComPoseListAdapter;
    private long mDraftboxId;
    private String mFilepath;
    private String mId;
    private String version;
    private List<MetaDataBean.MaterialsBean> materials;
    private ArrayList<MetaDataBean.MaterialsBean> mMaterials = new ArrayList<>();
    private List<String> urllist = new ArrayList<>();
    private List<String> spliteUtils = new ArrayList<>();
    private int playindex = -1;
    private LottieAnimationView playimage;
    private TextView testbgm;
    private EditText textexample;
    private String TAG = "ViedoMakeActivity";

    @Override
    public void onScale(float scale, String url) {
        mScaleLyaout.setVisibility(View.VISIBLE);
        Point point = DisplayUtils.getScreenSize(this);
        Log.d(TAG, "onScale");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(point.y, (int) (point.y * scale));
        Glide.with(AbAppUtil.getApplication()).load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mScaleImg);

    }


    /**
     * Reads the file at mFilepath off the main thread, then parses it in a second background task;
     * the passed-in arguments are never used for the path.
     */
    class ReadThread extends AsyncTask {

        private ReadThread() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String result = readFile((String[]) objects);
            return result;

        }

        @Override
        protected void onPostExecute(Object o) {
            loadMaterials((String) o);
        }

        /**
         * Returns null when the file does not exist and an empty or partial string if reading
         * throws; line breaks are dropped, so the JSON arrives as one line.
         */
        protected String readFile(String... strings) {
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            StringBuilder sbJson = new StringBuilder();
            String line;

            try {
                final File file = new File(mFilepath);
                if (!file.exists()) return null;
                else Log.d(TAG, "file.exists()");
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);
                while ((line = br.readLine()) != null) {
                    sbJson.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "fis error:" + e.getMessage());
                }
                if (br != null) try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "br error:" + e.getMessage());
                }
            }
            return sbJson.toString();
        }

        /**
         * Null or empty input skips parsing entirely, so the adapter is not refreshed and the list
         * stays as it was.
         */
        protected void loadMaterials(final String result) {
            if (TextUtils.isEmpty(result)) {
                Log.d(TAG, "s == null");
            } else {
                Log.d(TAG, "json:" + result);
                new AsyncTaskUtil.AsyncThreadTask(new AsyncListener() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public String doOnBack(String json) {
                        MetaDataBean metaDataBean = (MetaDataBean) JsonUtil
                                .fromJson(json, MetaDataBean.class);
                        if (metaDataBean != null) {
                            materials = metaDataBean.getMaterials();
                            if (materials != null) {

                                File image = null;
                                DBManager manager = DBManager.getInstance(getApplication());
                                ArrayList<TemplateTextBean> textList = null;
                                // Saved texts are loaded only for drafts, so in every other mode
                                // the text-matching step below is skipped.
                                if(from==1)textList = manager.getTextBeans(mDraftboxId);
                                for (MetaDataBean.MaterialsBean materialBean : materials) {
                                    // The image path depends on the mode. With a draft id the name
                                    // is APPIMAGEDIR + mId + draft id + source + ".jpg". Otherwise
                                    // version "1.0" inserts the template name before the source,
                                    // and any other version uses the source alone. version must be
                                    // non-null here in modes 0 and 1.
                                    if (from == 1) {//草稿箱
                                        if (mDraftboxId != -1) {
                                            image = new File(Constant.APPIMAGEDIR + mId + mDraftboxId + materialBean.getSource() + ".jpg");
                                        } else {
                                            if (version.equals("1.0")) {
                                                image = new File(Constant.APPIMAGEDIR + metaDataBean.getName() + materialBean.getSource() + ".jpg");
                                            } else {
                                                image = new File(Constant.APPIMAGEDIR  + materialBean.getSource() + ".jpg");
                                                Log.d(TAG, "doOnBack: local="+image.getAbsolutePath());
                                            }

                                        }
                                    } else if (from == 0) {//本地

                                        if (version.equals("1.0")) {
                                            image = new File(Constant.APPIMAGEDIR  + metaDataBean.getName() + materialBean.getSource() + ".jpg");
                                        } else {
                                            image = new File(Constant.APPIMAGEDIR  + materialBean.getSource() + ".jpg");
                                        }
                                    }
                                    // Only in draft mode does an existing image file on disk mark
                                    // an image slot as filled.
                                    if (from == 1 && materialBean.getType().equals("image")) {
                                        if (image.exists()) {
                                            materialBean.setAdded(true);
                                            materialBean.setImageadded(true);

                                        }
                                    }
                                    if (materialBean.getType().equals("text")) {
                                        if (textList != null && textList.size() > 0) {
                                            // All saved texts are scanned without stopping, so if
                                            // two share a source the last match wins.
                                            for (TemplateTextBean textBean : textList) {
                                                if (textBean.getSource().equals(materialBean.getSource())) {
                                                    materialBean.setText(textBean.getResource());
                                                    materialBean.setAdded(true);
                                                    materialBean.setId(textBean.getId());

                                                }
                                            }

                                        }
                                    }

                                    // Outside draft mode and mode 2, the template's own replace
                                    // value becomes the slot text. String concatenation turns any
                                    // non-null value into text.
                                    if ( from != 2&&from != 1) {
                                        if (materialBean.getReplace() != null) {
                                            materialBean.setText(materialBean.getReplace() + "");
                                            materialBean.setAdded(true);
                                        }
                                    }
                                    if(image!=null) {
                                        materialBean.setLocalImgPath(image.getAbsolutePath());
                                    }
                                    // Saves the bare edit_ref name before it is overwritten.
                                    // Running this loop twice on the same beans would prefix
                                    // mBaseUrl a second time.
                                    materialBean.setEditImageName(materialBean.getEdit_ref());
                                    materialBean.setEdit_ref(mBaseUrl + materialBean.getEdit_ref());
                                }

                                // Clears and refills the list in place, so the adapter holding
                                // this list keeps a valid reference.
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
                        if(mMaterials.size()>0){
                        }
                        mComPoseListAdapter.notifyDataSetChanged();
                    }
                }).execute(result);
            }
        }

    }
    /**
     * Creates the dialog once and reuses it. It can be cancelled with back, but not by touching
     * outside it.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(ViedoMakeActivity.this);
            waitDialog.setCancelable(true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
        waitDialog.startAnimation();
    }
    private void hideWaitDialog() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.stopAnimation();
                waitDialog.dismiss();
            }
        }
    }
    private MediaPlayer bgmmediaPlayer;
    private boolean iserror = false;//bgm播放错误
    private boolean isPlaying = false;//语音是否正在播放
    /**
     * The prepared listener set here is replaced in startbgmplay before any prepare is started.
     */
    private void initBgmMedia() {
        bgmmediaPlayer = new MediaPlayer();
        //设置声音流的类型
        bgmmediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        bgmmediaPlayer.setOnPreparedListener(new MyPreparedListener(0));

    }

    /**
     * The listeners are attached after prepareAsync. This works because the callbacks arrive later
     * through the player's looper, not synchronously.
     */
    private void startbgmplay(String path) {
        if (path != null) {
            try {
                bgmmediaPlayer.reset();
                bgmmediaPlayer.setDataSource(path);
                bgmmediaPlayer.prepareAsync();
                bgmmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG, "onCompletion: 背景音播放完成");
                        // Restarts the track on completion to loop it, unless an error has been
                        // recorded. iserror is never reset, so after one error the track stops
                        // looping for the rest of the activity's life.
                        if (!iserror)
                            bgmmediaPlayer.start();
                    }
                });
                bgmmediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (playListener != null&&!isDestory)playListener.onBegin();
                        Logging.d(TAG, "-------DURATION 开始播放背景音:");
                        mp.start();
                    }
                });
                bgmmediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d(TAG, "onError: 背景音播放失败");
                        iserror = true;
                        // Returning false makes MediaPlayer also call the completion listener,
                        // which the iserror flag above stops from restarting.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MediaPlayer mediaPlayer;


    private void initMedia() {
        mediaPlayer = new MediaPlayer();
        //设置声音流的类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MyPreparedListener(0));
    }

    /**
     * Plays the urllist entries in order, with playindex pointing at the current one. The entry
     * "_" acts as a stop marker that ends the run early.
     */
    private void startplay(String path) {
        if (path != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();


                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        isPlaying = false;
                        // Example: with 3 entries and playindex 1, entry 2 plays next; with
                        // playindex 2, the run is finished and everything resets.
                        if (playindex + 1 < urllist.size()) {
                            if (urllist.get(playindex + 1).equals("_")) {
                                Log.d(TAG, "onCompletion: stop");
                                mediaPlayer.stop();
                                if(bgmmediaPlayer!=null)bgmmediaPlayer.stop();
                                buttonflag = false;
                            } else {
                                playindex++;
                                isPlaying = true;
                                Log.d(TAG, "onCompletion:playindex= " + playindex);
                                startplay(urllist.get(playindex));

                            }
                        } else {

                            Log.d(TAG, "onCompletion: 全部播放完成");
                            hideWaitDialog();
                            // Puts playback back at its idle state, sets the button back to "试听",
                            // and recolours the whole example text grey.
                            playindex = -1;
                            isPlaying = false;
                            mediaPlayer.stop();
                            bgmmediaPlayer.stop();
                            testbgm.setText("试听");
                            Drawable drawable = getResources().getDrawable(R.drawable.testtts);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            testbgm.setCompoundDrawables(null, null, drawable, null);
                            playimage.setVisibility(View.GONE);
                            buttonflag = false;
                            SpannableStringBuilder builder = new SpannableStringBuilder(exampletvString);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff323232"));
                            builder.setSpan(foregroundColorSpan, 0, exampletvString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textexample.setText(builder);
                        }
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        hideWaitDialog();
                        // Playback starts only while buttonflag is set, so clearing it before
                        // preparing finishes cancels the segment silently.
                        if (buttonflag == true) {
                            Logging.d(TAG, "-------DURATION 开始播放playindex:" + playindex);
                            SpannableStringBuilder builder = new SpannableStringBuilder(exampletvString);
                            // Highlights from the start of the text through the current segment,
                            // using the first occurrence of that segment's text. spliteUtils must
                            // stay index-aligned with urllist. If a segment is not found, indexOf
                            // returns -1, so only the first few characters get coloured.
                            int startindex = exampletvString.indexOf(spliteUtils.get(playindex));
                            int endindex = startindex + spliteUtils.get(playindex).length()
                                    ;

                            // The span end is endindex + 1, which takes in one character after the
                            // segment, probably its punctuation. Near the end of the text the span
                            // is capped at the full length so it stays in range.
                            if (endindex + 1 < exampletvString.length()) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff009DFF"));
                                builder.setSpan(foregroundColorSpan, 0, endindex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                textexample.setText(builder);

                            } else {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff009DFF"));
                                builder.setSpan(foregroundColorSpan, 0, exampletvString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                textexample.setText(builder);
                            }

                            mp.start();
                            isPlaying = true;

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Starts the speech player when either player finishes preparing, then seeks if a positive
     * position was given; both players are always created with 0, so no seek happens.
     */
    final class MyPreparedListener implements MediaPlayer.OnPreparedListener {
        private int playPosition;

        public MyPreparedListener(int playPosition) {
            this.playPosition = playPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {

            // This always starts mediaPlayer, not the mp that was passed in, even when the
            // listener is attached to the background player.
            mediaPlayer.start();
            if (playPosition > 0) {
                mediaPlayer.seekTo(playPosition);
            }
        }
    }

     MyAnchorClickReceview anchorClickReceiver;

}
