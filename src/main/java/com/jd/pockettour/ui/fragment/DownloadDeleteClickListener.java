/*
 * Deletes a scenic-area package taken from the clicked view's tag. An entity still downloading or
 * queued is stopped, removed from the downloading list and its DownloadingSA row, and its partial
 * archive is deleted. Any other entity is removed from the completed list and its extracted
 * directory is deleted. Both paths then recompute uiState, dismiss the delete dialog and refresh
 * the buttons and city list.
 */
package com.jd.pockettour.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.entity.DownloadingSA;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.util.AppUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

final class DownloadDeleteClickListener implements View.OnClickListener {
    final DownloadFragment fragment;

    DownloadDeleteClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DownloadScenicAreaEntity entity = (DownloadScenicAreaEntity) v.getTag();
        if (fragment.activity != null) {
            String baseUrl = AppUtil.getPlatformVersion(fragment.activity);
            baseUrl += String.format("/download/already/delete/%s",
                    entity == null ? "" : entity.region_uuid);
            fragment.trackEvent(baseUrl);
        }

        // The in-progress branch also needs httpHandlers to exist; when it is null, even an
        // unfinished entity takes the completed-package branch.
        if ((entity.uiState == DownloadScenicAreaEntity.State.UN_FINISH
                || entity.uiState == DownloadScenicAreaEntity.State.NONE
                || entity.uiState == DownloadScenicAreaEntity.State.WAITING_DOWNLOAD)
                && fragment.httpHandlers != null) {
            entity.downloadProgress = 0;
            // A handler keyed by package_address means a request is live, and toggleDownload is
            // called on it before its files are removed.
            if (fragment.httpHandlers
                    .containsKey(entity.package_address)) {
                fragment.toggleDownload(entity);
            }
            fragment.downloadingEntities.remove(entity);
            try {
                DbUtils dbUtils = DbManager.getDbUtils(fragment.activity);
                dbUtils.deleteById(DownloadingSA.class,
                        entity.region_uuid);
            } catch (DbException e) {
                e.printStackTrace();
            }

            fragment.downloadingAdapter.notifyDataSetChanged();
            DownloadFragment.setListViewHeight(fragment.downloadingAdapter,
                    fragment.downloadingList);
            // The partial archive is looked up by package_name directly under SCENIC_AREA_DIR.
            String fileName = FileClient.SCENIC_AREA_DIR
                    + "/" + entity.package_name;
            File outputZip = new File(fileName);
            if (outputZip.exists()) {
                outputZip.delete();
            }

            fragment.updateEmptyState();
        } else {
            entity.downloadProgress = 0;
            if (fragment.completedEntities.contains(entity)) {
                fragment.completedEntities.remove(entity);
            }
            fragment.completeAdapter.notifyDataSetChanged();
            DownloadFragment.setListViewHeight(fragment.completeAdapter,
                    fragment.completeList);
            // Completed packages are removed by deleting the directory named oldSAFileDirName. An
            // empty name skips the disk step and only updates the list.
            if (!TextUtils.isEmpty(entity.oldSAFileDirName)) {
                String filepath = FileClient.SCENIC_AREA_DIR
                        + "/" + entity.oldSAFileDirName;
                File file = new File(filepath);
                if (file.exists()) {
                    AppUtil.deleteDirectory(filepath);
                }
            }

        }

        fragment.updateEmptyState();
        fragment.deleteDialog.dismiss();
        // Runs after progress is zeroed and the entity has left its list, so getState() yields the
        // state the city list should now show.
        entity.uiState = entity.getState();
        fragment.updateButtons();
        fragment.cityAdapter.notifyDataSetChanged();
    }
}
