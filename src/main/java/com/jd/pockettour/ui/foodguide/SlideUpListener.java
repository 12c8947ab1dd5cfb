package com.jd.pockettour.ui.foodguide;

import android.view.View;
import android.view.animation.Animation;

/**
 * The card slid away: the pictures show, with the button that brings the card back.
 */
final class SlideUpListener implements Animation.AnimationListener {

	final BusinessDetailsActivity activity;

	SlideUpListener(BusinessDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.scrollView.setVisibility(View.GONE);
		activity.pictsScrollView.setVisibility(View.VISIBLE);
		activity.upButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
