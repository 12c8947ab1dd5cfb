/*
 * Listens to the spot list's slide-in animation. It shows the bottom bar as the animation starts,
 * so the bar is visible while it slides in.
 */
package com.jd.pockettour.ui.home;

import android.view.View;
import android.view.animation.Animation;

/**
 * The spot list slid in: it stays shown.
 */
final class SlideInAnimListener implements Animation.AnimationListener {

	final ScenicBlockMapActivity activity;

	SlideInAnimListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.bottomBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
