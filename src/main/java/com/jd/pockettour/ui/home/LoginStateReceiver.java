package com.jd.pockettour.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A login or logout reloads the page, which then shows the account's state.
 */
final class LoginStateReceiver extends BroadcastReceiver {

	final WebFragment fragment;

	LoginStateReceiver(WebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.webView != null) {
			fragment.webView.reload();
		}
	}
}
