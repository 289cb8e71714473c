/*
 * Callback that passes on an activity result's request code, result code and data.
 */
package com.iflytek.ringvideo.smallraindrop.listener;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult( int requestCode,  int resultCode, Intent data);
}
