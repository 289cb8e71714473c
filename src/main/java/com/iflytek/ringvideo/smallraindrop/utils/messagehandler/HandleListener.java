/*
 * Callback that receives a dispatched Message on the sender's chosen thread.
 */
package com.iflytek.ringvideo.smallraindrop.utils.messagehandler;

import android.os.Message;

public interface HandleListener
{
	public void handleMessage(Message msg);
}
