/*
 * Shows background music tags with SpeakLableAdapter's layout and binding; this compiles because
 * VideoBgmBean's TagsBean is a subtype of SpeakBean's TagsBean.
 */
package com.iflytek.ringvideo.smallraindrop.adapter;

import android.content.Context;

import com.iflytek.ringvideo.smallraindrop.bean.VideoBgmBean;

import java.util.List;

/**
 * The tags of one background music row, in a horizontal list, shown as a speaker's tags are.
 */
public class BgmLableAdapter extends SpeakLableAdapter {

    public BgmLableAdapter(Context context, List<VideoBgmBean.ResultBean.TagsBean> list) {
        super(context, list);
    }
}
