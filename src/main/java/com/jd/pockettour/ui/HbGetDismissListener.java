/*
 * On click, dismisses the activity's dialog and then finishes the activity, closing the claim
 * screen.
 */
package com.jd.pockettour.ui;

import android.view.View;

/**
 * @ClassName: HbGetDismissListener
 * @Description: 对话框消失监听
 */
final class HbGetDismissListener implements View.OnClickListener {
	final HbGetActivity activity;
	HbGetDismissListener(HbGetActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		activity.dialog.dismiss();
		activity.finish();
	}
}
