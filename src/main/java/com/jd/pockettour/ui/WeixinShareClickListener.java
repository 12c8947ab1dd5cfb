/*
 * Closes wxDialog and opens a fixed web page with an ACTION_VIEW intent, which throws
 * ActivityNotFoundException when no app can show it.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WeixinShareClickListener implements android.view.View.OnClickListener {

	final ImagePagerActivity activity;

	WeixinShareClickListener(ImagePagerActivity imagepageractivity) {
		super();
		activity = imagepageractivity;
	}

	public final void onClick(View view) {
		activity.wxDialog.dismiss();
		Uri uri = Uri.parse("http://weixin.qq.com");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		activity.startActivity(intent);
	}
}
