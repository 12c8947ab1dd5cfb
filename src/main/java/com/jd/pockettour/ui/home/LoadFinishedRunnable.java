package com.jd.pockettour.ui.home;

/**
 * Both loads (ads, areas) are done: the pull ends and the list takes the refresh mode they left.
 */
final class LoadFinishedRunnable implements Runnable {

	final RecommendFragment fragment;

	LoadFinishedRunnable(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.listView.onRefreshComplete();
		fragment.listView.setMode(fragment.refreshMode);
	}
}
