package com.jd.pockettour.ui.home;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the loading view while a page loads, and the fragment's own view (its reload page) when
 * the page cannot be loaded.
 */
final class FragmentWebViewClient extends WebViewClient {

	final BaseWebFragment fragment;

	FragmentWebViewClient(BaseWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.loadingContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.loadingContainer.setVisibility(View.GONE);
		fragment.onPageReady();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.loadingContainer.setVisibility(View.GONE);
		fragment.setWebLayoutVisibility(View.VISIBLE);
	}
}
