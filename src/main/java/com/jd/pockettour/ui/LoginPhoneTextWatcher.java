/*
 * Shows the phone field's clear icon while phoneEdit holds text and hides it when it is empty;
 * unlike PhoneTextWatcher, it leaves both buttons alone.
 */
package com.jd.pockettour.ui;

import android.text.Editable;
import android.view.View;

final class LoginPhoneTextWatcher implements
		android.text.TextWatcher {

	final LoginActivity activity;

	LoginPhoneTextWatcher(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void afterTextChanged(Editable editable) {
		// Checks phoneEdit itself, not the editable passed in.
		if (activity.phoneEdit.getText().toString() == null
				|| activity.phoneEdit.getText().toString().equals("")) {
			activity.phoneClear.setVisibility(View.GONE);
		} else {
			activity.phoneClear.setVisibility(View.VISIBLE);
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}
}
