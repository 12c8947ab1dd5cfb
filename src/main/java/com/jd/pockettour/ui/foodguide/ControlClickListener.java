package com.jd.pockettour.ui.foodguide;

import android.view.View;

import com.jd.pockettour.R;

/**
 * The arrow turns the card to the shop's pictures and the up button back; the phone offers its
 * numbers to dial; back closes the card.
 */
final class ControlClickListener implements View.OnClickListener {

	final BusinessDetailsActivity activity;

	ControlClickListener(BusinessDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_down_arrow:
			activity.scrollView.startAnimation(activity.slideUpAnimation);
			break;
		case R.id.business_up_btn:
			activity.pictsScrollView.startAnimation(activity.slideDownAnimation);
			break;
		case R.id.business_back_layout:
			activity.finish();
			break;
		default:
			activity.showTelDialog();
			break;
		}
	}
}
