/*
 * Dismisses the confirm dialog, then downloads the Spot stored as the clicked view's tag, so that
 * tag must be set beforehand.
 */
package com.jd.pockettour.ui.home;

import android.view.View;

import com.jd.pockettour.entity.Spot;

/**
 * Goes on with the spot's download without Wi-Fi.
 */
final class DownloadConfirmListener implements View.OnClickListener {

	final ScenicBlockMapActivity activity;

	DownloadConfirmListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.downloadSpotPackage((Spot) v.getTag());
	}
}
