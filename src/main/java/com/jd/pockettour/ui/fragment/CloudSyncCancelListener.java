/*
 * Cancels a running cloud-album download when clicked. It sets picLoading so that pending
 * CloudPhotoDownloadCallback results neither save nor start the next photo. It then cancels the
 * active request, restores the download button, closes the panel and logs a tracking event.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

import com.jd.pockettour.util.AppUtil;

final class CloudSyncCancelListener implements View.OnClickListener {
    final CloudPhotoListCallback holder;

    CloudSyncCancelListener(CloudPhotoListCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Clicks while no batch is running do nothing.
        if (holder.fragment.isRunning) {
            holder.fragment.picLoading=(true);
            holder.fragment.picDownloadHandler.cancel();
            holder.fragment.downloadPhotoLayout.setClickable(true);
            holder.fragment.downloadPhotoLayout.setEnabled(true);
            holder.fragment.uploadPanel.cancel();
            holder.fragment.uploadPanel = null;
            holder.fragment.downloadNumText.setVisibility(View.GONE);
            holder.fragment.picDownloadIndex=(0);
            holder.fragment.isRunning=(false);

            String baseUrl = AppUtil.getPlatformVersion(holder.fragment.getActivity());
            baseUrl += "/setting/photo/cancle";
            holder.fragment.trackEvent(baseUrl);
        }
    }
}
