/*
 * Backs a grid of dubbing materials in which each item is either a text slot, edited through a
 * custom input widget with a live length counter, or an image slot, filled by picking a picture
 * and cropping it. getView inflates one layout for both kinds and toggles which sub-views show. It
 * also records the item in contentMap, marks the row named by the first dubbing index as the
 * dubbing line, binds click listeners and attaches a fresh text watcher. Picking and cropping span
 * two activity results: a click stores mCurPos and mCurVh, the picker returns with request code 2,
 * UCrop is launched on the chosen image, and the crop result is drawn into the stored holder. The
 * index list, dubbing text and speaker settings are read inside getView, so changes take effect on
 * the next redraw.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.MetaDataBean;
import com.iflytek.ringvideo.smallraindrop.enevt.Datavent;
import com.iflytek.ringvideo.smallraindrop.listener.ActivityResultListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbFileUtil;
import com.iflytek.ringvideo.smallraindrop.view.DubbingEditTxt;
import com.iflytek.ringvideo.smallraindrop.view.NoScrollGridView;
import com.iflytek.ringvideo.smallraindrop.view.viewlisten.AbsDubbing;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ALL")
/**
 * 配音编辑
 */
public class DubbingComPoseListAdapter extends ArrayAdapter<MetaDataBean.MaterialsBean> implements ActivityResultListener {
    private static final String TAG = DubbingComPoseListAdapter.class.getSimpleName();
    private ScaleImageListener mScaleImageListener;
    /**
     * Index of the row last touched or clicked. getView gives focus to that row's input, and
     * onActivityResult writes results to getItem(mCurPos). It starts at 0, so the first row gets
     * focus on the first draw.
     */
    private int mCurPos = 0;
    /**
     * getItemViewType compares item types with this value and with IMAGE_TYPE; every type other
     * than "image" ends up as TEXT.
     */
    private static final String TEXT_TYPE = "type";
    private static final String IMAGE_TYPE = "image";
    private static final int TEXT = 0;
    private static final int IMAGE = 1;
    /**
     * Overwritten each time an image row is bound, so these hold the size of the image row bound
     * most recently; the enlarge click listener divides them.
     */
    private int imageW;//图片宽
    private int imageH;//图片高
    /**
     * Holder of the row that started a pick, crop, replace or delete; onActivityResult and
     * checkTextLength draw into it.
     */
    private ViewHolder mCurVh;
    private Activity mContext;
    private List<MetaDataBean.MaterialsBean> dataList;
    /**
     * Keyed by adapter position, filled on a row's first bind and on every text change; getView
     * only checks it for null.
     */
    private HashMap<Integer, MetaDataBean.MaterialsBean> contentMap = new HashMap<>();//这个map是为了保存配音坐标以及文字
    private boolean ischangetex = false;//是否变化文本
    int position = 0;
    private int index;

    private LayoutInflater mInflater;
    private String text; //提示语
    /*
     * 标记是否已经提示过。
     */
    private boolean isMaxed = false;
    private Handler handler;

    private Handler handler2;

    private volatile int len;
    private String edittext;

    /**
     * Rebuilt on every getView call by parsing dubindexlist; the stored values are 1-based row
     * numbers, so the matching row is value minus one.
     */
    ArrayList<Integer> dubbingPositions;//存储原始配音下标的集合
    View firstView;
    private String dubbtext;
    private AbsDubbing absDubbing;
    MetaDataBean.MaterialsBean currentItem;
    private int dubbingpos;
    private ArrayList<String> dubindexlist;

    private String max;
    private String min;
    private String currentText;
    private NoScrollGridView listView;
    private String dubbingspeakno;
    private int defaultSpeakRate;
    /**
     * Used with String.contains on single characters, so every listed character counts, including
     * the brackets and backslash; both ASCII and full-width punctuation are listed.
     */
    String illegalChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
    /**
     * The int is passed on to ArrayAdapter, but getView inflates its own layout. text is a format
     * string later filled with the item's min and max.
     */
    public DubbingComPoseListAdapter(Activity context, int i, List<MetaDataBean.MaterialsBean> data, NoScrollGridView listView) {
        super(context, i, data);
        this.mContext = context;
        this.dataList = data;
        mInflater = LayoutInflater.from(mContext);
        text = getContext().getResources().getString(R.string.inputhit);
        this.listView = listView;

    }


