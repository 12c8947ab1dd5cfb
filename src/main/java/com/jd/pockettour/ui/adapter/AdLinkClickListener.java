package com.jd.pockettour.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.jd.pockettour.ui.home.WebViewActivity;

/**
 * An ad with a link opens the linked page.
 */
final class AdLinkClickListener implements View.OnClickListener {

	/**
	 * Kept for its context, which both builds and starts the intent.
	 */
	final AdsPagerAdapter adapter;
	private final String url;
	private final String title;

	AdLinkClickListener(AdsPagerAdapter adapter, String url, String title) {
		this.adapter = adapter;
		this.url = url;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		// Starts WebViewActivity from the adapter's context, passing the ad's url and title as the
		// "url" and "title" extras.
		Intent intent = new Intent(adapter.context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		adapter.context.startActivity(intent);
	}
}
