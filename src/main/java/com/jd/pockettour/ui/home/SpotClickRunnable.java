package com.jd.pockettour.ui.home;

/**
 * After the tapped spot's name shows on a new-style map, the spot opens or downloads.
 */
final class SpotClickRunnable implements Runnable {

	final ScenicBlockMapActivity activity;

	SpotClickRunnable(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(2);
	}
}