    public void setScaleImageListener(ScaleImageListener mScaleImageListener) {
        this.mScaleImageListener = mScaleImageListener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHandler2(Handler handler2) {
        this.handler2 = handler2;

    }

    public void setDubindexlist(ArrayList<String> dubindexlist) {
        this.dubindexlist = dubindexlist;
    }

    public ArrayList<String> getDubindexlist() {
        return dubindexlist;
    }
    public void setDubbingManager(AbsDubbing absDubbing) {
        this.absDubbing = absDubbing;
    }
    /**
     * Stored and handed to every row's input widget in getView, which calls setDubbing on each
     * bind.
     */
    public void setDubbingManager(String dubbingspeakno,int defaultSpeakRate) {
        this.dubbingspeakno=dubbingspeakno;
        this.defaultSpeakRate=defaultSpeakRate;


    }
    public void setDubbtext(String dubbtext) {
        this.dubbtext = dubbtext;
    }

    public String getDubbtext() {
        return dubbtext;
    }
    @Override
    public MetaDataBean.MaterialsBean getItem(int position) {

        return dataList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Both types inflate the same layout, so a recycled view can come from either kind and has
        // to have all of its visibilities reset on bind.
        return 2;
    }

    @Override
    public int getItemViewType(int pos) {
        MetaDataBean.MaterialsBean item = getItem(pos);
        String type = item.getType();
        if (TEXT_TYPE.equals(type)) {
            return TEXT;
        }
        return ((IMAGE_TYPE.equals(type)) ? IMAGE : TEXT);
    }

    public View getFirstview() {
        return firstView;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        int itemViewType = getItemViewType(pos);


        currentItem = getItem(pos);

        boolean imageadded = currentItem.isAdded();


        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.dubbing_compose_item, parent, false);
            vh = new ViewHolder();
            vh.relative = (RelativeLayout) convertView.findViewById(R.id.relative);
            vh.orignImg = (ImageView) convertView.findViewById(R.id.orig_img);
            vh.indexTv = (TextView) convertView.findViewById(R.id.index_tv);
            vh.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
            vh.edit_tv = (ImageView) convertView.findViewById(R.id.edit_tv);
            vh.replace_tv = (TextView) convertView.findViewById(R.id.replace_tv);
            vh.delete_tv = (ImageView) convertView.findViewById(R.id.delete_tv);
            vh.input_et = (DubbingEditTxt) convertView.findViewById(R.id.input_et);
            vh.addImg = (ImageView) convertView.findViewById(R.id.add_img);
            vh.number_tv = (TextView) convertView.findViewById(R.id.number_tv);
            vh.bottomLineV = convertView.findViewById(R.id.bottomline);
            vh.topline = convertView.findViewById(R.id.topline);
            vh.number_layout = (RelativeLayout) convertView.findViewById(R.id.number_layout);
            vh.add_layout = (LinearLayout) convertView.findViewById(R.id.add_layout);
            vh.bottomView = convertView.findViewById(R.id.view_bottom);
            vh.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
            vh.replace_anchor = (TextView) convertView.findViewById(R.id.replace_anchor);
            vh.sicselected = (RelativeLayout) convertView.findViewById(R.id.sicselected);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        // Only the first bind of a position stores the item; later binds keep the existing entry.
        if (contentMap.get(pos) == null) {
            contentMap.put(pos, getItem(pos));

        }
        final ViewHolder holderRef = vh;
        vh.input_et.setDubbing(dubbingspeakno,defaultSpeakRate);

        // The bottom spacer shows only under the last row. The bottom line is hidden on the last
        // row, except when the list has a single row.
        if (pos == getCount() - 1) {
            vh.bottomView.setVisibility(View.VISIBLE);

        } else {
            vh.bottomView.setVisibility(View.GONE);
        }

        if (pos == getCount() - 1) {

            vh.bottomLineV.setVisibility(View.INVISIBLE);
        } else {
            vh.bottomLineV.setVisibility(View.VISIBLE);
        }
        if (getCount() == 1) {
            vh.bottomLineV.setVisibility(View.VISIBLE);
        }
        if (pos == 0) {
            vh.topline.setVisibility(View.INVISIBLE);
        } else {
            vh.topline.setVisibility(View.VISIBLE);
        }
        // Reset on every bind because a recycled view may come from the dubbing row that switched
        // tts on.
        vh.input_et.istts(false);

        // A touch makes this row the current one. If the input can scroll, the parent grid is told
        // not to intercept until ACTION_UP, so the drag scrolls the text and not the grid.
        // Returning false lets the EditText still handle the touch.
        vh.input_et.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCurPos = pos;
                index = pos;
                if (v.getId() == R.id.input) {
                    if (canVerticalScroll(holderRef.input_et.getEditText()) == true) {//可以滑动
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }


                }

                return false;
            }
        });
        dubbingPositions = new ArrayList<>();
        dubindexlist = getDubindexlist();
        if (dubindexlist != null && dubindexlist.size() > 0) {
            for (int i = 0; i < dubindexlist.size(); i++) {

                dubbingpos = Integer.parseInt(dubindexlist.get(i));
                Log.d(TAG, "getView: dubbingpos=" + dubbingpos);
                dubbingPositions.add(dubbingpos);
            }
        }

        if (dubbingPositions != null) {
            for (int i = 0; i < dubbingPositions.size(); i++) {

                // Each pass compares pos with the first entry. With an entry of "3", the row at
                // pos 2 switches its input to tts mode, hides its number area and bottom line, and
                // its item takes the dubbing text and is flagged added.
                if (pos == dubbingPositions.get(0) - 1) {
                    vh.input_et.istts(true);
                    Log.d(TAG, "getView: pos=" + pos);
                    Log.d(TAG, "getView: dubposlist.get(0) - 1=" + (dubbingPositions.get(0) - 1));
                    vh.bottomLineV.setVisibility(View.GONE);
                    vh.relative.setVisibility(View.GONE);
                    vh.indexTv.setText(getDubbtext());
                    Log.d(TAG, "getView: dubbtext=" + getDubbtext());
                    currentItem.setText(getDubbtext());
                    currentItem.setAdded(true);
                }

            }
        }


        switch (itemViewType) {
            case TEXT:
                showText(vh);
                vh.input_et.setTag(currentItem);

                if (contentMap.get(pos) != null) {
                    // Text rows show the item's stored text and a counter such as "12/30"; with no
                    // text the counter reads "0/" plus max.
                    vh.input_et.getEditText().setText(currentItem.getText());
                    if (contentMap.get(pos).getText() != null) {
                        if (currentItem.getText() != null) {
                            vh.number_tv.setText(currentItem.getText().toString().length() + "/" + currentItem.getMax());
                        }
                    } else {
                        vh.input_et.getEditText().setHint("");
                        vh.number_tv.setText("0/" + currentItem.getMax());
                    }
                } else {
                    vh.input_et.getEditText().setHint("");
                    vh.number_tv.setText("0/" + currentItem.getMax());
                }

                break;
            case IMAGE:
                // The crop writes to the same local path each time, so the disk cache is skipped
                // to avoid showing an older crop.
                if (imageadded) {
                    showOprateLayout(vh);
                    Glide.with(getContext()).load(currentItem.getLocalImgPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(vh.selectImg);
                } else {
                    showAddImage(vh);
                }
                // getHeight and getWidth are parsed as ints, so a non-numeric value throws
                // NumberFormatException here.
                imageH=Integer.parseInt(currentItem.getHeight());
                imageW=Integer.parseInt(currentItem.getWidth());

                break;
            default:
                break;
        }


        vh.indexTv.setText(pos + 1 + "");
        max = currentItem.getMax();
        min = currentItem.getMin();

        currentText = vh.input_et.getEditText().getText().toString();

        // Only the current row keeps focus, with the cursor moved to the end of its text; every
        // other rebound row clears focus.
        if (mCurPos == pos) {
            vh.input_et.getEditText().requestFocus();
            vh.input_et.getEditText().setSelection(vh.input_et.getEditText().getText().toString().length());
        } else {
            vh.input_et.getEditText().clearFocus();
        }


        long currentTimeMillis = System.currentTimeMillis();

        setEventListener(vh, pos);
        vh.replace_anchor.setVisibility(View.GONE);

        // Loads the reference image into orignImg through a new target on each bind; on failure
        // the placeholder stays hidden by making the view invisible.
        Glide.with(getContext()).load(currentItem.getEdit_ref())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .placeholder(R.drawable.defaultbackground)
                .error(R.drawable.defaultbackground)

                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        holderRef.orignImg.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        holderRef.orignImg.setVisibility(View.INVISIBLE);
                    }
                });


        // The watcher from this holder's previous binding is detached before a new one bound to
        // this pos is added, so a recycled view never carries two watchers.
        if (vh.textWatch != null) {
            vh.input_et.getEditText().removeTextChangedListener(vh.textWatch);
        }
        vh.textWatch = new MytextWatch(vh, pos);
        vh.input_et.getEditText().addTextChangedListener(vh.textWatch);
        // Row 0's inner layout is kept for getFirstview.
        if (pos == 0) {
            firstView = vh.relative;
            if (firstView != null && convertView != null) {
            }
        }




        return convertView;
    }


    /**
     * EventBus delivers this on a background thread. It writes the dubbing text into the item at
     * the first dubbing index minus one and flags it added, without refreshing any view.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(Datavent datavent) {
        Log.d(TAG, "onEvent: 传过来的= " + datavent.getMesg());
        if (dubbingPositions != null) {
            for (int i = 0; i < dubbingPositions.size(); i++) {
                currentItem = getItem(dubbingPositions.get(0) - 1);
                currentItem.setText(getDubbtext());
                currentItem.setAdded(true);
            }
        }

    }



    /**
     * The content can scroll when its laid-out height differs from the visible height. Example:
     * layout 300, view 200 with 20 of padding, so the extent is 180 and the difference 120; with
     * scrollY 0, 0 < 119 gives true. When the content fits exactly the result is false, and when
     * the difference is negative both tests fail.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    /**
     * Binds the enlarge, edit, replace, delete and add actions for one row. Each action captures
     * this row's position and holder, so a recycled view is rebound on every getView.
     */
    private void setEventListener(final ViewHolder holder, final int position) {

        /*
         * 图片放大的监听
         */
        holder.orignImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mScaleImageListener != null) {
                    // The width-to-height ratio comes from the image fields, e.g. 720 by 1280
                    // gives 0.5625; it is float division, so a zero height yields Infinity or NaN
                    // instead of throwing.
                    float scaleX=(float)imageW/imageH;
                    mScaleImageListener.onScale(scaleX,getItem(position).getEdit_ref());
                }
            }
        });

        holder.edit_tv.setOnClickListener(new View.OnClickListener() {// 图片编辑的监听
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 编辑的监听");
                mCurPos = position;
                mCurVh = holder;
                MetaDataBean.MaterialsBean item = getItem(mCurPos);
                // Crops the image from the stored local Uri back into the item's local file, with
                // the item's width and height as the aspect ratio and the maximum output size.
                Uri uri = Uri.fromFile(new File(item.getLocalImgPath()));
                UCrop.Options options = new UCrop.Options();
                UCrop.of(item.getLocalUri(), uri).
                        withAspectRatio(Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight())).
                        withMaxResultSize(Integer.parseInt(item.getWidth()), Integer.parseInt(item.getHeight())).
                        withOptions(options).start(mContext);
            }
        });

        holder.replace_tv.setOnClickListener(new View.OnClickListener() {// 图片替换的监听
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 替换的监听");
                // checkTextLength runs before mCurPos and mCurVh change, so it trims the text of
                // the row that was current before this click.
                checkTextLength(position, holder);
                mCurPos = position;
                mCurVh = holder;
                selectPicFromAlbum();
            }
        });
        holder.delete_tv.setOnClickListener(new View.OnClickListener() {// 图片删除的监听
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 删除的监听");
                checkTextLength(position, holder);
                mCurPos = position;
                mCurVh = holder;
                final MetaDataBean.MaterialsBean item = getItem(mCurPos);

                // The file is deleted on a plain thread while the row switches back to the add
                // state at once, so the image is cleared before the deletion finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(item.getLocalImgPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }).start();

                mCurVh.selectImg.setImageBitmap(null);
                item.setAdded(false);
                item.setImageadded(false);
                showAddImage(mCurVh);
            }

        });

        holder.add_layout.setOnClickListener(new View.OnClickListener() {//图片添加的监听
            @Override
            public void onClick(View v) {
                checkTextLength(position, holder);
                mCurPos = position;
                mCurVh = holder;
                selectPicFromAlbum();
            }
        });
        // The edit button is hidden on every bind, so its listener is only reachable if another
        // path makes the button visible.
        holder.edit_tv.setVisibility(View.GONE);

    }

    /**
     * dp转px
     *
     * @param context context上下文
     * @param dpValue dp值
     * @return px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest pixel: 10dp at density 2.75 gives 27.5 plus 0.5,
        // truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * FOR: 检查文本的长度
     */
    private void checkTextLength(int pos, ViewHolder holder) {
        if (mCurVh != null) {
            MetaDataBean.MaterialsBean item = getItem(mCurPos);
            String type = item.getType();
            if (type.equals("text")) {
                int len = mCurVh.input_et.getEditText().getText().toString().length();
                int max = Integer.parseInt(item.getMax());

                int min = Integer.parseInt(item.getMin());


                if (len == 0) {// 不做处理。
                } else if (len > max) {
                    Log.d(TAG, "checkTextLength:String hint ");
                    String hint = String.format(text, min, max);
                    mCurVh.input_et.getEditText().setText(mCurVh.input_et.getEditText().getText().toString()
                            .substring(0, max));
                    Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
                    item.setText(mCurVh.input_et.getEditText().getText().toString());
                }
            }
        }
    }

    private void showText(ViewHolder vh) {
        vh.number_layout.setVisibility(View.VISIBLE);

        vh.addImg.setVisibility(View.INVISIBLE);
        vh.add_layout.setVisibility(View.INVISIBLE);
        hideOprateLayout(vh);
    }

    /**
     * The request code 2 is what onActivityResult checks for before it launches the crop.
     */
    private void selectPicFromAlbum() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mContext.startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            MetaDataBean.MaterialsBean item = getItem(mCurPos);
            if (requestCode == 2) {
                Uri uri = data.getData();
                if (uri != null) {
                    item.setLocalUri(uri);
                    Uri fromFile = Uri.fromFile(new File(item.getLocalImgPath()));
                    Log.d(TAG, "onActivityResult:item.getLocalImgPath()= " + item.getLocalImgPath());
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionQuality(50);
                    UCrop.of(item.getLocalUri(), fromFile).
                            withAspectRatio(Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()))
                            .withMaxResultSize(Integer.parseInt(item.getWidth()), Integer.parseInt(item.getHeight())).
                            withOptions(options).start(mContext);
                    Log.d(TAG, "REQUEST_PHOTO uri:" + uri);
                }
            }
            Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ",UCrop.REQUEST_CROP=" + UCrop.REQUEST_CROP);
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                showOprateLayout(mCurVh);
                item.setAdded(true);
                item.setImageadded(true);
                // The memory cache is skipped as well, because the crop output keeps the same path
                // from one crop to the next.
                Glide.with(getContext()).load(resultUri.getPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mCurVh.selectImg);
                Log.d(TAG, "file uri:" + resultUri.getPath());
            }
        }
    }

    /**
     * Saves a bitmap to a path off the main thread and refreshes the list when AbFileUtil reports
     * success.
     */
    class SaveTask extends AsyncTask {
        private Bitmap mbp;
        private String mSavePath;

        public SaveTask(Bitmap bitmap, String filePath) {
            mbp = bitmap;
            mSavePath = filePath;
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            // The params are cast to String[] and passed on, but saveBitmap only uses the bitmap
            // and path given to the constructor.
            return saveBitmap((String[]) params);
        }

        protected Boolean saveBitmap(String... params) {
            return AbFileUtil.saveBtimapToFile(mbp, mSavePath);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSaveResult((Boolean) o);
        }

        protected void handleSaveResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empty image slot: shows only the add prompt and hides the counter and the image actions.
     */
    private void showAddImage(ViewHolder vh) {
        vh.number_layout.setVisibility(View.INVISIBLE);
        vh.addImg.setVisibility(View.VISIBLE);
        vh.add_layout.setVisibility(View.VISIBLE);
        hideOprateLayout(vh);
    }

    /**
     * Filled image slot: shows the picked image with replace and delete and hides the counter and
     * the add prompt; edit stays GONE.
     */
    private void showOprateLayout(ViewHolder vh) {
        vh.number_layout.setVisibility(View.INVISIBLE);
        vh.addImg.setVisibility(View.INVISIBLE);
        vh.add_layout.setVisibility(View.INVISIBLE);

        vh.selectImg.setVisibility(View.VISIBLE);
        vh.sicselected.setVisibility(View.VISIBLE);
        vh.replace_tv.setVisibility(View.VISIBLE);
        vh.edit_tv.setVisibility(View.GONE);// 隐藏编辑按钮

        vh.delete_tv.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the image and its actions; edit uses GONE, the others use INVISIBLE so they keep their
     * space.
     */
    private void hideOprateLayout(ViewHolder vh) {
        vh.selectImg.setVisibility(View.INVISIBLE);
        vh.sicselected.setVisibility(View.INVISIBLE);
        vh.replace_tv.setVisibility(View.INVISIBLE);
        vh.edit_tv.setVisibility(View.GONE);
        vh.delete_tv.setVisibility(View.INVISIBLE);

    }

    /**
     * Caches a row's sub-views on the row's tag, so recycled views skip the findViewById calls.
     */
    static class ViewHolder {

        public RelativeLayout leftLayout;
        public RelativeLayout number_layout;
        public DubbingEditTxt input_et;
        public TextView indexTv;
        public ImageView selectImg;
        public ImageView delete_tv;
        public LinearLayout add_layout;
        public ImageView addImg;
        public ImageView edit_tv;
        public TextView replace_tv;
        public TextView number_tv;
        public ImageView defaultImg;
        public View bottomLineV;
        public View topline;
        public ImageView orignImg;
        public View bottomView;
        private RelativeLayout relative;
        private RelativeLayout sicselected;
        private TextView replace_anchor;
        /**
         * Kept so the next bind of this holder can remove it before adding a new watcher.
         */
        private MytextWatch textWatch;
    }

    /**
     * Bound to one position and holder; getView swaps it on every bind, so it always matches the
     * row's current position.
     */
    class MytextWatch implements TextWatcher {
        private int pos;
        private ViewHolder vh;

        public MytextWatch(ViewHolder viewHolder, int position) {
            this.vh = viewHolder;
            this.pos = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            contentMap.put(pos, getItem(pos));

            len = s.toString().length();
            ischangetex = true;

            MetaDataBean.MaterialsBean reset = (MetaDataBean.MaterialsBean) vh.input_et.getTag();
            int max = 0;
            if (reset.getMax() != null) {
                max = Integer.parseInt(reset.getMax());

            }
            int min = Integer.parseInt(reset.getMin());


            if (len > 0) {
                reset.setAdded(true);
                vh.number_tv.setText("");

                // The last typed character is removed when it is not a digit, a letter or a listed
                // punctuation mark, unless the text contains a space or "~".
                if (!Character.isDigit(s.charAt(len - 1)) && !Character.isLetter(s.charAt(len - 1)) && (!illegalChars.contains(s.charAt(len - 1) + "")) && !s.toString().contains(" ") && !s.toString().contains("~")) {
                    s.delete(len - 1, len);
                }

                // Example: with max 30 and 35 pasted characters, characters 30 to 34 are deleted
                // and the hint is toasted once. isMaxed then stays true while the length stays at
                // 30 and resets once it drops below.
                if (len > max) {
                    s.delete(max, len);
                    if (!isMaxed) {// 判断有无提示过,防止重复提示。
                        if (len > max) {
                            String hint = String.format(text, min, max);
                            Log.d("Viedo", "len>max" + hint);
                            Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                    isMaxed = true;
                } else if (len < max) {
                    isMaxed = false;
                }

            } else {
                isMaxed = false;
                reset.setAdded(false);
            }
            reset.setText(s.toString());

            // The counter is rebuilt from the final text, so after trimming it reads "30/30"
            // rather than the typed length.
            vh.number_tv.setText(s.toString().length() + "/" + max);

        }
    }
}
