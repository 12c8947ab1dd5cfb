/*
 * Acts on the option-menu item for one scenic-area package, chosen by its uiState. DONE only
 * reports that no update is needed, and NEED_UPDATE restarts the download from zero. The other
 * states pause, resume or start the download through toggleDownload. Starts and restarts first
 * pass login and network checks, and the codes 4 and 5 passed to checkNetwork are the option types
 * that DownloadOptionClickListener handles by redownloading and by toggling.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.util.AppUtil;

final class DownloadItemClickListener implements View.OnClickListener {
    final DownloadFragment fragment;

    DownloadItemClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DownloadScenicAreaEntity entity = (DownloadScenicAreaEntity) v
                .getTag();
        if (entity.uiState == DownloadScenicAreaEntity.State.DONE) {
            fragment.activity.showToast("无需更新");
            fragment.titleMenuDialog.dismiss();
        } else if (entity.uiState == DownloadScenicAreaEntity.State.NEED_UPDATE) {

            if (fragment.activity != null) {
                String baseUrl = AppUtil.getPlatformVersion(fragment.activity);
                baseUrl += String.format("/download/already/update/%s",
                        entity == null ? "" : entity.region_uuid);
                fragment.trackEvent(baseUrl);
            }

            if (fragment.checkLogin() && fragment.checkNetwork(entity, 4)) {
                entity.downloadProgress = 0;
                fragment.redownload(entity);
                fragment.titleMenuDialog.setPauseText("暂停");
                fragment.titleMenuDialog.dismiss();
            }

        } else {
            // An unfinished entity with a live handler is paused, so the menu label switches back
            // to start. A waiting entity is toggled and labelled pause.
            if (entity.uiState == DownloadScenicAreaEntity.State.UN_FINISH
                    && fragment.httpHandlers != null
                    && fragment.httpHandlers.containsKey(entity.package_address)) {
                fragment.titleMenuDialog.setPauseText("开始下载");
                fragment.toggleDownload(entity);
            } else if (entity.uiState == DownloadScenicAreaEntity.State.WAITING_DOWNLOAD) {
                fragment.titleMenuDialog.setPauseText("暂停");
                fragment.toggleDownload(entity);
            } else {
                // A fresh start needs a login and a mounted SD card; each failure returns before
                // the menu is dismissed.
                if (!fragment.checkLogin()) {
                    return;
                }
                if (!AppUtil.isSdCardMounted()) {
                    fragment.activity.showToast("SD卡不可用");
                    return;
                }
                if (fragment.checkNetwork(entity, 5)) {
                    fragment.titleMenuDialog.setPauseText("暂停");
                    fragment.toggleDownload(entity);
                }
            }
            fragment.titleMenuDialog.dismiss();
        }

    }
}
