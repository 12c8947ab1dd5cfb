package com.jd.pockettour.ui;

final class UuidRetryRunnable implements Runnable {

	final UuidCallback callback;

	UuidRetryRunnable(UuidCallback uuidcallback) {
		super();
		callback = uuidcallback;
	}

	/**
	 * Posted by UuidCallback.onFinish to request a new uuid.
	 */
	public final void run() {
		LoginActivity loginactivity = callback.activity;
		LoginActivity.requestUuid(loginactivity);
	}
}
