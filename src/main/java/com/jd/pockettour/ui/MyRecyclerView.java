/*
 * Watches which child view sits at the top of the list after each layout and scroll, and calls
 * getChildPosition on it only when a PhotoMarker listener has been set.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {

	private View topChild;
	private PhotoMarker scrollListener;

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Recorded after every layout so onScrolled can tell whether the top view has changed.
		topChild = getChildAt(0);

		if (scrollListener != null) {
			getChildPosition(topChild);
		}
	}

	@Override
	public void onScrollStateChanged(int scrollState) {

	}

	@Override
	public void onScrolled(int dx, int dy) {
		View view = getChildAt(0);

		// Acts only when a different view has reached the top, not on every scroll step.
		if (scrollListener != null && view != null && view != topChild) {
			topChild = view;

			getChildPosition(topChild);
		}
	}

	public void setOnItemScrollChangeListener(PhotoMarker listener) {
		scrollListener = listener;
	}

}
