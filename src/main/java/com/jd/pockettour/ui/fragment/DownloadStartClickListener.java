/*
 * Opens the delete confirmation for the package in the clicked view's tag and closes the option
 * menu. If no SD card is mounted, it only shows a toast.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.util.AppUtil;

final class DownloadStartClickListener implements View.OnClickListener {
    final DownloadFragment fragment;

    DownloadStartClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DownloadScenicAreaEntity entity = (DownloadScenicAreaEntity) v
                .getTag();
        if (!AppUtil.isSdCardMounted()) {
            fragment.activity.showToast("SD卡不可用");
            return;
        }
        fragment.showDeleteDialog(entity);
        fragment.titleMenuDialog.dismiss();
    }
}
