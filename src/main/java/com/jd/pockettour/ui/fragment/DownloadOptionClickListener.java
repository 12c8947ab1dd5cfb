/*
 * Runs the action stored as an integer in the view's download_confirm_tag_opt_type tag. The
 * per-package actions read their target from download_confirm_tag_opt_obj. Types 0 and 1 act on
 * all packages, 2 opens the option dialog, 3 and 5 toggle a download, and 4 restarts one from
 * zero.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownloadScenicAreaEntity;

final class DownloadOptionClickListener implements View.OnClickListener {
    final DownloadFragment fragment;

    DownloadOptionClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag(R.id.download_confirm_tag_opt_type);
        switch (tag) {
            case 0:
                fragment.downloadAll();
                break;
            case 1:
                fragment.updateAll();
                break;
            case 2:
                DownloadScenicAreaEntity entity1 = (DownloadScenicAreaEntity) v
                        .getTag(R.id.download_confirm_tag_opt_obj);
                fragment.showOptionDialog(entity1);
                break;
            case 3:
                DownloadScenicAreaEntity entity2 = (DownloadScenicAreaEntity) v.getTag(R.id.download_confirm_tag_opt_obj);
                fragment.toggleDownload(entity2);
                break;
            case 4:
                DownloadScenicAreaEntity entity3 = (DownloadScenicAreaEntity) v.getTag(R.id.download_confirm_tag_opt_obj);
                entity3.downloadProgress = 0;
                fragment.redownload(entity3);
                fragment.titleMenuDialog.setPauseText("暂停");
                fragment.titleMenuDialog.dismiss();
                break;
            case 5:
                entity2 = (DownloadScenicAreaEntity) v.getTag(R.id.download_confirm_tag_opt_obj);
                fragment.titleMenuDialog.setPauseText("暂停");
                fragment.toggleDownload(entity2);
                break;
        }

        // wifiDialog is dismissed after every click, including a type that matches no case.
        fragment.wifiDialog.dismiss();
    }
}
