package com.jd.pockettour.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Once the phone's city is known, its ads and entries show.
 */
final class LocatedReceiver extends BroadcastReceiver {

    final DiscoverFragment fragment;

    LocatedReceiver(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.requestCityInfo();
        fragment.loadAuthInfo();
    }
}
