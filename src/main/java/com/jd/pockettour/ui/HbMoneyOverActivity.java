/*
 * Shows a closing screen with a close button and an underlined text link. The link opens
 * HbListActivity, and the close button, the link and the back key all set result code 300 for the
 * caller.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.R;

public class HbMoneyOverActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView closeButton = null;
	private TextView hbListText = null;

	@Override
	public final boolean checkLogin(boolean backError) {
		return super.checkLogin(backError);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			setResult(300);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if(v == closeButton)
		{
			setResult(300);
			finish();
		}
		else if(v == hbListText)
		{
			Intent intent = new Intent(this,HbListActivity.class);
			startActivity(intent);
			setResult(300);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneyover);
		
		closeButton = (ImageView)findViewById(R.id.hb_closebtn);
		hbListText = (TextView)findViewById(R.id.hb_moneyover_txt);
		// setFlags replaces every paint flag with underline alone, which drops anti-aliasing, so
		// the next line turns it back on.
		hbListText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		hbListText.getPaint().setAntiAlias(true);
		
		closeButton.setOnClickListener(this);
		hbListText.setOnClickListener(this);
	}
}
