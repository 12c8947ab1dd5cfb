/*
 * Exit confirmation: resets app-level flags, closes the exit dialog, then finishes the main
 * activity.
 */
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
        // The flags are reset before finishing, so any later code that reads them from the app
        // object sees false.
        activity.app.hbMoneyOverShown = false;
        activity.app.hbGetShown = false;
        activity.app.hbNoticeShown = false;
        activity.app.hbActivityOpen = false;
        activity.app.homeReloadNeeded = false;
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
