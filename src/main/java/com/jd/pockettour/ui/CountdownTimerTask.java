/*
 * Runs on the Timer's thread and hands each tick to activity.handler as message 1, so the
 * countdown updates run on the handler's thread.
 */
package com.jd.pockettour.ui;

import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask {

	final LoginActivity activity;

	CountdownTimerTask(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
