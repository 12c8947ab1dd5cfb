package com.jd.pockettour.ui;

import com.nineoldandroids.animation.Animator;

/**
 * When the opening animation ends, the halves are off screen: message 6 hides the split layout.
 */
final class FoodDetailSplitAnimationListener implements Animator.AnimatorListener {
	final FoodDetailLayoutHandler handler;

	FoodDetailSplitAnimationListener(FoodDetailLayoutHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onAnimationStart(Animator animator) {
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		handler.sendEmptyMessage(6);
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}
}
