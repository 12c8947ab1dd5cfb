/*
 * Timer task that calls FoodDetailActivity.splitPicture; a java.util.Timer runs it on the timer's
 * own thread, not the UI thread.
 */
package com.jd.pockettour.ui;

import java.util.TimerTask;

final class FoodDetailRefreshTask extends TimerTask
{
	final FoodDetailActivity activity;

	FoodDetailRefreshTask(FoodDetailActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		FoodDetailActivity.splitPicture(activity);
	}
}
