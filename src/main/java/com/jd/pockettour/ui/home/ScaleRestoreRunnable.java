package com.jd.pockettour.ui.home;

/**
 * Steps the map back to its first scale, a step each 16 ms, until it is there.
 */
final class ScaleRestoreRunnable implements Runnable {

	final ScenicBlockMapActivity activity;

	ScaleRestoreRunnable(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int step = 0; activity.needsScale && step < 100; step++) {
			activity.handler.sendEmptyMessage(5);
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
