/*
 * Clears loggingIn; LoginCallback.onFinish posts this two seconds after a login response so the
 * flag is released.
 */
package com.jd.pockettour.ui;

final class LoginSuccessRunnable implements Runnable {

	final LoginCallback callback;

	LoginSuccessRunnable(LoginCallback logincallback) {
		super();
		callback = logincallback;
	}

	public final void run() {
		LoginActivity loginactivity = callback.activity;
		loginactivity.loggingIn = false;
	}
}
