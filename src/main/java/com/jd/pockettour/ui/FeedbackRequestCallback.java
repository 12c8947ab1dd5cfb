/*
 * Reacts to the feedback submission result: success shows the returned message and closes the
 * activity, and error only shows it. The finish callback posts code 4, which FeedbackHandler maps
 * to dismissLoading.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.callback.BaseCallback;

final class FeedbackRequestCallback extends BaseCallback
{
	final FeedbackActivity activity;

	@Override
	public final void onFinish()
	{
		activity.handler.sendEmptyMessage(4);
	}

	@Override
	public final void onSuccess(Object obj, String s)
	{
		activity.showToast(s);
		activity.finish();
	}

	@Override
	public final void onError(String s)
	{
		activity.showToast(s);
	}

	FeedbackRequestCallback(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}
}
