/*
 * Runs the countdown that CountdownTimerTask posts as message 1. Each message lowers
 * LoginActivity.countdownSeconds by one and relabels validateButton with the seconds left. At zero
 * it stops countdownTimer, resets the count to 60 and restores the buttons from the current phone
 * and code; other message codes are ignored.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

import com.jd.pockettour.R;

final class CountdownHandler extends Handler {

	final LoginActivity activity;

	CountdownHandler(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.countdownSeconds = -1 + activity.countdownSeconds;
			// Example: from 60 the first tick gives 59 and the label ends "(59s)"; the sixtieth
			// tick reaches 0 and takes this branch.
			if (activity.countdownSeconds == 0) {
				activity.countdownTimer.cancel();
				activity.countdownSeconds = 60;
				// The count was just reset to 60, so only the phone decides here; loginButton is
				// turned on only when the code already has 6 characters.
				if (LoginActivity.isValidPhone(activity
						.phoneEdit.getEditableText().toString())
						&& (activity.countdownSeconds == 60 || activity.countdownSeconds == 0)) {
					activity.validateButton.setEnabled(true);
					activity.validateButton
							.setBackgroundResource(R.drawable.validate_btn_bg_selector);
					if (activity.validateEdit
							.getEditableText().toString().length() == 6) {
						activity.loginButton.setEnabled(true);
						activity.loginButton
								.setBackgroundResource(R.drawable.login_btn_bg_selector);
					}
				} else {
					activity.validateButton.setEnabled(false);
					activity.validateButton
							.setBackgroundResource(R.drawable.validate_disable_btn_bg);
				}
				activity.validateButton.setText("\u83B7\u53D6\u9A8C\u8BC1\u7801");
				return;
			} else {
				activity.validateButton
						.setText((new StringBuilder("\u91CD\u65B0\u83B7\u53D6("))
								.append(activity.countdownSeconds)
								.append("s)")
								.toString());
				return;
			}
		}
	}
}
