/*
 * Connects the list widget's pull gestures to the activity: pulling down calls refreshHbList and
 * pulling up calls loadMoreHbList.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.ui.widget.RefreshCallback;

final class HbListPopupListener implements RefreshCallback {
	final HbListActivity activity;
	HbListPopupListener(HbListActivity activity) {
		this.activity = activity;
	}

	// 下拉刷新
	public final void onRefresh() {
		HbListActivity.refreshHbList(activity);
	}

	// 上拉刷新
	public final void onLoadMore() {
		HbListActivity.loadMoreHbList(activity);
	}
}
