/*
 * Each broadcast, whatever its intent holds, makes the fragment reload its campaign icon.
 */
package com.jd.pockettour.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Asked to check the campaign again: its icon reloads.
 */
final class CheckHbReceiver extends BroadcastReceiver {

	final RecommendFragment fragment;

	CheckHbReceiver(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		RecommendFragment.reloadActivityIcon(fragment);
	}
}
