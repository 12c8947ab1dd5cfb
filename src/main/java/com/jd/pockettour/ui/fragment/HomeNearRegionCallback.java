/*
 * Handles the nearby-regions response for HomeFragment. Success replaces the fragment's region
 * list with the returned regions, refreshes the adapter and caches the whole response as JSON in
 * preferences keyed by the current city name; an error shows its message as a toast. Both paths
 * end the pull-to-refresh, and onFinish dismisses the loading dialog and clears needRefresh.
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.Gson;
import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.util.PrefStore;

final class HomeNearRegionCallback extends BaseCallback {

    HomeNearRegionCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onFinish() {
        homeFragment.activity.dismissLoading();
        homeFragment.needRefresh = false;
    }

    @Override
    public final void onSuccess(Object result, String errorCode) {
        NearRegionInfo nearInfo = (NearRegionInfo) result;

        // Clear before addAll so a refresh replaces the list instead of appending duplicates.
        homeFragment.regions.clear();
        homeFragment.regions.addAll(nearInfo.region_list);
        homeFragment.updateAdapter();

        Gson gson = new Gson();
        String regionsJson = gson.toJson(nearInfo);

        PrefStore.putString2(homeFragment.activity, homeFragment.cityName, regionsJson);

        homeFragment.needRefresh = false;
        homeFragment.listView.onRefreshComplete();
    }

    @Override
    public final void onError(String errorMessage) {
        homeFragment.activity.showToast(errorMessage);
        homeFragment.activity.dismissLoading();
        homeFragment.regions.size();
        homeFragment.listView.onRefreshComplete();
        homeFragment.needRefresh = false;
    }

    private final HomeFragment homeFragment;
}
