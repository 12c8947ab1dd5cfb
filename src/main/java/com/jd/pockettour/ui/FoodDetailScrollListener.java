/*
 * Switches the food detail header between two looks as the scroll view moves. Below scrollRange
 * the food name slides sideways with the scroll over shaded backgrounds. At or past it the name
 * hides and the title shows on a white bar.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.R;
import android.graphics.Color;
import android.view.View;
import com.jd.pockettour.ui.widget.ScrollPositionListener;
import com.nineoldandroids.view.ViewHelper;

final class FoodDetailScrollListener
	implements ScrollPositionListener
{
	final FoodDetailActivity activity;

	FoodDetailScrollListener(FoodDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onScrolled(int i)
	{
		// The name shift is the scroll offset times scaleRatio: offset 100 with ratio 0.5 moves it
		// 50 px.
		if (i <= activity.scrollRange)
			ViewHelper.setTranslationX(activity.foodNameView, (float)i * activity.scaleRatio);
		// At exactly scrollRange both branches run: the name is moved, then hidden. The title bar
		// turns opaque white and the name container turns transparent.
		if (i >= activity.scrollRange)
		{
			activity.foodNameView.setVisibility(View.GONE);
			activity.titleNameView.setVisibility(View.VISIBLE);
			activity.titleBar.setBackgroundColor(Color.WHITE);
			activity.backButton.setImageResource(R.drawable.back_icon);
			activity.nameContainer.setBackgroundColor(Color.TRANSPARENT);
			return;
		} else
		{
			// Below scrollRange each callback resets all five views, so scrolling back up restores
			// the shaded look.
			activity.foodNameView.setVisibility(View.VISIBLE);
			activity.titleNameView.setVisibility(View.GONE);
			activity.titleBar.setBackgroundResource(R.drawable.shangtouying);
			activity.backButton.setImageResource(R.drawable.pressed_back_icon);
			activity.nameContainer.setBackgroundResource(R.drawable.xiatouying);
			return;
		}
	}
}
