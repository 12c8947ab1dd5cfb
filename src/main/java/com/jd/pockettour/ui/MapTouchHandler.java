/*
 * Routes taps on the scenic map. A single tap goes to the activity's click handling; a double tap
 * zooms the overlay view at the tap point.
 */
package com.jd.pockettour.ui;

import android.view.MotionEvent;

import com.jd.pockettour.ui.widget.TapListener;

final class MapTouchHandler implements TapListener {

	final ScenicAreaMapActivity activity;

	MapTouchHandler(ScenicAreaMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSingleTap(MotionEvent event) {
		ScenicAreaMapActivity.handleMapClick(activity, event);
	}

	@Override
	public final void onDoubleTap(MotionEvent event) {
		// No zoom happens while overlayView is null.
		if (activity.overlayView != null)
			activity.overlayView.zoomAt(event.getX(), event.getY());
	}

}
