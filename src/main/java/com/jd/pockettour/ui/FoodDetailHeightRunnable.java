/*
 * Posted to the scroll view by FoodDetailLayoutHandler, so it runs after the layout pass that
 * follows showing that view.
 */
package com.jd.pockettour.ui;

final class FoodDetailHeightRunnable
	implements Runnable
{
	final FoodDetailLayoutHandler handler;

	FoodDetailHeightRunnable(FoodDetailLayoutHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		// Captures the picture's current layout height as picHeight, the baseline that
		// FoodDetailPullListener scales from and resets to.
		android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)handler.activity.picView.getLayoutParams();
		handler.activity.picHeight = layoutparams.height;
		// If measureLayout throws, the activity is finished.
		try
		{
			FoodDetailActivity.measureLayout(handler.activity);
			return;
		}
		catch (Exception exception)
		{
			handler.activity.finish();
			return;
		}
	}
}
