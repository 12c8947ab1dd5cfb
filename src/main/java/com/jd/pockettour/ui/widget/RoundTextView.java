/*
 * A TextView whose background is its own GradientDrawable, so setBgColoe and setCornerSize set
 * this view's fill colour and its corner radius in pixels.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * 圆角背景的文字标签
 */
public class RoundTextView extends TextView {

	private final GradientDrawable background = new GradientDrawable();

	public RoundTextView(Context context) {
		super(context);
		// The same drawable instance is kept in a field, so later colour and radius changes affect
		// the shown background.
		setBackgroundDrawable(background);
	}

	public void setBgColoe(int color) {
		background.setColor(color);
	}

	public void setCornerSize(int radius) {
		background.setCornerRadius(radius);
	}
}
