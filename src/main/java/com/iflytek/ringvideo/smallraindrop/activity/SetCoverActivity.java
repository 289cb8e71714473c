/*
 * Lets the user choose a cover image for a video and returns the choice to the caller; the image
 * is either a frame sampled from the video or a cropped gallery picture. onCreate fixes the video
 * source and starting cover before initView, which shows a loading state and starts run on a
 * background thread. run decodes frames, writes each one as a JPEG and posts its Uri to
 * thumbHandler, which appends it to thumlist on the main thread. Gallery picks pass through UCrop
 * in onActivityResult into the same list, and save returns thumlist at savepos.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.ThumbnialAdapter;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SetCoverActivity extends Activity implements Runnable{

    private RecyclerView mRecycleView;
    private ThumbnialAdapter adapter;
    private static final String TAG = "SetCoverActivity";
    /**
     * Default video source, replaced in onCreate when a watermarkWorkUrl extra is present.
     */
    private String mp4Path="http://media.example/videoResource/H5video/vbg/school_party/preview.mp4?1527147918000";
    private List<Uri> thumlist=new ArrayList<>();
    private String coverimage="https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1889853403,1170011781&fm=27&gp=0.jpg";

    private ImageView mCoverImage;
    private TextView mSaveTv;
    private TextView mSetTv;
    private TextView mSelectfrompic;

    Intent intent;
    private String cover;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    private String watermarkWorkUrl;
    private int sampleduration;
    private ValueAnimator animator;
    /**
     * Index into thumlist of the current choice; it starts at 0, so saving without tapping returns
     * the first frame.
     */
    private int savepos;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cover);
        intent = getIntent();
        cover = intent.getStringExtra("cover");
        watermarkWorkUrl = intent.getStringExtra("watermarkWorkUrl");
        sampleduration = intent.getIntExtra("duration",-1);

        Log.d(TAG, "onCreate:watermarkWorkUrl= " +watermarkWorkUrl);
        Log.d(TAG, "onCreate:sampleduration= " +sampleduration);
        if(watermarkWorkUrl!=null){
            mp4Path=watermarkWorkUrl;
        }
        // The duration extra is only logged; sampling always uses 12 seconds, giving frames from
        // 1.0 s to 11.5 s.
        sampleduration =12;
        // The cover extra, which may be null, replaces the default coverimage first shown in
        // mCoverImage.
        coverimage=cover;
        Log.d(TAG, "onCreate: cover="+coverimage);
        initView();
        Log.d(TAG, "onCreate:mp4Path= " +mp4Path);


    }


    private void initView() {
        mSaveTv = findViewById(R.id.savetv);
        mRecycleView = findViewById(R.id.recycleview);//创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        mCoverImage = findViewById(R.id.coverimage);
        mLoadView = findViewById(R.id.loadview);
        mLoadImage = findViewById(R.id.loadimage);
        mSetTv =findViewById(R.id.settv);
        mSelectfrompic =findViewById(R.id.selectfrompic);
        // Hides the cover, list and set label until thumbHandler's first message calls
        // hideloadingview.
        showloadingview();
        int width = DisplayUtils.getWidth(this);
        // Keeps the preview at 4:3, the same ratio the crop step uses; a screen 1080 pixels wide
        // gives a height of 810.
        int  height =width*3/4;
        mCoverImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));

        Glide.with(this).load(coverimage).asBitmap().into(mCoverImage);
        adapter = new ThumbnialAdapter(this,thumlist,R.layout.layout_thum_item);
        mRecycleView.setAdapter(adapter);
        // The thread is started only after the adapter is attached, because each frame it posts is
        // appended to thumlist and followed by notifyDataSetChanged on adapter.
        new Thread(this).start();

        adapter.setOnItemClickListener(new ThumbnialAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembers the tapped index for the save button and marks it as selected in the
                // adapter.
                savepos = position;
                Glide.with(SetCoverActivity.this).load(thumlist.get(position)).asBitmap().into(mCoverImage);
                adapter.setCurrentpos(position);
                adapter.notifyDataSetChanged();

            }
        });

        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no frames or crops yet, the tap does nothing. Otherwise the chosen Uri goes
                // back as a string under "uri" inside a bundle extra, with Constant.SETCOVERCODE
                // as the result code.
                if(thumlist!=null && !thumlist.isEmpty()){
                    Uri value = thumlist.get(savepos);
                    Log.d(TAG, "onClick: uri="+value);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("uri",value.toString());
                    intent.putExtra("bundle", bundle);
                    setResult(Constant.SETCOVERCODE, intent);
                    finish();
                }
            }
        });
        mSelectfrompic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // The picked image comes back in onActivityResult with requestCode SELECT_PHOTO.
                startActivityForResult(intent, SELECT_PHOTO);

            }
        });
    }

    /**
     * Request code for the gallery pick; onActivityResult compares against it to tell it apart
     * from UCrop.REQUEST_CROP.
     */
    private int SELECT_PHOTO =1001;
    /**
     * 开始裁剪
     */
    private void startCrop() {
        //裁剪后的图片Uri路径
        String img = "http://star.xiziwang.net/uploads/allimg/140512/19_140512150412_1.jpg";
        Uri sourceUri = Uri.parse(img); //获取图片的uri
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpeg"));//初始化uri
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);//初始化UCrop配置
        uCrop.withAspectRatio(16, 9);//用于设置初始的宽高比

        uCrop.withMaxResultSize(300, 300);//设置结果最大的宽高
        uCrop.start(SetCoverActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" +requestCode);
        if (resultCode == RESULT_OK) {
            //相册回来
                        if (requestCode == SELECT_PHOTO) {
                            //图片的原始Uri路径
                                Intent intent1 = data;
                                Uri sourceUri = intent1.getData();
                                //裁剪后的图片Uri路径
                                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpeg"));
                                // The destination is a fixed file name in the cache directory, so
                                // each crop writes over the previous crop's file. The crop is set
                                // to 4:3 and capped at 640x480 to match the preview.
                                UCrop uCrop = UCrop.of(sourceUri, destinationUri);//初始化UCrop配置
                                uCrop.withAspectRatio(4, 3);//用于设置初始的宽高比
                                uCrop.withMaxResultSize(640, 480);//设置结果最大的宽高
                                uCrop.start(this);
                        }


            //裁剪后的回调
            if (requestCode == UCrop.REQUEST_CROP) {
                //裁剪成功
                Log.d(TAG, "onActivityResult: 裁剪成功");
                Uri uri = UCrop.getOutput(data);//裁剪后的uri
                Log.d(TAG, "onActivityResult: 裁剪成功 uri="+uri);
                // This is reached only with RESULT_OK. The crop's Uri is appended and made the
                // current choice, so save returns it unless another item is tapped afterwards.
                thumlist.add(uri);
                savepos = thumlist.size() - 1;
                adapter.setCurrentpos(savepos);
                adapter.notifyDataSetChanged();
                Glide.with(this).load(uri).asBitmap().into(mCoverImage);

                //将截取的图片保存到本地
                String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                // Prefixing the current millis keeps each copy in Downloads distinct, for example
                // 1234_SampleCropImage.jpeg.
                String imgname = String.format("%d_%s", Calendar.getInstance().getTimeInMillis(), uri.getLastPathSegment());

                File sampleImageFile = new File(absolutePath, imgname);
                FileInputStream fis = null;
                FileOutputStream fos = null;
                FileChannel inFileChannel = null;
                FileChannel outFileChannel = null;
                try {
                    fis = new FileInputStream(new File(uri.getPath()));
                    fos = new FileOutputStream(sampleImageFile);
                    inFileChannel = fis.getChannel();
                    outFileChannel = fos.getChannel();
                    // Copies the whole cropped file in one channel transfer, from position 0 up to
                    // its size.
                    inFileChannel.transferTo(0, inFileChannel.size(), outFileChannel);
                    Toast.makeText(this,"裁切后的图片保存在："+sampleImageFile.getAbsolutePath(),Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        outFileChannel.close();
                        fos.close();
                        inFileChannel.close();
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //图片裁剪失败
        if (resultCode == UCrop.RESULT_ERROR) {
            // This check sits outside the RESULT_OK block and ignores requestCode, so any result
            // of UCrop.RESULT_ERROR shows the toast.
            Toast.makeText(this,"裁切图片失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void run() {

        MediaMetadataRetriever mmr=new MediaMetadataRetriever();
        try {
            // The path is passed with an empty header map. If the source cannot be opened, an
            // empty message is sent; the handler finds a null obj and only hides the loading view.
            mmr.setDataSource(mp4Path, new HashMap<String,String>());
        } catch (RuntimeException e) {
            Log.e(TAG, "run: setDataSource failed", e);
            thumbHandler.sendEmptyMessage(0);
            return;
        }
        // 从第1秒开始每隔0.5秒取一帧缩略图
        for(int i =1000*1000 ;i<sampleduration*1000*1000;){
            // Times are in microseconds. i starts at 1,000,000 and steps by 500,000 while it stays
            // below 12,000,000, so 22 frames are taken at 1.0, 1.5 … 11.5 s, each snapped to the
            // closest sync frame.
            Bitmap bitmap = mmr.getFrameAtTime(i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
             Uri uri = bitmap2uri(this, bitmap);
            Message message = Message.obtain();
            message.obj=uri;
            // Each frame is posted on its own, so the list grows one thumbnail at a time and the
            // first arrival already ends the loading state.
            thumbHandler.sendMessage(message);
            i =i+500*1000;
        }

    }
    //将bitmap转成 uri
    public static Uri bitmap2uri(Context mContext, Bitmap img) {
        // The file is named by the current millis under Constant.APPIMAGEDIR. Any exception, such
        // as a failed open, compress or write, is swallowed and null is returned.
        File file = new File(Constant.APPIMAGEDIR+ File.separator + System.currentTimeMillis()+".jpg");
        Uri uri = null;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            img.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            uri =Uri.fromFile(file);
        } catch (Exception e) {

        }
        return uri;
    }


    /**
     * The handler is created on the main thread when the activity is constructed, so handleMessage
     * runs there, and thumlist and the adapter are changed only on that thread.
     */
    Handler thumbHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Uri obj = (Uri)msg.obj;
            // Null Uris, whether from a failed bitmap2uri or from the setDataSource failure
            // message, are skipped but still end the loading state.
            if(obj!=null){
                thumlist.add(obj);
                adapter.notifyDataSetChanged();
            }
            hideloadingview();

        }
    };
    public void showloadingview() {
        mCoverImage.setVisibility(View.GONE);
        mRecycleView.setVisibility(View.GONE);
        mSetTv.setVisibility(View.GONE);
        mLoadView.setVisibility(View.VISIBLE);
        mLoadImage.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.home_loading).asGif().into(mLoadImage);
        animator = ValueAnimator.ofFloat(mLoadImage.getRotation(),0f + mLoadImage.getRotation());
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
        mSetTv.setVisibility(View.VISIBLE);
        mCoverImage.setVisibility(View.VISIBLE);
        mRecycleView.setVisibility(View.VISIBLE);

    }
}
