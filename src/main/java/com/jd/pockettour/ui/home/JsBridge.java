package com.jd.pockettour.ui.home;

import android.webkit.JavascriptInterface;

/**
 * What the page's script calls as "android": login, and share.
 */
final class JsBridge {

	final WebFragment fragment;

	JsBridge(WebFragment fragment) {
		this.fragment = fragment;
	}

	/** Logs in, then calls the page's function named callback. */
	@JavascriptInterface
	public void login(String callback) {
		WebFragment.runJsTask(fragment, "login", callback, null);
	}

	/** Opens the share panel for the page. */
	@JavascriptInterface
	public void share(String url, String image, String title) {
		WebFragment.showShare(fragment, url, image, title);
	}
}
