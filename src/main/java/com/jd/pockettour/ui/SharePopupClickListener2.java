/*
 * Opens the share popup at the bottom center of the main view, unless warnIfUnuploaded returns
 * true. The popup is stored in sharePopup so that ShareClickListener can dismiss it, and its
 * options are wired to leftClickListener.
 */
package com.jd.pockettour.ui;

import android.view.View;
import android.view.Gravity;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.widget.SharePopupWindow;

final class SharePopupClickListener2 implements View.OnClickListener {
	final MyScenicActivity activity;

	SharePopupClickListener2(MyScenicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.warnIfUnuploaded()) {
			activity.sharePopup = new SharePopupWindow(activity, activity.leftClickListener);
			activity.sharePopup.showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
