package com.jd.pockettour.ui;

import android.view.View;

//确认退出监听器
final class ExitClickListener implements View.OnClickListener {

    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // All five application flags are cleared before the activity finishes.
        activity.app.refreshing = false;
        activity.app.initialized = false;
        activity.app.weatherLoaded = false;
        activity.app.networkAvailable = false;
        activity.app.locationReady = false;
        // Dismissed before finish so the dialog does not outlive its window.
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
