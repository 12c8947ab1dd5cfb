/*
 * When run, clears the update manager's showing flag so later checks are not blocked, then exits
 * the whole application through BaseApplication.
 */
package com.jd.pockettour.update;

import com.jd.pockettour.BaseApplication;

/**
 * Leaving a mandatory update ends the app.
 */
final class DelayedExitTask implements Runnable {

	final UpdateVersionActivity activity;

	DelayedExitTask(UpdateVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateManager.isUpdateShowing = false;
		((BaseApplication) BaseApplication.appContext).exit();
	}
}
