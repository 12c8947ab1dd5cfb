/*
 * Appends the next page of scenic areas to the fragment's list. It advances startIndex, then
 * redraws with more pages allowed only when a full page came.
 */
package com.jd.pockettour.ui.home;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.NearRegionInfo;

/**
 * The next page of scenic areas goes under the last; a short page is the end.
 */
final class MoreRegionListHandler extends BaseCallback<NearRegionInfo> {

	final RecommendFragment fragment;

	MoreRegionListHandler(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(NearRegionInfo info, String message) {
		// A null answer or a null list counts as 0 rows.
		int count = info == null || info.region_list == null ? 0 : info.region_list.size();
		if (count > 0) {
			fragment.regionList.addAll(info.region_list);
		}
		fragment.startIndex += count;
		// Example: with a pageSize of 10, a page of 7 rows means no more pages.
		RecommendFragment.showRegionList(fragment, count >= fragment.pageSize);
	}

	@Override
	public void onError(String message) {
		fragment.activity.showToast(message);
	}

	@Override
	public void onFinish() {
		// The pull ends on success and on error alike.
		fragment.listView.onRefreshComplete();
	}
}
