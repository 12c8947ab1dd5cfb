/*
 * Shows the account screen titled 我的帐号, with a back button handled by UserInfoFinishListener and a
 * who_am_i_area row registered for clicks. Taps on that row reach onClick, but its case takes no
 * action.
 */
package com.jd.pockettour.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.R;

public class UserInfoActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout leftButton;
	private TextView titleView;
	private RelativeLayout whoAmIArea;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.who_am_i_area:
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo_activity);
		// The row registers this activity as its listener, so its taps go to onClick.
		whoAmIArea = (RelativeLayout) findViewById(R.id.who_am_i_area);
		whoAmIArea.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText("我的帐号");
		leftButton = (RelativeLayout) findViewById(R.id.btn_header_left);
		leftButton.setOnClickListener(new UserInfoFinishListener(UserInfoActivity.this));
	}
}
