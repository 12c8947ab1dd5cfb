package com.jd.pockettour.ui.discover;

import android.view.View;

/**
 * Loads the shop page again after it failed.
 */
final class ReloadClickListener implements View.OnClickListener {

	final FindWebFragment fragment;

	ReloadClickListener(FindWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.reloadPage();
	}
}
