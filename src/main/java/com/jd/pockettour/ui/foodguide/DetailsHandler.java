package com.jd.pockettour.ui.foodguide;

import android.os.Handler;
import android.os.Message;

/**
 * After the card is filled, hands its heights to the scroll view.
 */
final class DetailsHandler extends Handler {

	final BusinessDetailsActivity activity;

	DetailsHandler(BusinessDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		BusinessDetailsActivity.measureHeights(activity);
	}
}
