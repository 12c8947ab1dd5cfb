/*
 * Loads the city's first page of scenic areas. On success it stores the answer under the city's
 * name and enables paging. On error it falls back to that stored copy, with pull-down only, or
 * shows the error text. onFinish reports a finished load step to the fragment in both cases.
 */
package com.jd.pockettour.ui.home;

import com.google.gson.Gson;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.NearRegionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pockettour.util.PrefStore;

import java.util.ArrayList;

/**
 * The city's first page of scenic areas, kept as the city's cache; without an answer the cache
 * shows, or the reason.
 */
class RegionListHandler extends BaseCallback<NearRegionInfo> {

	final RecommendFragment fragment;
	private final String cache;

	RegionListHandler(RecommendFragment fragment, String cache) {
		this.fragment = fragment;
		this.cache = cache;
	}

	@Override
	public void onSuccess(NearRegionInfo info, String message) {
		fragment.regionList = info == null || info.region_list == null ? new ArrayList<com.jd.pockettour.entity.RegionInfo>()
				: info.region_list;
		// The answer is cached as JSON even when it is null, which Gson writes as "null" and reads
		// back as null.
		PrefStore.putString2(fragment.activity, fragment.currentCity, new Gson().toJson(info));
		// The next page starts after the rows already shown.
		fragment.startIndex = fragment.regionList.size();
		// BOTH allows a pull up for more pages. This is the mode that LoadFinishedRunnable gives
		// the list.
		fragment.refreshMode = PullToRefreshBase.Mode.BOTH;
		if (fragment.regionList.isEmpty()) {
			RecommendFragment.showEmptyTip(fragment, "当前城市暂无景区");
		} else {
			RecommendFragment.showRegionList(fragment, fragment.regionList.size() >= fragment.pageSize);
		}
	}

	@Override
	public void onError(String message) {
		// With no fresh data, only a pull down to retry is offered.
		fragment.refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
		if (cache == null || cache.isEmpty()) {
			RecommendFragment.showEmptyTip(fragment, message);
		} else {
			// The cached list is shown without paging, because showRegionList gets false.
			NearRegionInfo info = new Gson().fromJson(cache, new RegionCacheToken(fragment).getType());
			if (info == null || info.region_list == null) {
				RecommendFragment.showEmptyTip(fragment, message);
				return;
			}
			fragment.regionList = info.region_list;
			RecommendFragment.showRegionList(fragment, false);
		}
	}

	@Override
	public void onFinish() {
		fragment.finishLoadStep();
	}
}
