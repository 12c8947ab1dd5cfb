/*
 * Finishes the hosting activity, and does nothing when the fragment is detached and getActivity
 * returns null.
 */
package com.jd.pockettour.ui.home;

import android.view.View;

/**
 * Closes the web page, whatever its history.
 */
final class CloseClickListener implements View.OnClickListener {

	final WebFragment fragment;

	CloseClickListener(WebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}
}
