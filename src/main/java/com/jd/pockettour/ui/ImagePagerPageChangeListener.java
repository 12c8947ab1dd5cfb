/*
 * Rewrites ImagePagerActivity's title each time a page is selected.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.R;

final class ImagePagerPageChangeListener implements
		android.support.v4.view.ViewPager.OnPageChangeListener {

	final ImagePagerActivity activity;

	ImagePagerPageChangeListener(ImagePagerActivity imagepageractivity) {
		super();
		activity = imagepageractivity;
	}

	public final void onPageScrollStateChanged(int i) {
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	/**
	 * The title is the first photo's spot, a space and the indicator; e.g. selecting position 2 of
	 * 5 pages passes 3 and 5 to it.
	 */
	public final void onPageSelected(int i) {
		CharSequence charsequence = activity.getString(R.string.viewpager_indicator, new Object[] {
				Integer.valueOf(i + 1),
				Integer.valueOf(activity.viewPager.getAdapter().getCount()) });
		activity.titleView.setText((new StringBuilder(String.valueOf(ImagePagerActivity.photoList
				.get(0).getSpot()))).append(" ").append(charsequence).toString());
	}
}
