/*
 * Receives the update-check response. Success stores the UpdatePackage on the fragment and opens
 * the upgrade dialog, or shows a toast if updating is already set. Errors show the message, and
 * finish posts message 2 to hide the loading view.
 */
package com.jd.pockettour.ui.fragment;

import com.jd.pockettour.entity.UpdatePackage;
import com.jd.pockettour.callback.BaseCallback;

final class SettingUpdateCallback extends BaseCallback {
    final SettingFragment fragment;

    SettingUpdateCallback(SettingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        fragment.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onSuccess(Object obj, String s) {
        fragment.updatePackage=((UpdatePackage) obj);
        if (!fragment.updating) {
            SettingFragment.showUpgradeDialog(fragment);
        } else {
            fragment.showToast("正在更新");
        }
    }

    @Override
    public final void onError(String message) {
        fragment.showToast(message);
    }
}
