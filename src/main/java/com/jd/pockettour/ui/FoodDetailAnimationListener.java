/*
 * Closes the food detail screen when the closing animation ends; FoodDetailLayoutHandler starts
 * that animation for message 5. Start, repeat and cancel events are ignored.
 */
package com.jd.pockettour.ui;

import com.nineoldandroids.animation.Animator;

final class FoodDetailAnimationListener
	implements Animator.AnimatorListener
{
	final FoodDetailLayoutHandler handler;

	@Override
	public final void onAnimationCancel(Animator animator)
	{
	}

	@Override
	public final void onAnimationEnd(Animator animator)
	{
		// Goes through the handler's activity reference, so it finishes the same
		// FoodDetailActivity that the handler animates.
		handler.activity.finish();
	}

	@Override
	public final void onAnimationRepeat(Animator animator)
	{
	}

	@Override
	public final void onAnimationStart(Animator animator)
	{
	}

	FoodDetailAnimationListener(FoodDetailLayoutHandler handler)
	{
		this.handler = handler;
	}
}
