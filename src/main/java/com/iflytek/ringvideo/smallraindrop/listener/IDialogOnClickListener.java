package com.iflytek.ringvideo.smallraindrop.listener;

import android.view.View;

/**
 * Dialog专用点击事件
 * id 当前点击的viewId，也是区分取消与确认点击的Id，传输对应string 防止viewId 重复
 */
public interface IDialogOnClickListener {
    /**
     * The id separates confirm from cancel clicks when view ids repeat.
     */
    void onClick(View v, int id);
}
