/*
 * Lazily builds one registered Weibo share API per process from the first context passed in. Later
 * contexts are ignored until release drops the instance, after which the next getInstance builds
 * and registers a new one.
 */
package com.jd.pockettour.share;

import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 持有应用唯一的微博分享接口
 */
final class WeiboShareManager {

	private static WeiboShareManager instance;

	private final IWeiboShareAPI weiboShareApi;

	private WeiboShareManager(Context context) {
		weiboShareApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		weiboShareApi.registerApp();
	}

	static synchronized WeiboShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new WeiboShareManager(context);
		}
		return instance;
	}

	static synchronized void release() {
		instance = null;
	}

	IWeiboShareAPI getWeiboShareApi() {
		return weiboShareApi;
	}
}
