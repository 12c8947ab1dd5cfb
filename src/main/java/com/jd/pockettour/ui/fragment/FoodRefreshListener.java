/*
 * Pull-to-refresh callback for the food list. A refresh reloads the foods, stamps the current time
 * using the fragment's timeFormat and sends a /food/index/<city>/refresh event under the platform
 * version; load more does nothing.
 */
package com.jd.pockettour.ui.fragment;

import com.jd.pockettour.ui.widget.RefreshCallback;
import com.jd.pockettour.util.AppUtil;

import java.util.Date;

final class FoodRefreshListener implements RefreshCallback{
    final FoodMapFragment fragment;
    FoodRefreshListener(FoodMapFragment foodMapFragment) {
      fragment = foodMapFragment;
    }

    @Override
    public void onRefresh() {
      fragment.loadFoods();
      fragment.listView.setRefreshTime(fragment.timeFormat.format(new Date()));
      //统计事件
      String url = new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(fragment.getActivity()))).append( "/food/index/").append(fragment.cityName).append("/refresh").toString();
      fragment.trackEvent(url);
    }

    @Override
    public void onLoadMore() {
      
    }
  }
