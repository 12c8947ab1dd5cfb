/*
 * Shows the code field's clear icon while validateEdit holds text and hides it when it is empty;
 * unlike CodeTextWatcher, it leaves both buttons alone.
 */
package com.jd.pockettour.ui;

import android.text.Editable;
import android.view.View;

final class LoginCodeTextWatcher implements
		android.text.TextWatcher {

	final LoginActivity activity;

	LoginCodeTextWatcher(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void afterTextChanged(Editable editable) {
		// Checks validateEdit itself, not the editable passed in.
		if (activity.validateEdit.getText().toString() == null
				|| activity.validateEdit.getText().toString().equals("")) {
			activity.validateClear.setVisibility(View.GONE);
		} else {
			activity.validateClear.setVisibility(View.VISIBLE);
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}
}
