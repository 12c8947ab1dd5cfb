package com.jd.pockettour.ui.home;

/**
 * A new-style map shows its spots as points once it is laid out.
 */
final class MapSpotsRunnable implements Runnable {

	final ScenicBlockMapActivity activity;

	MapSpotsRunnable(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(3);
	}
}
