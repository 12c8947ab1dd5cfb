/*
 * Closes the list screen's dialog on click; unlike the claim screen's listener, it leaves the
 * activity open.
 */
package com.jd.pockettour.ui;

import android.view.View;

/**
 * @ClassName: HbListDismissListener
 * @Description: 取消按钮
 */
final class HbListDismissListener implements View.OnClickListener {
	final HbListActivity activity;
	HbListDismissListener(HbListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		activity.dialog.dismiss();
	}
}
