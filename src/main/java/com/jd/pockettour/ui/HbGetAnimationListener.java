/*
 * When the open animation ends, sends message 2 to the activity's handler, which swaps the main
 * layout for the result layout; start and repeat do nothing.
 */
package com.jd.pockettour.ui;

import android.view.animation.Animation;

/**
 * @ClassName: HbGetAnimationListener
 * @Description: 领取动画监听
 */
final class HbGetAnimationListener implements Animation.AnimationListener {
	
	final HbGetHandler handler;

	HbGetAnimationListener(HbGetHandler handler) {
		this.handler = handler;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
		handler.activity.handler.sendEmptyMessage(2);
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	public final void onAnimationStart(Animation paramAnimation) {
	}
}
