/*
 * Checks after each edit whether the feedback text is empty and posts code 1 (empty) or 2
 * (non-empty) to the activity's handler. FeedbackHandler maps these codes to the no-content and
 * has-content button colours.
 */
package com.jd.pockettour.ui;

import android.text.Editable;

public final class FeedbackTextWatcher
	implements android.text.TextWatcher
{
	final FeedbackActivity activity;

	@Override
	public final void afterTextChanged(Editable editable)
	{
		if (editable.length() == 0)
			activity.handler.sendEmptyMessage(1);
		else
		if (editable.length() > 0)
		{
			activity.handler.sendEmptyMessage(2);
			return;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	public FeedbackTextWatcher(FeedbackActivity activity)
	{
		this.activity = activity;
	}
}
