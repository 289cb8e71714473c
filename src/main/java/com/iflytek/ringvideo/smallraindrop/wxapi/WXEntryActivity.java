/*
 * Receives callbacks from the WeChat open SDK. On creation and on each new intent, it passes the
 * intent to the SDK. The SDK then calls onReq for requests coming from WeChat, or onResp for
 * responses to this app's earlier requests. Both handlers only log the event and then finish the
 * activity, so it never stays on screen.
 */
package com.iflytek.ringvideo.smallraindrop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static String WEIXINURL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";
	private static String GETWEIXININFOURL = "https://api.weixin.qq.com/sns/userinfo?access_token=";

	private static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI mWX;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // 初始化handle
        mWX = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        mWX.registerApp("YOUR_WECHAT_APP_ID");
        // 处理意图传过来的参数
        mWX.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls consistent with the intent just
        // handled.
        setIntent(intent);
        mWX.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq :" + req.toString());
        // The two message commands only get an extra log line; other request types skip straight
        // to finish.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.d(TAG, "COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.d(TAG, "COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            default:
                break;
        }

        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp :" + resp.errCode + "\n" + resp.openId + "\n");

        finish();
    }
}
