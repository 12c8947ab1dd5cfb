/*
 * Refreshes the personal fragment's login row whenever any broadcast it is registered for arrives.
 */
package com.jd.pockettour.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A login or logout shows in the login row.
 */
final class LoginReceiver extends BroadcastReceiver {

    final PersonalFragment fragment;

    LoginReceiver(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fragment whose view has not been created yet, or has been destroyed, has no row to
        // update, so the broadcast is ignored.
        if (fragment.getView() != null) {
            fragment.updateLoginState();
        }
    }
}
