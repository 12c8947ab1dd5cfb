/*
 * Handles the two share choices in the popup: each one dismisses the popup and calls openHb with
 * the user's phone, passing 1 for pengyou_rl and 0 for haoyou_rl; other views are ignored.
 */
package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.R;

/**
 * @ClassName: HbListTypeClickListener
 * @Description: 微信分享到好友或朋友圈
 */
final class HbListTypeClickListener implements View.OnClickListener {
	final HbListActivity activity;
	HbListTypeClickListener(HbListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.pengyou_rl:
			activity.sharePopup.dismiss();
			activity.openHb(activity.userPhone, 1);
			break;
		case R.id.haoyou_rl:
			activity.sharePopup.dismiss();
			activity.openHb(activity.userPhone, 0);
			break;
		default:
			break;
		}
	}
}
