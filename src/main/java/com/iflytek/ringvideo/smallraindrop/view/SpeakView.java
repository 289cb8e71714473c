/*
 * Shows a horizontal list of TTS anchors fetched over HTTP plus a separate default-anchor tile,
 * and previews the chosen voice by synthesizing a short text through a DubbingViewManager. setData
 * parses the saved and template dubbing JSON, seeds the current anchor from the template's first
 * clip, then loads the anchor list. initAnchorChoseState preselects the saved anchor once the list
 * arrives. A click on an item or on the default tile sets curAnchorIndex and curDownloadBean, then
 * calls ComposeTts. ComposeTts's download callbacks drive showView, which switches the selection
 * mark between a loading GIF or flag and a finished check; isDownloading blocks new syntheses
 * meanwhile.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.SpeakAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.DubbingBean;
import com.iflytek.ringvideo.smallraindrop.bean.SpeakBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.manager.DubbingDownloadManager;
import com.iflytek.ringvideo.smallraindrop.manager.DubbingViewManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.AbsDubbing;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnAnchorDownloadedListener;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.OnPlayListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SpeakView extends LinearLayout implements AbsDubbing{
    private RecyclerView mAanchorRrecycleview;
    private Context mContext;
    private RelativeLayout mDefaultAnchorView;
    private String TAG = "SpeakView";
    private SpeakAdapter speakadapter;
    private DubbingViewManager mDubbingViewManager;//配音管理
    /**
     * Created on the constructing thread, so it posts to that thread's looper; every UI update
     * from network or download callbacks goes through it.
     */
    private Handler hander = new Handler();
    /**
     * Anchor list shown by the adapter; it is cleared and refilled in place in
     * initAnchorChoseState rather than reassigned.
     */
    private List<SpeakBean.ResultBean> totalspeaklist = new ArrayList<>();;//所有主播集合
    private List<SpeakBean.ResultBean> result;//网络请求返回的集合
    /**
     * -1 stands for the default anchor tile; any other value is a position in totalspeaklist.
     */
    private int curAnchorIndex = -1; //当前选中的主播索引
    private DubbingBean dubbingData;//保存的备份
    private DubbingBean templatedubbingData; //模板配音备份
    /**
     * True from the start of ComposeTts until onDownloaded; while set, both clicks and ComposeTts
     * only show a toast.
     */
    private boolean isDownloading;
    /**
     * Anchor id and speaking rate used for synthesis and returned by getSpeakId and getSpeed; it
     * is replaced by setData, by either click handler and by initAnchorChoseState.
     */
    private DubbingDownloadManager.DownloadBean curDownloadBean; //当前选中的主播下载结构体
    private ImageView default_select;
    /**
     * Read only once, in initView, where it seeds curDownloadBean together with speakspeed.
     */
    private String speakno;
    private int speakspeed;

    public void setSpeakno(String speakno) {
        this.speakno = speakno;
    }

    public void setSpeakspeed(int speakspeed) {
        this.speakspeed = speakspeed;
    }

    public SpeakView(Context context) {
        super(context);
        initView(context);
    }

    public SpeakView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeakView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }



    /**
     * Inflates dubbing_view into this layout and attaches the adapter to a horizontal
     * RecyclerView. It then wires the item and default-tile click handlers, which both end in
     * ComposeTts.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.dubbing_view, this, true);
        mAanchorRrecycleview = (RecyclerView) findViewById(R.id.anchor_recycleview);
        LinearLayoutManager laymanager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        mAanchorRrecycleview.setLayoutManager(laymanager);
        mDefaultAnchorView = (RelativeLayout) findViewById(R.id.defaultanchorview);
        default_select = (ImageView) findViewById(R.id.anchorselected);
        speakadapter = new SpeakAdapter(mContext,totalspeaklist);
        mAanchorRrecycleview.setAdapter(speakadapter);
        mDubbingViewManager = new DubbingViewManager();
        speakadapter.setOnItemClickListener(new SpeakAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick:isDownloading= " + isDownloading);
                // A click during synthesis is dropped before curAnchorIndex changes, so the
                // progress mark keeps pointing at the anchor being synthesized.
                if (isDownloading) {
                    Log.d(TAG, "onItemClick:正在合成 ");
                    Toast.makeText(mContext, "正在合成，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before ComposeTts so the posted showView calls mark this position.
                curAnchorIndex = position;
                //点击了主播
                Intent intent = new Intent();
                intent.setAction("com.iflytek.vrsp.video.ACTION_CLICK_ANCHOR");
                intent.putExtra("msg", "点击了主播");
                getContext().sendBroadcast(intent);
                String audioUrl = totalspeaklist.get(position).getIntroAudioUrl();
                if (curAnchorIndex < totalspeaklist.size()) {
                    Log.d(TAG, "onItemClick: no=" + totalspeaklist.get(position).getNo());
                }
                //开始下载
                curDownloadBean = new DubbingDownloadManager.DownloadBean(totalspeaklist.get(position).getNo(),totalspeaklist.get(position).getDefaultSpeakRate());
                // The text is the anchor's name prefixed with a fixed character; the intro audio
                // URL is passed in the speakId parameter, and speed -1 keeps the anchor's own rate.
                ComposeTts("空"+totalspeaklist.get(position).getName(), null, -1, false, audioUrl);
                // Hides the soft keyboard with this view's window token after starting the
                // preview.
                InputMethodManager imm =  (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SpeakView.this.getWindowToken(), 0); //强制隐藏键盘
            }
        });
        if(curAnchorIndex<totalspeaklist.size()){
            Log.d(TAG, "onItemClick: no=" + speakno);
        }
        // Until setData or a click replaces this bean, getSpeakId and getSpeed return the speakno
        // and speakspeed values held at this point.
        curDownloadBean = new DubbingDownloadManager.DownloadBean(speakno,speakspeed);
        InputMethodManager imm =  (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0); //强制隐藏键盘
        mDefaultAnchorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloading) {
                    Toast.makeText(mContext, "正在合成，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Returning to -1 makes showView clear every item mark and show the default tile
                // instead.
                curAnchorIndex = -1;
                //选择默认主播
                Intent intent = new Intent();
                intent.setAction("com.iflytek.vrsp.video.ACTION_CLICK_ANCHOR");
                intent.putExtra("msg", "点击了主播");
                getContext().sendBroadcast(intent);

                //默认主播ID以及语速,并且开始合成语音
                if (templatedubbingData != null) {
                    // Takes the anchor and speed from the template's first clip, so the template
                    // must hold at least one clip; without a template the previous bean is reused.
                    curDownloadBean = new DubbingDownloadManager.DownloadBean(templatedubbingData.getClips().get(0).getAnchor(), templatedubbingData.getClips().get(0).getSpeed());
                }
                // defaultAnch is true and no intro audio URL is given, so the manager synthesizes
                // this fixed text for the default voice.
                ComposeTts("我是默认主播", null, -1, true, null);
                InputMethodManager imm =  (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SpeakView.this.getWindowToken(), 0); //强制隐藏键盘
            }
        });


    }

    /*获取发音人ID*/
    public String getSpeakId() {
        // Returns null when no anchor has been chosen yet; getSpeed below returns 0 in the same
        // case.
        if (curDownloadBean != null) {
            return curDownloadBean.getAnchorId();
        }
        return null;
    }

    /*获取语速*/
    public int getSpeed() {
        if (curDownloadBean != null) {
            return curDownloadBean.getDefaultSpeakRate();
        }
        return 0;
    }

    /**
     * Both strings are parsed into DubbingBean. The saved one is only compared with the template
     * later, in initAnchorChoseState, and the anchor list is requested on every call.
     */
    public void setData(String dubbingData, String templateData) {
        this.dubbingData = JsonUtil.fromJson(dubbingData, DubbingBean.class);
        templatedubbingData = JsonUtil.fromJson(templateData, DubbingBean.class);
        if (templatedubbingData != null) {
            // Selects the template anchor at once, so a preview before the list arrives uses the
            // template voice.
            curDownloadBean = new DubbingDownloadManager.DownloadBean(templatedubbingData.getClips().get(0).getAnchor(), templatedubbingData.getClips().get(0).getSpeed());
        }
        initspeak();

    }

    private void initspeak() {
        String url = Constant.GETSPEAKERS;
        Log.d(TAG, "initspeak: url="+url);
        // The list is fetched with GET from Constant.GETSPEAKERS; nothing is handled on error.
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }
            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse:加载主播 s=" + s);
                if(s!=null) {
                    SpeakBean speakbean = JsonUtil.fromJson(s, SpeakBean.class);
                    // Only a response whose code is "0000" replaces result and triggers the
                    // preselection; any other code leaves the list as it was.
                    if ("0000".equals(speakbean.getCode())) {
                         result = speakbean.getResult();
                        initAnchorChoseState();
                    }
                }
            }
        });
    }

    //初始化，选中默认主播
    public void initAnchorChoseState() {
        // Posted through hander so the list and views are changed on the handler's thread,
        // whatever thread delivered the response.
        hander.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: ");
                // The destroyed flag is set in onDetachedFromWindow, so a response that arrives
                // after detach changes nothing.
                if (mDubbingViewManager == null || mDubbingViewManager.isDestory()) {
                    // 这里加一层判断，解决如果有界面已经销毁，这里是异步加载，要做取消的操作。
                    return;
                }
                boolean isDefaultChosen = true;
                // The default tile stays chosen unless both beans exist and their first-clip
                // anchors differ, for example saved "A" against template "B"; both beans then need
                // at least one clip.
                if (dubbingData != null && templatedubbingData != null && !dubbingData.getClips().get(0).getAnchor().equals(templatedubbingData.getClips().get(0).getAnchor())) {
                    //如果当前选中的主播，跟默认选中的主播不一样
                    isDefaultChosen = false;
                }
                // A null result, when no successful response has come yet, keeps the current list
                // but still applies the selection below.
                if (result != null) {
                    totalspeaklist.clear();
                    totalspeaklist.addAll(result);
                    speakadapter.notifyDataSetChanged();
                    Log.d(TAG, "size= " +totalspeaklist.size());
                }
                if (!isDefaultChosen) {
                    //说明选中的是其他主播
                    default_select.setVisibility(View.INVISIBLE);
                    // Looks for the saved anchor's id. For "A" found at position 2, the adapter
                    // marks 2, curAnchorIndex becomes 2 and the bean takes that entry's no and
                    // default rate. If no entry matches, the index and bean keep their earlier
                    // values.
                    for (int i = 0; i < totalspeaklist.size(); i++) {
                        Log.d(TAG, "initView: i=" + i);
                        String anchoris = totalspeaklist.get(i).getNo();
                        Log.d(TAG, "initView: 主播列表anchoris=" +anchoris);
                        if (anchoris.equals(dubbingData.getClips().get(0).getAnchor())) {
                            Log.d(TAG, "initView:equals " +i);
                            //选中Adapter
                            speakadapter.setI(i);
                            curAnchorIndex = i;
                            break;
                        }
                    }
                    // The adapter is set to the finished state even when no entry matched.
                    speakadapter.setComplete(true);
                    // Guards against the -1 left when no match was found before the bean is
                    // rebuilt from the list.
                    if (curAnchorIndex < totalspeaklist.size() && curAnchorIndex != -1) {
                        curDownloadBean = new DubbingDownloadManager.DownloadBean(totalspeaklist.get(curAnchorIndex).getNo(),totalspeaklist.get(curAnchorIndex).getDefaultSpeakRate());
                    }
                } else {
                    //设置默认主播选中
                    default_select.setVisibility(View.VISIBLE);
                }
                speakadapter.notifyDataSetChanged();
            }
        });
    }

    // 显示view，传入主播索引，根据主播索引显示选中
    private void showView(final int curAnchorIndex, final boolean isComplete) {
            // Default tile case: every item loses its in-progress flag and the tile carries the
            // mark instead.
            if (curAnchorIndex == -1) {
                for(int i=0;i<totalspeaklist.size();i++){
                        totalspeaklist.get(i).setShowGou(false);
                }
                speakadapter.setComplete(false);
                speakadapter.notifyDataSetChanged();
                default_select.setVisibility(View.VISIBLE);
                // A finished synthesis shows the static check; during synthesis the tile shows the
                // animated downloadanchor GIF, cached from source by Glide.
                if (isComplete) {
                    default_select.setImageResource(R.drawable.anchor_check);
                } else {
                    Glide.with(mContext).load(R.drawable.downloadanchor).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(default_select);
                }
            } else {
                // Only the selected position gets setI. Its showGou is true while synthesizing and
                // false when done, and setComplete follows the same state. Every other item has
                // showGou cleared, so one mark at most is shown.
                for (int i = 0; i < totalspeaklist.size(); i++) {
                    if(i == curAnchorIndex){
                        speakadapter.setI(curAnchorIndex);
                        if(isComplete) {
                            totalspeaklist.get(i).setShowGou(false);
                            speakadapter.setComplete(true);
                        }else{
                            totalspeaklist.get(i).setShowGou(true);
                            speakadapter.setComplete(false);
                        }
                    }else{
                        totalspeaklist.get(i).setShowGou(false);
                    }
                }
                // The default mark is hidden for any non -1 index, even one past the list end,
                // where no item is marked.
                default_select.setVisibility(View.INVISIBLE);
                speakadapter.notifyDataSetChanged();
            }
    }



    /**
     * //生成语音
     *
     * @param text         文本
     * @param listener     播放监听
     * @param speed        语速
     * @param defaultAnch  是否默认发音人
     * @param speakId      主播介绍音频地址
     */
    @Override
    public void ComposeTts(final String text, final OnPlayListener listener, final int speed, final boolean defaultAnch, final String speakId) {
        Log.d(TAG, "ComposeTts:isDownloading= " + isDownloading);
        if (isDownloading) {
            Toast.makeText(mContext, "正在合成，请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }
        isDownloading = true;
        // The flag is set before ttsPreview so a second click during synthesis is rejected; only
        // onDownloaded clears it, so if that callback never fires, every later ComposeTts, item
        // click and default click is refused.
        // -1 keeps the anchor's own rate; another speed is the one this voice is made with.
        DubbingDownloadManager.DownloadBean downloadBean = speed == -1 || curDownloadBean == null ? curDownloadBean
                : new DubbingDownloadManager.DownloadBean(curDownloadBean.getAnchorId(), speed);
        // The view's hashCode is passed as the caller id; getCurEdit returns the manager's current
        // hashcode for comparison with it.
        mDubbingViewManager.ttsPreview(mContext, text, false, defaultAnch, speakId, listener, new OnAnchorDownloadedListener() {
            @Override
            public void onDownloadBegin() {
                hander.post(new Runnable() {
                    @Override
                    public void run() {
                        // curAnchorIndex is the field read when the Runnable runs, not the value
                        // at the time ComposeTts was called.
                        showView(curAnchorIndex, false);
                    }
                });
            }

            @Override
            public void onDownloaded(boolean success, String path) {
                // Cleared here, on the callback's thread, before the posted UI update, so a new
                // click is accepted as soon as this returns.
                isDownloading = false;
                Log.d(TAG, "onDownloaded: ");
                hander.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both success and failure lead to the finished mark; success and path are
                        // not read.
                        showView(curAnchorIndex, true);
                    }
                });
            }
        }, downloadBean, hashCode());
    }

    @Override
    public void pausePlay() {
        // These pass-throughs check mDubbingViewManager for null, though initView always creates
        // it.
        if (mDubbingViewManager != null) {
            mDubbingViewManager.pause();
        }
    }

    @Override
    public boolean isPlay(){
        if(mDubbingViewManager!=null) {
           return mDubbingViewManager.isPlaying();
        }else{
            return false;
        }
    };
    @Override
    public boolean isloading(){
        return isDownloading;
    }
    @Override
    public int getCurEdit() {
        // Returns -1 only when there is no manager.
        return mDubbingViewManager != null ? mDubbingViewManager.getCurHashcode():-1;
    }

    @Override
    public void stop() {
        if (mDubbingViewManager != null) {
            mDubbingViewManager.stop();
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window marks the dubbing view as not visible and stops playback; VISIBLE only
        // sets the flag back and does not resume.
        if (visibility == GONE || visibility == INVISIBLE) {
            mDubbingViewManager.setDubbingViewVis(false);
            stop();
        }
        if (visibility == VISIBLE) {
            mDubbingViewManager.setDubbingViewVis(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears the destroyed flag so that reattaching after a detach lets posted list updates
        // apply again.
        mDubbingViewManager.setDestory(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sets the flag that initAnchorChoseState checks, so updates posted after detach are
        // skipped.
        mDubbingViewManager.setDestory(true);
    }
}
