/*
 * Cancel listener for a SettingFragment dialog; its onCancel does nothing, so cancelling triggers
 * no extra work.
 */
package com.jd.pockettour.ui.fragment;

import android.content.DialogInterface;

final class SettingDialogCancelListener implements DialogInterface.OnCancelListener {
    final SettingFragment fragment;

    SettingDialogCancelListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
    }
}
