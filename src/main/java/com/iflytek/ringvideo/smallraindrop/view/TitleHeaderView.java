/*
 * Header bar with a title, a right-hand menu text (used for sharing) that can become an icon, a
 * collect icon area, and an optional bottom view. Child views are bound in onFinishInflate, and
 * the menu and collect clicks are forwarded to listeners stored by the setters. Because the
 * handlers read the listener fields at click time, the listeners can be set before or after
 * inflation. Most setters use the children directly and so need inflation first; setTitle checks
 * for null instead.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.OnCollectClickListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;

/**
 * 自定义头部标题界面
 */

public class TitleHeaderView extends RelativeLayout {

    private TextView mTilteHeadView;
    private TextView mShareTv;
    private OnViewClickListener mListener;
    private OnCollectClickListener collectlistener;
    private TextView bottomview;
    private LinearLayout collect_view;
    private ImageView image_collect;

    public TitleHeaderView(Context context) {
        super(context);
    }

    public TitleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(){
    }

    public void setMenuTextColor(int color){
        mShareTv.setTextColor(color);
    }

    /**
     * Both click handlers check for a null listener when clicked, so a click before a listener is
     * set does nothing.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mShareTv = (TextView) findViewById(R.id.share_tv);
        mTilteHeadView = (TextView) findViewById(R.id.headTilte_tv);
        bottomview =(TextView)findViewById(R.id.bottomview);
        image_collect = (ImageView)findViewById(R.id.image_collect);
        collect_view = (LinearLayout)findViewById(R.id.collect_view);
        mShareTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onClick();
                }
            }
        });
        collect_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(collectlistener != null){
                    collectlistener.onClick();
                }
            }
        });
    }

    /**
     * Makes the collect icon visible as well as setting its image, since its starting visibility
     * comes from the layout.
     */
    public void setCollection(int resouce){
        image_collect.setVisibility(View.VISIBLE);
        image_collect.setImageResource(resouce);
    }
    /**
     * Clears the text and puts the share icon as the right compound drawable, which turns the menu
     * into an icon-only button.
     */
    public void setShareImage(){
        mShareTv.setText("");
        mShareTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.shareicon), null);
    }
    public void setTitle(String tilte){
        if(mTilteHeadView != null){
            mTilteHeadView.setText(tilte);
        }
    }

    public void setTitleColor(int color){
        mTilteHeadView.setTextColor(color);
    }

    /**
     * False uses GONE, so the bottom view also gives up its layout space.
     */
    public void setBottomVisisilty(boolean visibility){
        if(visibility == true){
            bottomview.setVisibility(View.VISIBLE);
        }else {
            bottomview.setVisibility(GONE);
        }
    }

    public void setMenuText(String text){
        mShareTv.setText(text);
    }

    public void setImageClickListener(OnCollectClickListener listener){
        collectlistener = listener;
    }
    public void setViewClickListener(OnViewClickListener listener){
        mListener = listener;
    }

    public void setMenuVisibility(int visi){
        mShareTv.setVisibility(visi);
    }

    /**
     * Enables or disables the menu and resets its text color from resources in both cases.
     */
    public void setMuenuEnable(boolean enable){
        mShareTv.setEnabled(enable);
        if(!enable){
            mShareTv.setTextColor(getResources().getColor(R.color.white));
        }else {
            mShareTv.setTextColor(getResources().getColor(android.R.color.white));
        }
    }
}
