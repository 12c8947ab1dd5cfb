/*
 * Turns numeric message codes into UI changes on a FeedbackActivity: codes 1 and 2 recolour the
 * commit button for empty and non-empty text, 3 shows the loading text and 4 dismisses it.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

import com.jd.pockettour.R;

final class FeedbackHandler extends Handler
{
	final FeedbackActivity activity;

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so messages run on
	 * the thread that built this handler.
	 */
	FeedbackHandler(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// Any code other than 1 to 4 is ignored.
		if (message.what == 2)
			activity.commitButton.setTextColor(activity.getResources().getColor(R.color.fedbk_hascontent_color));
		else
		if (message.what == 1)
			activity.commitButton.setTextColor(activity.getResources().getColor(R.color.fedbk_hasnocontent_color));
		else
		if (message.what == 3)
			activity.showCommitLoading("\u63D0\u4EA4\u53CD\u9988\u4E2D...");
		else
		if (message.what == 4)
			activity.dismissLoading();
	}
}
