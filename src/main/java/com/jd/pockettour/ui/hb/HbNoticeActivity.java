/*
 * Asks the user to log in before using red envelopes. Close or back reports result code 100 to the
 * caller. The login button opens LoginActivity with isFromHbNotice under request 1001. Only a
 * RESULT_OK answer to that request makes this screen report RESULT_OK and close, so a cancelled
 * login leaves the notice open.
 */
package com.jd.pockettour.ui.hb;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.LoginActivity;

/**
 * 红包通知页面，提示用户登录
 */
public class HbNoticeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView closeButton = null;
	private Button loginButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbnotice);
		
		closeButton = (ImageView) findViewById(R.id.hb_closebtn);
		loginButton = (Button) findViewById(R.id.hb_login_btn);
		
		closeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		

	}
	
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			setResult(100);
			HbNoticeActivity.this.finish();
		} else if (v == loginButton) {
			Intent intent = new Intent(HbNoticeActivity.this, LoginActivity.class);
			intent.putExtra("isFromHbNotice",true);
			startActivityForResult(intent, 1001);
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// This matches both the down and the up event of back. Setting the result before super
		// lets the default back handling finish with code 100.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(100);
		}
		return super.dispatchKeyEvent(event);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled login, is ignored and the notice
		// stays on screen.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		
		case 1001:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
	@Override
	public boolean checkLogin(boolean isNeedLogin) {
		return super.checkLogin(isNeedLogin);
	}
}
