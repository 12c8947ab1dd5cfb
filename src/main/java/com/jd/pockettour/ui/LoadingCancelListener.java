/*
 * Cancelling the dialog this listener is set on triggers no further action in the activity.
 */
package com.jd.pockettour.ui;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	LoadingCancelListener(BaseActivity baseactivity) {
		super();
		activity = baseactivity;
	}

	public final void onCancel(DialogInterface dialoginterface) {
	}
}
