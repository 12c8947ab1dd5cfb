/*
 * Cancels the ShareGuideDialog it was built with whenever the view it is attached to is clicked.
 */
package com.jd.pockettour.ui.widget;

import android.view.View;

final class ShareGuideCancelListener implements View.OnClickListener
{

	ShareGuideCancelListener(ShareGuideDialog sharedialog)
	{
		dialog = sharedialog;
	}

	final ShareGuideDialog dialog;

	@Override
	public final void onClick(View view)
	{
		dialog.cancel();
	}
}
