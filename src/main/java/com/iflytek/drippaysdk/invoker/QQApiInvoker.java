/*
 * Lazily builds one process-wide IOpenApi for the configured QQ app id and returns that same
 * instance to every caller.
 */
package com.iflytek.drippaysdk.invoker;

import android.content.Context;

import com.iflytek.drippaysdk.DripPayOne;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

/**
 * QQ接口封装，生成并缓存IOpenApi实例.
 *
 */
public class QQApiInvoker {
	private static IOpenApi api = null;
	
	private QQApiInvoker() {}
	
	/**
	 * 获取IOpenApi对象
	 *
	 * @return IOpenApi 单例
	 */
	public static IOpenApi getQQApi(Context context) {
		// The outer check skips locking once the instance exists, and the inner one stops two
		// threads from both creating it. Only the first call's context reaches the factory.
		if (null == api) {
			synchronized (QQApiInvoker.class) {
				if (null == api) {
					api = OpenApiFactory.getInstance(context, DripPayOne.getConfig().getQqAppId());
				}
			}
		}
		return api;
	}
}
