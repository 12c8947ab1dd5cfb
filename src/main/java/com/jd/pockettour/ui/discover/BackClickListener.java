package com.jd.pockettour.ui.discover;

import android.view.View;

/**
 * One page back in the shop page's history.
 */
final class BackClickListener implements View.OnClickListener {

	final FindWebFragment fragment;

	BackClickListener(FindWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.webView.goBack();
	}
}
