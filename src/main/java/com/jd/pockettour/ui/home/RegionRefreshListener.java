package com.jd.pockettour.ui.home;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down: the ads and the first page load again; pulled up (or scrolled to the end): the next
 * page loads.
 */
final class RegionRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final RecommendFragment fragment;

	RegionRefreshListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.needReload = true;
		RecommendFragment.loadMoreRegions(fragment);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		RecommendFragment.loadMoreRegions(fragment);
	}
}
