/*
 * Hides validateClear and puts validateEdit back on its normal background; as a Runnable it can be
 * posted to run later on a handler.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.R;
import android.view.View;

final class ResetCodeInputRunnable implements Runnable {

	final LoginActivity activity;

	ResetCodeInputRunnable(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void run() {
		activity.validateClear.setVisibility(View.GONE);
		activity.validateEdit.setBackgroundResource(R.drawable.normal_yanzhengma_shurukuang);
	}
}
