package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.widget.SharePopupWindow;

final class SharePopupClickListener2 implements View.OnClickListener {
	final MyScenicActivity activity;

	SharePopupClickListener2(MyScenicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The popup opens only when warnIfUnuploaded returns false.
		if (!activity.warnIfUnuploaded()) {
			activity.loadingDialog3 = new SharePopupWindow(activity, activity.leftClickListener);
			// Gravity 81 is BOTTOM | CENTER_HORIZONTAL, so the popup sits at the bottom centre.
			activity.loadingDialog3.showAtLocation((View) activity.findViewById(R.id.main), 81, 0, 0);
		}
	}
}
