/*
 * Handles a login request's result for LoginActivity: success stores the login and leaves the
 * screen, an error shows a toast. onFinish clears loggingIn two seconds later through
 * LoginSuccessRunnable.
 */
package com.jd.pockettour.ui;

import android.app.Activity;
import android.content.Intent;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.util.PrefStore;

final class LoginCallback extends BaseCallback {

	final LoginActivity activity;

	LoginCallback(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void onFinish() {
		activity.handler.postDelayed(new LoginSuccessRunnable(this), 2000L);
	}

	public final void onError(String s) {
		activity.showToast(s);
	}

	/**
	 * Stops the countdown, saves phone, token and a "true" login flag to PrefStore and broadcasts
	 * success. fromCheckLogin then decides between returning RESULT_OK and opening MainActivity
	 * with the saved city.
	 */
	public final void onSuccess(Object obj, String s) {
		activity.countdownTimer.cancel();
		PrefStore.putString2(activity, "phone", activity.phoneEdit.getEditableText().toString());
		PrefStore.putString2(activity, "uuid", activity.token);
		PrefStore.putString2(activity, "login", "true");
		activity.sendBroadcast(new Intent("com.jd.pockettour.util.Constantslogin_success"));
		String cityString = PrefStore.getString2(activity, "city");
		if (activity.fromCheckLogin) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("city", cityString);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
