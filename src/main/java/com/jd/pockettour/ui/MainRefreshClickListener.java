/*
 * Forwards a click on the main screen to the side menu by calling its method a with 0.
 */
package com.jd.pockettour.ui;

import android.view.View;

final class MainRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainRefreshClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.resideMenu.a(0);
    }
}
