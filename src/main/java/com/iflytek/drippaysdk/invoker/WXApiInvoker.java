/*
 * Lazily creates one IWXAPI, registers the configured WeChat app id on it, and returns that
 * instance to every caller.
 */
package com.iflytek.drippaysdk.invoker;

import android.content.Context;

import com.iflytek.drippaysdk.DripPayOne;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信接口封装，生成并注册IWXAPI实例.
 *
 */
public class WXApiInvoker {
	private static IWXAPI api = null;
	
	private WXApiInvoker() {}
	
	
	/**
	 * 获取IWXAPI对象
	 *
	 * @return IWXAPI 单例
	 */
	public static IWXAPI getWXApi(Context context) {
		if (null == api) {
			synchronized (WXApiInvoker.class) {
				if (null == api) {
					// Creation and registerApp both run inside the lock, so registration happens
					// once. Only the first call's context is used.
					api = WXAPIFactory.createWXAPI(context, null);
					api.registerApp(DripPayOne.getConfig().getWxAppId());
				}
			}
		}
		return api;
	}
}
