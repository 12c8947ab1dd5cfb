/*
 * Handles message code 1 by scrolling the activity's scroll view back to the top-left; every other
 * code returns without effect.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

final class FoodDetailHandler extends Handler
{
	final FoodDetailActivity activity;

	FoodDetailHandler(FoodDetailActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		default:
			return;

		case 1:
			activity.scrollView.scrollTo(0, 0);
			return;
		}
	}
}
