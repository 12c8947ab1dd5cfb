package com.jd.pockettour.ui;

final class UuidRetryRunnable implements Runnable {

	final UuidCallback callback;

	UuidRetryRunnable(UuidCallback uuidcallback) {
		super();
		callback = uuidcallback;
	}

	/**
	 * Posted by UuidCallback.onFinish to allow a new code request.
	 */
	public final void run() {
		LoginActivity loginactivity = callback.activity;
		loginactivity.sendingCode = false;
	}
}
