/*
 * Keeps the login screen's buttons in step with the phone field. On each edit it shows or hides
 * phoneClear, then checks the new phone with LoginActivity.isValidPhone and whether validateEdit
 * holds exactly 6 characters. From those it sets validateButton, loginButton and their
 * backgrounds. countdownSeconds rests at 60 between countdowns because CountdownHandler resets it
 * to that value, and CodeTextWatcher applies the same rules from the code field's side.
 */
package com.jd.pockettour.ui;

import android.text.Editable;
import android.view.View;
import android.text.TextWatcher;

import com.jd.pockettour.R;

public final class PhoneTextWatcher implements TextWatcher {

	final LoginActivity activity;

	public PhoneTextWatcher(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void afterTextChanged(Editable editable) {
		if (activity.phoneEdit.getText().toString() == null
				|| activity.phoneEdit.getText().toString().equals(""))
			activity.phoneClear.setVisibility(View.GONE);
		else
			activity.phoneClear.setVisibility(View.VISIBLE);
		// During a countdown validateButton is never enabled here, so another code can't be
		// requested before the count ends.
		if (activity.countdownSeconds != 60) {
			if (LoginActivity.isValidPhone(editable.toString())
					&& activity.validateEdit.getEditableText()
							.toString().length() == 6) {
				activity.loginButton.setEnabled(true);
				activity.loginButton.setBackgroundResource(R.drawable.login_btn_bg_selector);
			} else {
				activity.validateButton.setEnabled(false);
				activity.validateButton
						.setBackgroundResource(R.drawable.validate_disable_btn_bg);
				activity.loginButton.setEnabled(false);
				activity.loginButton
						.setBackgroundResource(R.drawable.login_disable_btn_bg);
			}
		} else {
			if (LoginActivity.isValidPhone(editable.toString())
					&& activity.validateEdit.getEditableText()
							.toString().length() == 6) {
				activity.validateButton.setEnabled(true);
				activity.validateButton
						.setBackgroundResource(R.drawable.validate_btn_bg_selector);
				activity.loginButton.setEnabled(true);
				activity.loginButton.setBackgroundResource(R.drawable.login_btn_bg_selector);
			} else if (activity.validateEdit.getEditableText().toString().length() != 6) {
				if (LoginActivity.isValidPhone(editable.toString())) {
					activity.validateButton.setEnabled(true);
					activity.validateButton
							.setBackgroundResource(R.drawable.validate_btn_bg_selector);
					activity.loginButton.setEnabled(false);
					activity.loginButton
							.setBackgroundResource(R.drawable.login_disable_btn_bg);
					return;
				} else {
					activity.validateButton.setEnabled(false);
					activity.validateButton
							.setBackgroundResource(R.drawable.validate_disable_btn_bg);

					activity.loginButton.setEnabled(false);
					activity.loginButton
							.setBackgroundResource(R.drawable.login_disable_btn_bg);
					return;
				}
			} else {
				// The code has 6 characters but the phone is invalid, so both buttons are
				// disabled.
				activity.validateButton.setEnabled(false);
				activity.validateButton
						.setBackgroundResource(R.drawable.validate_disable_btn_bg);

				activity.loginButton.setEnabled(false);
				activity.loginButton
						.setBackgroundResource(R.drawable.login_disable_btn_bg);
			}
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}
}
