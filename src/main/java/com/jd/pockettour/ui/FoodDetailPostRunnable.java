/*
 * Schedules code 1 on the activity's foodHandler 50 ms after this runnable runs.
 */
package com.jd.pockettour.ui;

final class FoodDetailPostRunnable
	implements Runnable
{
	final FoodDetailActivity activity;

	FoodDetailPostRunnable(FoodDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.foodHandler.sendEmptyMessageDelayed(1, 50L);
	}
}
