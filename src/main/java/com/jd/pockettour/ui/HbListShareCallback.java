/*
 * Receives a red-packet share link, saves it in lastMessage as baseUrl plus the path, and passes
 * it to shareWebpage with the stored type. Both onFinish and onError dismiss the loading
 * indicator, and errors also show a toast.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.util.ApiConfig;

/**
 * 红包分享回调
 */
final class HbListShareCallback extends BaseCallback {

	final HbListActivity activity;
	private final int type;
	/**
	 * @param type
	 *            分享类型 : 0好友 1朋友圈
	 */
	HbListShareCallback(HbListActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public final void onFinish() {
		activity.dismissLoading();
	}

	public final void onSuccess(Object object, String status) {
		String href = (String) object;
		activity.lastMessage = ApiConfig.baseUrl+ href;//红包链接
		HbListActivity.shareWebpage(activity, type, activity.lastMessage);
	}

	public final void onError(String error) {
		activity.showToast(error);
		activity.dismissLoading();
	}
}
