/*
 * Listens to the spot list's slide-out animation. It hides the bottom bar only at the end, so the
 * bar stays visible while it slides out.
 */
package com.jd.pockettour.ui.home;

import android.view.View;
import android.view.animation.Animation;

/**
 * The spot list slid out: it is hidden.
 */
final class SlideOutAnimListener implements Animation.AnimationListener {

	final ScenicBlockMapActivity activity;

	SlideOutAnimListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.bottomBar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
