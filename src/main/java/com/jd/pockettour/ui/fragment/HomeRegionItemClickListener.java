/*
 * Opens the scenic area behind a tapped home-list row and records a tracking event for it; every
 * tap is refused with a toast while the SD card is not mounted.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.util.AppUtil;

final class HomeRegionItemClickListener implements AdapterView.OnItemClickListener {

    HomeRegionItemClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppUtil.isSdCardMounted()) {
            homeFragment.activity.showToast("SD卡不可用");
            return;
        }
        // Position 0 never opens anything; rows from 1 on are looked up through the adapter and
        // skipped if the item is null.
        if (position != 0) {
            final RegionInfo regionInfo = (RegionInfo) parent.getAdapter().getItem(position);
            if (regionInfo != null) {
                HomeFragment.openScenicArea(homeFragment, regionInfo);
                // Tracking path is the platform version followed by /scenic/click/ and the region
                // uuid.
                final String trackUrl = AppUtil.getPlatformVersion(homeFragment.getActivity()) + "/scenic/click/" + regionInfo.getRegion_uuid();
                homeFragment.trackEvent(trackUrl);
            }
        }
    }

    private final HomeFragment homeFragment;
}
