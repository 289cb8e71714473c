/*
 * Plays the video named by the "mp4url" intent extra in a full-screen window, at a height of three
 * quarters of the screen width, and loops it after the first completion. When a "coverimage" URL
 * is given, a worker thread downloads it and passes the bitmap as message 11 to the main-thread
 * handler, which blurs it into the background image. Either close control pauses playback and
 * finishes the activity.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import net.qiujuer.genius.blur.StackBlur;

public class PreviewVideoActivity extends Activity {
    private String TAG = "PreviewVideoActivity";
    private VideoView mVideoView;
    private ImageView mClose,mBacImage;
    private View mCloseView;
    /**
     * Replaced in onCreate by the "mp4url" extra, which sets it to null when the extra is absent,
     * so this default is never what gets played.
     */
    private String mp4Path = "http://files.example/videoResource/H5video/vbg/school_party/preview.mp4?1527147918000";
    private String coverimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_preview_video);

        Intent intent = getIntent();
        // Both extras are read before initView, which relies on both fields.
        mp4Path = intent.getStringExtra("mp4url");
        coverimage = intent.getStringExtra("coverimage");
        initView();
    }

    private void initView(){
        mVideoView = (VideoView) this.findViewById(R.id.videoview);
        mClose = (ImageView) this.findViewById(R.id.close);
        mCloseView = (View) this.findViewById(R.id.closeview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mBacImage = (ImageView) this.findViewById(R.id.bacimage);
        if(coverimage != null){
            // Network reads must stay off the main thread, so the download runs here and only the
            // decoded result reaches the UI, through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(coverimage);
                        try {
                            InputStream is = url.openConnection().getInputStream();
                            BufferedInputStream bis = new BufferedInputStream(is);
                            // decodeStream yields null for data it cannot decode; the message is
                            // still sent, and the handler skips a null bitmap.
                            Bitmap bm = BitmapFactory.decodeStream(bis);
                            Message message = Message.obtain();
                            message.what = 11;
                            message.obj = bm;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Height is three quarters of screen width: a 1080 px wide screen gives w = 3240 and h =
        // 810.
        int w = DisplayUtils.getWidth(this)*3;
        int h = w/4;
        Log.d("","initView:w= "+w+",h="+h);
        Log.d("","initView: h"+DisplayUtils.px2dp(this,h));
        mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        Uri mUri =
                Uri.parse(mp4Path);
        MediaController mediaCtrl = new MediaController(this);
        // The controller is attached to the video but set invisible.
        mediaCtrl.setVisibility(View.INVISIBLE);
        mVideoView.setMediaController(mediaCtrl);
        mVideoView.setVideoURI(mUri);
        mediaCtrl.setMediaPlayer(mVideoView);
        mVideoView.start();
        // After the first playthrough, playback restarts and looping is switched on, so later
        // repeats happen without this listener.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                finish();
            }
        });
        // Same action as the close icon, for the separate close view: pause only if playing, then
        // finish.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                finish();
            }
        });
    }

    /**
     * Created during construction on the main thread, so it handles messages there and may touch
     * mBacImage. It blurs the cover with radius 20 and shows it at 75% opacity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11 && msg.obj != null) {
                Bitmap bitmap = StackBlur.blurNatively((Bitmap) msg.obj, 20, false);
                mBacImage.setImageBitmap(bitmap);
                mBacImage.setAlpha(0.75f);
            }
        }
    };

}
