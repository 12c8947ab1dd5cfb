/*
 * Stretches the food picture while the user pulls the scroll view. The height scales from the
 * picHeight baseline by a factor of 1 plus the pull distance over the scroll view height, and a
 * reset restores the baseline.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.ui.widget.ZoomListener;

final class FoodDetailPullListener
	implements ZoomListener
{
	final FoodDetailActivity activity;

	FoodDetailPullListener(FoodDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onZoomChanged(float f)
	{
		// Example: a 200 px pull on a 1000 px view gives factor 1.2, so a 400 px picture becomes
		// 480 px; no further update happens once the height reaches twice picHeight.
		float f1 = f / (float)activity.scrollView.getHeight();
		float f2 = 1.0F + f1;
		android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)activity.picView.getLayoutParams();
		if (layoutparams.height < 2 * activity.picHeight)
		{
			layoutparams.height = (int)(f2 * (float)activity.picHeight);
			activity.picView.setLayoutParams(layoutparams);
		}
	}

	@Override
	public final boolean onZoomBegin(float f)
	{
		float f1 = f / (float)activity.scrollView.getHeight();
		float f2 = 1.0F + f1;
		android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)activity.picView.getLayoutParams();
		// Resizes and returns true only when the picture is already taller than the baseline;
		// otherwise it returns false and leaves the height unchanged.
		if (layoutparams.height > activity.picHeight)
		{
			layoutparams.height = (int)(f2 * (float)activity.picHeight);
			activity.picView.setLayoutParams(layoutparams);
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public final void onZoomReset()
	{
		android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)activity.picView.getLayoutParams();
		layoutparams.height = activity.picHeight;
		activity.picView.setLayoutParams(layoutparams);
	}
}
