package com.jd.pockettour.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Another city chosen: its ads and entries show.
 */
final class SwitchCityReceiver extends BroadcastReceiver {

    final DiscoverFragment fragment;

    SwitchCityReceiver(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.requestCityInfo();
        fragment.loadAuthInfo();
    }
}
