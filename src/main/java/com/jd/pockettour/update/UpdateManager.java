package com.jd.pockettour.update;

import android.content.Context;

import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.VersionCompareRequest;
import com.jd.pockettour.util.AppUtil;

/**
 * 版本更新：向服务器比较版本，有新版本时打开更新页
 */
final class UpdateManager {

	private static UpdateManager instance;

	/** A version check is on its way. */
	boolean isChecking = false;

	/** The update screen is open. */
	boolean isUpdateShowing = false;

	static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Asks for a version newer than the installed one. isFirst is the automatic check; a check the
	 * user asked for also says when there is nothing newer.
	 */
	void checkNewVersion(Context context, boolean isFirst) {
		if (isChecking || isUpdateShowing) {
			return;
		}
		isChecking = true;
		ApiClient.getInstance(context).request(new VersionCompareRequest(AppUtil.getAppVersion(context)),
				new VersionCheckCallback(this, context, isFirst));
	}
}
