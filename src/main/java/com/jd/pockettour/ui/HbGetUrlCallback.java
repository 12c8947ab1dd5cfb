/*
 * Stores the share link on the activity as ApiConfig.baseUrl plus the returned path, but only when
 * the path is non-null and status is SUCCESS; otherwise shareUrl keeps its old value.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.util.ApiConfig;

/**
 * 红包分享回调
 */
final class HbGetUrlCallback extends BaseCallback {

	final HbGetActivity activity;
	HbGetUrlCallback(HbGetActivity activity) {
		this.activity = activity;
	}

	public final void onFinish() {
	}

	public final void onSuccess(Object object, String status) {
		String href = (String) object;
		if (href != null && "SUCCESS".equals(status)) {
			activity.shareUrl = ApiConfig.baseUrl+ href;//红包链接
		}
	}

	public final void onError(String error) {
	}
}
