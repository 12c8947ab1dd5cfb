package com.jd.pockettour.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A login or logout reloads the shop page.
 */
final class LoginStateReceiver extends BroadcastReceiver {

	final FindWebFragment fragment;

	LoginStateReceiver(FindWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.webView != null) {
			fragment.reloadPage();
		}
	}
}
