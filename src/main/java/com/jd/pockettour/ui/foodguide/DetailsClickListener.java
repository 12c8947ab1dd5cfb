package com.jd.pockettour.ui.foodguide;

import android.content.Intent;
import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.BaidumapActivity;

/**
 * The shop's introduction opens in full; its address opens on the map.
 */
final class DetailsClickListener implements View.OnClickListener {

	final BusinessDetailsActivity activity;

	DetailsClickListener(BusinessDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.business == null) {
			return;
		}
		Intent intent;
		if (v.getId() == R.id.business_details_intro_flag_layout || v.getId() == R.id.business_details_intro_layout) {
			intent = new Intent(activity, BusinessIntroActivity.class);
			intent.putExtra("Business_shop_info", activity.business.remark);
			intent.putExtra("Business_shop_traffic", activity.business.trafficCondition);
		} else {
			intent = new Intent(activity, BaidumapActivity.class);
			intent.putExtra("x", activity.business.lng);
			intent.putExtra("y", activity.business.lat);
		}
		activity.startActivity(intent);
	}
}
