package com.jd.pockettour.ui.home;

import android.view.View;

/**
 * Shows or hides the list of the sub-area's spots.
 */
final class RightTopClickListener implements View.OnClickListener {

	final ScenicBlockMapActivity activity;

	RightTopClickListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSpotPanel();
	}
}
