/*
 * Passes the ads to the fragment on success and null on error, so the fragment alone decides how
 * an empty ad area looks.
 */
package com.jd.pockettour.ui.discover;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.AdsPlayInfo;

/**
 * Shows the city's ads; none when they cannot be had.
 */
final class DiscoverInfoCallback extends BaseCallback<AdsPlayInfo> {

    final DiscoverFragment fragment;

    DiscoverInfoCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(AdsPlayInfo info, String message) {
        fragment.showAds(info);
    }

    @Override
    public void onError(String message) {
        fragment.showAds(null);
    }

    @Override
    public void onFinish() {
    }
}
