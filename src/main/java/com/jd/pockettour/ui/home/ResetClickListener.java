package com.jd.pockettour.ui.home;

import android.view.View;

/**
 * Brings the map back to its first scale.
 */
final class ResetClickListener implements View.OnClickListener {

	final ScenicBlockMapActivity activity;

	ResetClickListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.prepareScaleRestore();
		activity.startScaleRestore();
	}
}
