/*
 * Receives the token for LoginActivity: success stores it in token and errors show a toast.
 * onFinish clears sendingCode 1.5 seconds later through UuidRetryRunnable.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.callback.BaseCallback;

final class UuidCallback extends BaseCallback {

	final LoginActivity activity;

	UuidCallback(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void onFinish() {
		activity.handler.postDelayed(new UuidRetryRunnable(this), 1500L);
	}

	public final void onError(String s) {
		activity.showToast(s);
	}

	public final void onSuccess(Object obj, String s) {
		activity.token = (String) obj;
	}
}
