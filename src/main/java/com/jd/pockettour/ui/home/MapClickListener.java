package com.jd.pockettour.ui.home;

import android.view.MotionEvent;

import com.jd.pockettour.ui.widget.TapListener;

/**
 * A tap opens the spot under it; a double tap zooms in there.
 */
final class MapClickListener implements TapListener {

	final ScenicBlockMapActivity activity;

	MapClickListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSingleTap(MotionEvent event) {
		activity.handleMapClick(event);
	}

	@Override
	public void onDoubleTap(MotionEvent event) {
		if (activity.touchListener != null) {
			activity.touchListener.zoomAt(event.getX(), event.getY());
		}
	}
}
