/*
 * Handles one page of region results for HomeFragment's paged list. The first page (pageOffset 0)
 * replaces the list and later pages append; the whole accumulated list is then cached as JSON
 * under the city name, and how full the page is decides whether loading more stays enabled.
 */
package com.jd.pockettour.ui.fragment;

import com.google.gson.Gson;
import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.util.PrefStore;

final class HomeRegionPageCallback extends BaseCallback {

    HomeRegionPageCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onFinish() {
        homeFragment.activity.dismissLoading();
    }

    @Override
    public final void onSuccess(Object result, String errorCode) {
        NearRegionInfo nearInfo = (NearRegionInfo) result;
        // End of the requested page: offset 20 with pageSize 10 gives 30.
        int prevOffset = homeFragment.pageOffset + homeFragment.pageSize;
        if (homeFragment.pageOffset == 0)
            homeFragment.regions.clear();
        homeFragment.regions.addAll(nearInfo.region_list);

        homeFragment.regionAdapter.notifyDataSetChanged();

        // Pointing region_list at the accumulated list makes the cached JSON hold every loaded
        // page, not just this one.
        nearInfo.region_list = homeFragment.regions;
        Gson gson = new Gson();
        String jsonFromRegionNear = gson.toJson(nearInfo);
        PrefStore.putString2(homeFragment.activity, homeFragment.cityName, jsonFromRegionNear);

        // A short page ends paging: offset 20, size 10 and 27 regions gives 30 > 27, so loading
        // stops; a full page reaches 30, so the offset moves to 30 and loading stays on.
        if (prevOffset > homeFragment.regions.size()) {
            homeFragment.listView.setLoadEnable(false);
        } else {
            homeFragment.pageOffset = homeFragment.regions.size();
            homeFragment.listView.setLoadEnable(true);
        }
    }

    @Override
    public final void onError(String errorMessage) {
        homeFragment.activity.showToast(errorMessage);
        homeFragment.regions.size();
        homeFragment.activity.dismissLoading();
        homeFragment.listView.onRefreshComplete();
    }

    private final HomeFragment homeFragment;
}
