package com.jd.pockettour.ui.home;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.AdsPlayInfo;

/**
 * The city's ads go to the header; one of the two loads is done.
 */
final class DiscoverInfoHandler extends BaseCallback<AdsPlayInfo> {

	final RecommendFragment fragment;

	DiscoverInfoHandler(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(AdsPlayInfo info, String message) {
		fragment.headerView.setAdsInfo(info);
	}

	@Override
	public void onError(String message) {
		fragment.headerView.setAdsInfo(null);
	}

	@Override
	public void onFinish() {
		fragment.finishLoadStep();
	}
}
