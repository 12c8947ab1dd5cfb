/*
 * Receives the cancel event of a dialog for a FeedbackActivity; cancelling changes nothing in the
 * activity because onCancel is empty.
 */
package com.jd.pockettour.ui;

import android.content.DialogInterface;

final class FeedbackCancelListener
	implements android.content.DialogInterface.OnCancelListener
{
	final FeedbackActivity activity;

	@Override
	public final void onCancel(DialogInterface dialoginterface)
	{
	}

	FeedbackCancelListener(FeedbackActivity activity)
	{
		this.activity = activity;
	}
}
