/*
 * Checks the tab at the same index as the page that was selected. Each child of playerTabs must be
 * a RadioButton, in page order.
 */
package com.jd.pockettour.ui.home.player;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

/**
 * The page on screen checks its tab.
 */
final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final CommentaryActivity activity;

	PageChangeListener(CommentaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		((RadioButton) activity.playerTabs.getChildAt(position)).setChecked(true);
	}
}
