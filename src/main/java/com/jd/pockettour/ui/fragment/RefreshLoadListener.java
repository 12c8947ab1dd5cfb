/*
 * Connects the home list's pull-to-refresh and load-more events to the fragment. Both events load
 * more regions and record a tracking path built from the platform version, /scenic/index/, the
 * city name and /refresh or /more. A refresh also sets needRefresh, runs checkLogin and stamps the
 * refresh time on the list.
 */
package com.jd.pockettour.ui.fragment;

import com.jd.pockettour.ui.widget.RefreshCallback;
import com.jd.pockettour.util.AppUtil;

import java.util.Date;

final class RefreshLoadListener implements RefreshCallback {
        final HomeFragment fragment;
        RefreshLoadListener(HomeFragment aFragment) {
            fragment = aFragment;
        }
        @Override
        public final void onRefresh() {
            // Set before the load starts; NearRegionCallback clears it when the request ends.
            fragment.needRefresh = true;
            fragment.checkLogin();
            HomeFragment.loadMoreRegions(fragment);
            fragment.listView.setRefreshTime(fragment.timeFormat.format(new Date()));
            StringBuilder url = new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(fragment.getActivity())))
                .append("/scenic/index/")
                .append(fragment.cityName)
                .append("/refresh");
            fragment.trackEvent(url.toString());
        }
        @Override
        public final void onLoadMore() {
            HomeFragment.loadMoreRegions(fragment);
            StringBuilder url = new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(fragment.getActivity())))
                .append("/scenic/index/")
                .append(fragment.cityName)
                .append("/more");
            fragment.trackEvent(url.toString());
        }
    }
