/*
 * Closes the UserInfoActivity screen on click, without setting a result.
 */
package com.jd.pockettour.ui;

import android.view.View;

final class UserInfoFinishListener implements View.OnClickListener {

    final UserInfoActivity activity;

    UserInfoFinishListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
