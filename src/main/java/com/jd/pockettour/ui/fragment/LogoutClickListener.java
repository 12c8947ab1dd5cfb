/*
 * Logs the user out from the settings quit dialog. It records a tracking event, clears the phone,
 * uuid and login preferences to empty strings, broadcasts the logout action, hides the quit entry
 * and refreshes the main activity's user title. It also resets hbMoneyOverShown, hbGetShown and
 * hbNoticeShown to false and sets homeReloadNeeded on the application.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;

final class LogoutClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    LogoutClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String baseUrl = AppUtil.getPlatformVersion(fragment.getActivity());
        baseUrl += "/setting/logout";
        fragment.trackEvent(baseUrl);
        fragment.quitDialog.cancel();
        PrefStore.putString2(fragment.context, "phone", "");
        PrefStore.putString2(fragment.context, "uuid", "");
        PrefStore.putString2(fragment.context, "login", "");
        fragment.context.sendBroadcast(new Intent("com.jd.pockettour.util.Constantslogin_out_success"));
        fragment.quitLayout.setVisibility(View.GONE);
        // mainActivity may be null, in which case the title refresh is skipped.
        if (fragment.mainActivity != null) {
            fragment.mainActivity.updateUserTitle();
        }
        BaseApplication application = (BaseApplication) fragment.getActivity().getApplication();
        application.hbMoneyOverShown = false;
        application.hbGetShown = false;
        application.hbNoticeShown = false;
        application.homeReloadNeeded = true;
    }
}
