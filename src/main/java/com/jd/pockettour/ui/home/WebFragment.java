/*
 * Shows a web page inside a BaseWebFragment: it loads the "url" argument and exposes a JsBridge
 * object to the page under the name "android". The static helpers take the fragment explicitly:
 * showShare forwards to the host WebViewActivity, startLogin opens LoginActivity for result code
 * 0, and runJsTask moves work onto the UI thread. After a successful login result, the page
 * function named by jsCallback is called. A receiver for login and logout broadcasts is registered
 * in createExtraView and removed in onDestroyView.
 */
package com.jd.pockettour.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.jd.pockettour.ui.LoginActivity;
import com.jd.pockettour.util.PrefStore;

public class WebFragment extends BaseWebFragment {

	String jsCallback;
	/**
	 * Run on the UI thread in every onPageReady call while it is non-null.
	 */
	Runnable pendingTask;
	String initialUrl;

	static void showShare(WebFragment fragment, String shareUrl,
			String shareImage, String shareTitle) {
		FragmentActivity activity = fragment.getActivity();
		if (activity != null && activity instanceof WebViewActivity) {
			((WebViewActivity) activity).showShare(shareUrl, shareImage, shareTitle);
		}
	}

	static void startLogin(WebFragment fragment) {
		Intent intent = new Intent();
		intent.putExtra("fromCheckLogin", true);
		intent.putExtra("fromH5", true);
		// Set to true when a uuid is already stored.
		intent.putExtra("isFromTokenInvalid", !TextUtils.isEmpty(PrefStore.getString2(fragment.getActivity(), "uuid")));
		intent.setClass(fragment.getActivity(), LoginActivity.class);
		fragment.startActivityForResult(intent, 0);
	}

	static void runJsTask(WebFragment fragment, String name, String value,
			String extra) {
		Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.runOnUiThread(new JsUiRunnable(fragment, name, value, extra));
		}
	}

	/**
	 * A visible share panel is closed first and consumes the back press. Otherwise the base class
	 * decides.
	 */
	@Override
	protected final boolean onBackPressed() {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof WebViewActivity) {
			WebViewActivity webViewActivity = (WebViewActivity) activity;
			if (webViewActivity.dismissShareView()) {
				return true;

			}
		}
		return super.onBackPressed();
	}

	/**
	 * Returns null when the "title" argument is missing or empty.
	 */
	@Override
	protected final String getPageTitle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String title = bundle.getString("title");
			if (!TextUtils.isEmpty(title))
				return title;
		}
		return null;
	}

	@Override
	@SuppressLint("JavascriptInterface")
	protected final View createExtraView() {
		webView.addJavascriptInterface(new JsBridge(this),
				"android");
		Bundle bundle = getArguments();
		if (bundle != null) {
			initialUrl = bundle.getString("url");
			if (!TextUtils.isEmpty(initialUrl))
				webView.loadUrl(initialUrl);

		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.jd.pockettour.util.Constantslogin_success");
		intentFilter
				.addAction("com.jd.pockettour.util.Constantslogin_out_success");

		Activity activity = getActivity();

		if (activity != null)
			activity.registerReceiver(loginReceiver, intentFilter);

		if (TextUtils.isEmpty(initialUrl)) {

			if (activity != null)
				activity.finish();
		}
		return null;
	}

	private BroadcastReceiver loginReceiver = new LoginStateReceiver(
			WebFragment.this);

	/**
	 * Shows the close button only when canGoBack says the history leads back beyond the first
	 * page.
	 */
	@Override
	protected final void onPageReady() {
		if (pendingTask != null) {
			getActivity().runOnUiThread(pendingTask);
		}
		if (canGoBack()) {
			topbar.setLeftSecondBtnVisiable(View.VISIBLE);
			topbar.setLeftSecondBtnClick(new CloseClickListener(this));
		} else
			topbar.setLeftSecondBtnVisiable(View.GONE);

	}

	/**
	 * A trailing slash still counts as the first page: with initial page p and current page p/,
	 * equal becomes true and canGoBack returns false.
	 */
	@Override
	protected final boolean canGoBack() {

		String current = webView.getUrl();
		boolean equal = initialUrl.equals(current);
		if (!equal) {
			char c = current.charAt(current.length() - 1);
			if (c == '/') {
				equal = (initialUrl + "/").equals(current);
			}
		}
		return webView.canGoBack() && !equal;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (webView == null)
			return;

		// Only request code 0, the one used by startLogin, triggers the page callback.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			String url = "javascript:" + jsCallback + "()";
			webView.loadUrl(url);
		}
	}

	@Override
	public void onDestroyView() {
		Activity activity = getActivity();
		if (activity != null) {
			try {
				activity.unregisterReceiver(loginReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (webView != null) {
			try {
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		com.jd.pockettour.share.ShareHelper.release();
		super.onDestroyView();
	}
}
