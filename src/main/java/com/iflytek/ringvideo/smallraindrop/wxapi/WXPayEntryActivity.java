/*
 * Adds nothing of its own; all behavior is inherited from the drippaysdk base activity.
 */
package com.iflytek.ringvideo.smallraindrop.wxapi;

import com.iflytek.drippaysdk.activity.WXPayEntryBaseActivity;

public class WXPayEntryActivity extends WXPayEntryBaseActivity {

}
