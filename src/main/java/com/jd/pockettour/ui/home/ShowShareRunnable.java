package com.jd.pockettour.ui.home;

import android.view.View;

/**
 * Opens the share panel with the page's link and title (the panel shares no image).
 */
final class ShowShareRunnable implements Runnable {

	final WebViewActivity activity;
	private final String shareUrl;
	private final String shareTitle;

	ShowShareRunnable(WebViewActivity activity, String shareUrl, String shareImage, String shareTitle) {
		this.activity = activity;
		this.shareUrl = shareUrl;
		this.shareTitle = shareTitle;
	}

	@Override
	public void run() {
		activity.shareView.setShareInfo(shareTitle, shareTitle, shareUrl);
		activity.shareView.setVisibility(View.VISIBLE);
	}
}
