/*
 * Shows one of four guide images in an ImageView, loaded through Glide, for a guide page. The
 * image index first comes from the "from" argument read in onAttach and is applied in
 * onActivityCreated, once the view exists. After that, a "GuidePage" broadcast carrying a
 * "pagefrom" extra reloads the image for the new index. The receiver is registered on the host
 * context in onCreateView and unregistered in onDestroyView, so it only lives as long as the view
 * does.
 */
package com.iflytek.ringvideo.smallraindrop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.iflytek.ringvideo.smallraindrop.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class GuideFragment extends Fragment {


    private View view;
    private LottieAnimationView animationView;
    /**
     * Index 0 to 3 that picks the guide drawable. It stays 0, which selects the first image, when
     * there are no arguments or no "from" key.
     */
    private int from;
    private String TAG="Guide";

    private ImageView guideimage;
    private GuideViewpgeReceiver guideViewpgeReceiver;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
       Log.d(TAG, "onAttach: ");
        Bundle bundle = getArguments();
        if(bundle!=null) {
            from = bundle.getInt("from");
            Log.d(TAG, "onAttach: from=" + from);

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_guide, container, false);
        animationView = (LottieAnimationView) view.findViewById(R.id.lottieview);
        guideimage = (ImageView)view.findViewById(R.id.guideimage);
        //注册一个页面监听的广播
        guideViewpgeReceiver = new GuideViewpgeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GuidePage");

        // Registered on the host's context, so onDestroyView must unregister with that same
        // context. Each new view registers a fresh receiver instance.
        getContext().registerReceiver(guideViewpgeReceiver,intentFilter);

        return view;
    }

    class GuideViewpgeReceiver extends BroadcastReceiver {

        private GuideViewpgeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Comes back as -1 when the extra is missing. That value, like any value outside 0 to
            // 3, matches no branch and leaves the current image in place.
            int pagefrom = intent.getIntExtra("pagefrom", -1);

            Log.d(TAG, "onReceive: 滑动pagefrom="+pagefrom);
            if(pagefrom==0){
                // The 1 passed to the target limits an animated drawable to a single loop, so a
                // GIF plays through once.
                Glide.with(getContext()).load(R.drawable.guide).into(new GlideDrawableImageViewTarget(guideimage,1));
            }else   if(pagefrom==1){
                Glide.with(getContext()).load(R.drawable.guidee).into(new GlideDrawableImageViewTarget(guideimage,1));
            }else   if(pagefrom==2){
                Glide.with(getContext()).load(R.drawable.guideee).into(new GlideDrawableImageViewTarget(guideimage,1));
            }else   if(pagefrom==3){
                Glide.with(getContext()).load(R.drawable.guideeee).into(new GlideDrawableImageViewTarget(guideimage,1));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (guideViewpgeReceiver != null) {
            getContext().unregisterReceiver(guideViewpgeReceiver);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("guide", "onActivityCreated:from= "+from);
        // Runs after onCreateView, so guideimage has already been found. The index-to-drawable
        // mapping is the same as in the receiver; for example, from=2 loads guideee.
        if(from==0){
            Glide.with(getContext()).load(R.drawable.guide).into(new GlideDrawableImageViewTarget(guideimage,1));
        }else   if(from==1){
            Glide.with(getContext()).load(R.drawable.guidee).into(new GlideDrawableImageViewTarget(guideimage,1));
        }else   if(from==2){
            Glide.with(getContext()).load(R.drawable.guideee).into(new GlideDrawableImageViewTarget(guideimage,1));
        }else   if(from==3){
            Glide.with(getContext()).load(R.drawable.guideeee).into(new GlideDrawableImageViewTarget(guideimage,1));
        }
    }
}
