/*
 * Closes the sub-area map screen by finishing the activity it was built with, whenever the view it
 * is set on is clicked.
 */
package com.jd.pockettour.ui.home;

import android.view.View;

/**
 * Leaves the sub-area's map.
 */
final class LeftTopClickListener implements View.OnClickListener {

	final ScenicBlockMapActivity activity;

	LeftTopClickListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
