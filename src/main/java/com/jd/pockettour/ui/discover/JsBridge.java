package com.jd.pockettour.ui.discover;

import android.webkit.JavascriptInterface;

/**
 * What the shop page's script calls as "android": login, and share.
 */
final class JsBridge {

	final FindWebFragment fragment;

	JsBridge(FindWebFragment fragment) {
		this.fragment = fragment;
	}

	/** Logs in, then calls the page's function named callback. */
	@JavascriptInterface
	public void login(String callback) {
		fragment.runUiTask("login", callback, null);
	}

	/** Opens the share panel for the page. */
	@JavascriptInterface
	public void share(String url, String image, String title) {
		fragment.runUiTask("share", url, title);
	}
}
