package com.jd.pockettour.ui.foodguide;

import android.view.MotionEvent;
import android.view.View;

/**
 * Leaves the card's touches to its scroll view, which tells the card when it is pulled past its end.
 */
final class DetailsTouchListener implements View.OnTouchListener {

	DetailsTouchListener(BusinessDetailsActivity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
