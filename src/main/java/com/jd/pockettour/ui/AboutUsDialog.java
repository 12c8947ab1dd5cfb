/*
 * Shows the about screen with the installed app version and closes it when the close image is
 * tapped.
 */
package com.jd.pockettour.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.util.AppUtil;

public class AboutUsDialog extends BaseActivity implements View.OnClickListener {
	
	private ImageView closeButton;
	private LinearLayout mainLayout;
	private TextView versionText;

	@Override
	public void onClick(View v) {

		// The close image and the main layout both send clicks here, but only the close image
		// finishes the screen. A tap on the layout is consumed and does nothing.
		if (v == closeButton) {
			finish();
		} 

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_aboutus);
		
		closeButton = (ImageView) findViewById(R.id.set_aboutus_close);
		mainLayout = (LinearLayout) findViewById(R.id.aboutus_mainlayout);
		versionText = (TextView) findViewById(R.id.set_aboutus_version);

		String versionNum = AppUtil.getVersionName(this);
		// The version name fills the format slot of the set_aboutus_bbh string, so that resource
		// needs exactly one placeholder.
		versionText.setText(String.format(this.getResources().getString(R.string.set_aboutus_bbh), versionNum));
		closeButton.setOnClickListener(this);
		mainLayout.setOnClickListener(this);
	}
}
