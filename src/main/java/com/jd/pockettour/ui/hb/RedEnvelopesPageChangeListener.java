package com.jd.pockettour.ui.hb;

import android.support.v4.view.ViewPager;

/**
 * A page swiped to checks its tab and loads.
 */
final class RedEnvelopesPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final RedEnvelopesActivity activity;

	RedEnvelopesPageChangeListener(RedEnvelopesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			activity.unusedRadio.setChecked(true);
		} else if (position == 1) {
			activity.usedRadio.setChecked(true);
		} else {
			activity.overtimeRadio.setChecked(true);
		}
		activity.pages.get(position).load();
	}
}
