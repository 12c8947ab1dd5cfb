/*
 * Keeps a weather result on HomeFragment and, when the region adapter exists, hands it to the
 * adapter, enables its animation and redraws; errors leave the previous weather in place.
 */
package com.jd.pockettour.ui.fragment;

import com.jd.pockettour.entity.Weather;
import com.jd.pockettour.callback.BaseCallback;

final class HomeWeatherCallback extends BaseCallback {

    HomeWeatherCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onSuccess(Object result, String errorCode) {
        Weather weather = (Weather) result;
        homeFragment.weather = weather;
        // Without an adapter yet, the weather lives only in the fragment field.
        if (homeFragment.regionAdapter != null) {
            homeFragment.regionAdapter.setWeather(weather);
            homeFragment.regionAdapter.enableAnimation();
            homeFragment.regionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError(String errorMessage) {

    }

    private final HomeFragment homeFragment;
}
