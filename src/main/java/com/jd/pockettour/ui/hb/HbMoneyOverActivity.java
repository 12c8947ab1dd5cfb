/*
 * Shows a notice that the red envelope money is used up, with a close icon and an underlined text
 * link. Closing, by the icon or the back key, hands result code 300 to the caller. The link
 * instead opens RedEnvelopesActivity and finishes this screen without setting a result.
 */
package com.jd.pockettour.ui.hb;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.BaseActivity;

/**
 * 红包金额用完的提示页面，可跳转到红包列表
 */
public class HbMoneyOverActivity extends BaseActivity implements View.OnClickListener {
	private ImageView closeButton = null;
	private TextView moneyOverText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneyover);
		
		closeButton = (ImageView) findViewById(R.id.hb_closebtn);
		moneyOverText = (TextView) findViewById(R.id.hb_moneyover_txt);
		
		// setFlags replaces every paint flag with the underline alone, so antialiasing has to be
		// switched back on in the next line.
		moneyOverText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		moneyOverText.getPaint().setAntiAlias(true);
		
		closeButton.setOnClickListener(this);
		moneyOverText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			setResult(300);
			HbMoneyOverActivity.this.finish();
		}else if(v == moneyOverText){
			Intent intent = new Intent(HbMoneyOverActivity.this, RedEnvelopesActivity.class);
			startActivity(intent);
			HbMoneyOverActivity.this.finish();
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Setting the result before super lets the default back handling finish the activity with
		// code 300 already set.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(300);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean checkLogin(boolean isNeedLogin) {
		return super.checkLogin(isNeedLogin);
	}
}
