package com.jd.pockettour.ui.home;

import android.os.Handler;
import android.os.Message;

/**
 * Message 4: the campaign has nothing left for this user, so the header shows no ads.
 */
final class RecommendHandler extends Handler {

	final RecommendFragment fragment;

	RecommendHandler(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4) {
			fragment.headerView.setAdsInfo(null);
		}
	}
}
