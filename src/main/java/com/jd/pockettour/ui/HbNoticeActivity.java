/*
 * Shows a notice screen with a close image and a login button. Closing it, or pressing back, gives
 * the caller result code 100. The login button opens LoginActivity and finishes without setting a
 * result.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jd.pockettour.R;

public class HbNoticeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView closeButton = null;
	private Button loginButton = null;

	@Override
	public final boolean checkLogin(boolean redirect) {
		return super.checkLogin(redirect);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// This runs for both the down and the up event of the back key. Setting 100 before the
		// default handling finishes the activity gives the caller the same result as the close
		// button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(100);
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			setResult(100);
			finish();
		} else if (v == loginButton) {
			startActivity(new Intent(this, LoginActivity.class));
			// No result is set on this path, so the caller receives the default result instead of
			// 100.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbnotice);
		closeButton = (ImageView) findViewById(R.id.hb_closebtn);
		loginButton = (Button) findViewById(R.id.hb_login_btn);

		closeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

}
