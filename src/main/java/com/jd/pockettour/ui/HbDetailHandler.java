/*
 * Forwards message code 1 to HbDetailActivity.showBarcode on the handler's thread; every other
 * code is ignored.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

final class HbDetailHandler extends Handler
{
	final HbDetailActivity activity;

	HbDetailHandler(HbDetailActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		if (message.what == 1)
			HbDetailActivity.showBarcode(activity);
	}
}
