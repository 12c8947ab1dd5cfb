package com.jd.pockettour.ui.home;

import com.jd.pockettour.callback.BaseCallback;

/**
 * Once the user is checked, the city's ads are asked for.
 */
final class AdsInfoHandler extends BaseCallback<String> {

	final RecommendFragment fragment;

	AdsInfoHandler(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result, String code) {
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onFinish() {
		fragment.requestCityRegions(fragment.currentCity);
	}
}
