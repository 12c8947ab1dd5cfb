/*
 * Dismisses the upgrade dialog and posts an UpdateRetryRunnable to the fragment's handler, so the
 * update download starts in a later handler pass.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

final class UpdateRetryClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    UpdateRetryClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.upgradeDialog.dismiss();
        fragment.handler.post(new UpdateRetryRunnable(this));
    }
}
