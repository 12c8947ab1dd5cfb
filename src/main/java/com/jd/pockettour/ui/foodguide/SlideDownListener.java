package com.jd.pockettour.ui.foodguide;

import android.view.View;
import android.view.animation.Animation;

/**
 * The pictures slid away: the card shows again.
 */
final class SlideDownListener implements Animation.AnimationListener {

	final BusinessDetailsActivity activity;

	SlideDownListener(BusinessDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.pictsScrollView.setVisibility(View.GONE);
		activity.upButton.setVisibility(View.GONE);
		activity.scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
