package com.jd.pockettour.ui.foodguide;

import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.config.AppConstants;

/**
 * Opens the share panel for the city's food (or specialty) guide.
 */
final class ShareClickListener implements View.OnClickListener {

	final BusinessAndFoodActivity activity;

	ShareClickListener(BusinessAndFoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String title = activity.getString(R.string.app_name) + "·" + activity.foodTab.getText();
		activity.shareView.setShareInfo(title, activity.businessTab.getText().toString(), AppConstants.FIND_HAIGOU_URL);
		activity.shareView.setVisibility(View.VISIBLE);
	}
}
