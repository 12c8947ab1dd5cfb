package com.jd.pockettour.ui.home;

/**
 * The points drawn on a new-style map follow it after it moved.
 */
final class MapUpdateRunnable implements Runnable {

	final ScenicBlockMapActivity activity;

	MapUpdateRunnable(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(3);
	}
}
