/*
 * Closes weiboDialog and opens a fixed web page through an ACTION_VIEW intent; startActivity
 * throws ActivityNotFoundException if no app can handle it.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WeiboShareClickListener implements android.view.View.OnClickListener {

	final ImagePagerActivity activity;

	WeiboShareClickListener(ImagePagerActivity imagepageractivity) {
		super();
		activity = imagepageractivity;
	}

	public final void onClick(View view) {
		activity.weiboDialog.dismiss();
		Uri uri = Uri.parse("http://m.weibo.com/web/cellphone.php?topnav=1&wvr=4#android");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		activity.startActivity(intent);
	}
}
