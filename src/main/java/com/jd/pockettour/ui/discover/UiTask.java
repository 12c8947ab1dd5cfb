package com.jd.pockettour.ui.discover;

import android.text.TextUtils;
import android.view.View;

import com.jd.pockettour.util.PrefStore;

/**
 * A bridge call on the main thread: login calls back at once when logged in, else opens the login
 * page; share opens the shop's share panel with the page's link and title.
 */
final class UiTask implements Runnable {

	final FindWebFragment fragment;
	private final String name;
	private final String first;
	private final String second;

	UiTask(FindWebFragment fragment, String name, String first, String second) {
		this.fragment = fragment;
		this.name = name;
		this.first = first;
		this.second = second;
	}

	@Override
	public void run() {
		if ("login".equals(name)) {
			fragment.callbackName = first;
			if (TextUtils.isEmpty(PrefStore.getString2(fragment.getActivity(), "uuid"))) {
				fragment.startLogin();
			} else {
				fragment.webView.loadUrl("javascript:" + first + "()");
			}
		} else if ("share".equals(name)) {
			fragment.haiGouShareView.setShareInfo(second, second, first);
			fragment.haiGouShareView.setVisibility(View.VISIBLE);
		}
	}
}
