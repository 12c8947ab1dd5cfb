/*
 * Routes taps in the share popup: each known row closes shareDialog, then calls shareToWeixin with
 * 1 or 0, or calls shareToWeibo. A tap on any other view leaves the dialog open.
 */
package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.R;

final class SharePopupClickListener implements android.view.View.OnClickListener {

	final ImagePagerActivity activity;

	SharePopupClickListener(ImagePagerActivity imagepageractivity) {
		super();
		activity = imagepageractivity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.pengyou_rl:
			activity.shareDialog.dismiss();
			activity.shareToWeixin(1);
			break;
		case R.id.haoyou_rl:
			activity.shareDialog.dismiss();
			activity.shareToWeixin(0);
			break;
		case R.id.xinlang_rl:
			activity.shareDialog.dismiss();
			activity.shareToWeibo();
			break;
		}
	}
}
