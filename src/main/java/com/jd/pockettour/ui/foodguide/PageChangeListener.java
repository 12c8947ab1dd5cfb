package com.jd.pockettour.ui.foodguide;

import android.support.v4.view.ViewPager;

import com.jd.pockettour.R;

/**
 * Shows which of the shop's photos is on screen, e.g. "(2/5)".
 */
final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final BusinessPicListActivity activity;

	PageChangeListener(BusinessPicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		int size = activity.imageUrls.size();
		activity.pageIndexText.setText("(" + activity.getString(R.string.viewpager_indicator, position % size + 1, size) + ")");
	}
}
