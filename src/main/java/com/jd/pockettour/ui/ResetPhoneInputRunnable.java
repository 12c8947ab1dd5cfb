/*
 * Hides phoneClear and puts phoneEdit back on its normal background; as a Runnable it can be
 * posted to run later on a handler.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.R;
import android.view.View;

final class ResetPhoneInputRunnable implements Runnable {

	final LoginActivity activity;

	ResetPhoneInputRunnable(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public final void run() {
		activity.phoneClear.setVisibility(View.GONE);
		activity.phoneEdit.setBackgroundResource(R.drawable.normal_shoujihao_shurukuang);
	}
}
