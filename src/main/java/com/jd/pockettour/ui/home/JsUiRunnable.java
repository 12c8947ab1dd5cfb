package com.jd.pockettour.ui.home;

import android.text.TextUtils;

import com.jd.pockettour.util.PrefStore;

/**
 * A bridge call, run on the main thread: login calls back at once when logged in, else opens the
 * login page (the page reloads when the login arrives).
 */
final class JsUiRunnable implements Runnable {

	final WebFragment fragment;
	private final String name;
	private final String value;

	JsUiRunnable(WebFragment fragment, String name, String value, String extra) {
		this.fragment = fragment;
		this.name = name;
		this.value = value;
	}

	@Override
	public void run() {
		if ("login".equals(name)) {
			fragment.jsCallback = value;
			if (TextUtils.isEmpty(PrefStore.getString2(fragment.getActivity(), "uuid"))) {
				WebFragment.startLogin(fragment);
			} else {
				fragment.webView.loadUrl("javascript:" + value + "()");
			}
		}
	}
}
