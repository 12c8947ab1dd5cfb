/*
 * Acts on the user's envelope status. Code "200" opens HbGetActivity for a result with request
 * code 1002. Another code opens HbMoneyOverActivity, and an error shows a toast, but only when
 * showResult is set. When reload is set, the activity icon reloads in onFinish after either
 * outcome.
 */
package com.jd.pockettour.ui.home;

import android.content.Intent;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.ui.HbGetActivity;
import com.jd.pockettour.ui.HbMoneyOverActivity;

/**
 * The user's envelope: one to open ("200") opens it; otherwise, when asked to show the result,
 * the envelopes-gone page.
 */
final class UserInfoHandler extends BaseCallback<String> {

	final RecommendFragment fragment;
	private final boolean reload;
	private final boolean showResult;

	UserInfoHandler(RecommendFragment fragment, boolean reload, boolean showResult) {
		this.fragment = fragment;
		this.reload = reload;
		this.showResult = showResult;
	}

	@Override
	public void onSuccess(String result, String code) {
		if ("200".equals(code)) {
			fragment.startActivityForResult(new Intent(fragment.activity, HbGetActivity.class), 1002);
		} else if (showResult) {
			fragment.startActivity(new Intent(fragment.activity, HbMoneyOverActivity.class));
		}
	}

	@Override
	public void onError(String message) {
		if (showResult) {
			fragment.activity.showToast(message);
		}
	}

	@Override
	public void onFinish() {
		if (reload) {
			RecommendFragment.reloadActivityIcon(fragment);
		}
	}
}
