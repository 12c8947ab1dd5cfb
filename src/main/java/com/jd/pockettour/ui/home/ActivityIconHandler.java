package com.jd.pockettour.ui.home;

import android.view.View;

import com.jd.pockettour.callback.BaseCallback;

/**
 * The campaign is open: its icon shows (and the first time, a logged-in user is checked for an
 * envelope); closed: the icon hides.
 */
final class ActivityIconHandler extends BaseCallback<String> {

	final RecommendFragment fragment;
	private final boolean isFirst;

	ActivityIconHandler(RecommendFragment fragment, boolean isFirst) {
		this.fragment = fragment;
		this.isFirst = isFirst;
	}

	@Override
	public void onSuccess(String open, String status) {
		boolean shown = "true".equals(open);
		fragment.app.hbActivityOpen = shown;
		fragment.app.hbMoneyLeft = !"nomoney".equals(status);
		fragment.activityIcon.setVisibility(shown ? View.VISIBLE : View.GONE);
		if (shown && isFirst) {
			RecommendFragment.requestUserInfo(fragment, false, false);
		}
	}

	@Override
	public void onError(String message) {
		fragment.activityIcon.setVisibility(View.GONE);
	}

	@Override
	public void onFinish() {
	}
}
