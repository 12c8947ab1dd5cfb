package com.jd.pockettour.ui.foodguide;

import android.app.Activity;
import android.view.View;

/**
 * 返回：关闭页面
 */
final class BackClickListener implements View.OnClickListener {

	final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
