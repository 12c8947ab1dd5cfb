/*
 * Sends the user to the system's location settings from a choice dialog. The dialog is dismissed
 * first, so it is already gone when the user comes back from settings.
 */
package com.jd.pockettour.ui.home;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.jd.pockettour.ui.widget.SelectSettingDialog;

/**
 * Opens the system's location settings.
 */
final class LocationSettingListener implements View.OnClickListener {

	final RecommendFragment fragment;
	private final SelectSettingDialog dialog;

	LocationSettingListener(RecommendFragment fragment, SelectSettingDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// ACTION_LOCATION_SOURCE_SETTINGS is the platform's screen for turning location sources
		// on.
		fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
