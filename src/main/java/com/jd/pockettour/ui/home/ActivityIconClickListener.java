package com.jd.pockettour.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jd.pockettour.ui.HbNoticeActivity;
import com.jd.pockettour.util.PrefStore;

/**
 * The campaign icon: a logged-in user is checked for an envelope, anyone else is asked to log in.
 */
final class ActivityIconClickListener implements View.OnClickListener {

	final RecommendFragment fragment;

	ActivityIconClickListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(PrefStore.getString2(fragment.activity, "uuid"))) {
			fragment.startActivityForResult(new Intent(fragment.activity, HbNoticeActivity.class), 1002);
		} else {
			RecommendFragment.requestUserInfo(fragment, false, true);
		}
	}
}
