package com.jd.pockettour.ui.home;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/**
 * Pictures wait while the list flies; the hot-areas title slides in as the ads scroll away.
 */
final class RegionScrollListener implements AbsListView.OnScrollListener {

	final RecommendFragment fragment;
	private final BitmapUtils bitmapUtils;
	private int lastOffset = Integer.MIN_VALUE;

	RegionScrollListener(RecommendFragment fragment, BitmapUtils bitmapUtils) {
		this.fragment = fragment;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			bitmapUtils.pause();
		} else {
			bitmapUtils.resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			int offset = fragment.headerView.getScrollOffset(fragment.headerView.getTop());
			// a new margin lays the list out again, which reports a scroll again
			if (offset >= -1 && offset != lastOffset) {
				lastOffset = offset;
				fragment.headerView.setHotRegionLeftMargin(offset);
			}
		}
	}
}
