/*
 * Hosts a single WebFragment, passing the intent's url and optional title on as fragment
 * arguments. It also owns the share panel that the fragment shows and hides, and it routes back
 * presses to the fragment first.
 */
package com.jd.pockettour.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.share.view.HaiGouShareView;
import com.jd.pockettour.ui.BaseActivity;

public class WebViewActivity extends BaseActivity {

	HaiGouShareView shareView;
	private WebFragment webFragment;

	/**
	 * Callers may be on any thread; the panel work is posted with runOnUiThread.
	 */
	public final void showShare(String shareUrl, String shareImges,
			String shareTitle) {
		runOnUiThread(new ShowShareRunnable(this, shareUrl,
				shareImges, shareTitle));
	}

	/**
	 * Reports whether the panel was visible, hiding it if so.
	 */
	public final boolean dismissShareView() {
		boolean has = false;
		if (shareView.getVisibility() == View.VISIBLE) {
			has = true;
			shareView.setVisibility(View.GONE);
		}
		return has;
	}

	@Override
	public void onBackPressed() {
		// The activity's own back handling runs only when the fragment returns false.
		if (webFragment != null && !webFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		shareView = (HaiGouShareView) findViewById(R.id.share_haigou);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		// Without a url the activity finishes before any fragment is created.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		webFragment = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		if (!TextUtils.isEmpty(title))
			bundle.putString("title", title);
		webFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, webFragment).commit();
	}
}
