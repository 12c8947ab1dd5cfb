/*
 * Confirms the Wi-Fi warning by dismissing wifiWarningDialog first and then calling
 * downloadUserPhotos on the fragment.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

final class SettingDialogOkListener implements View.OnClickListener {
    final SettingFragment fragment;

    SettingDialogOkListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.wifiWarningDialog.dismiss();
        fragment.downloadUserPhotos();
    }
}
