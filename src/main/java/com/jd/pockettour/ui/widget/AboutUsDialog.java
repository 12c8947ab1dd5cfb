/*
 * Shows the about screen as an activity: onCreate sets the dialog layout, initview finds the views
 * and fills the version line, then initevent registers this activity as click listener on the
 * close icon and the main layout. Only a click on the close icon finishes the activity.
 */
package com.jd.pockettour.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.ui.BaseActivity;

// 关于我们对话框
public class AboutUsDialog extends BaseActivity implements OnClickListener {
	private ImageView closeimg;
	private LinearLayout aboutus_mainlayout;
	private TextView aboutus_version_txt; //版本信息
	
	
	private void initevent() {
		closeimg.setOnClickListener(this);
		aboutus_mainlayout.setOnClickListener(this);
	}

	private void initview() {
		closeimg = (ImageView) findViewById(R.id.set_aboutus_close);
		aboutus_mainlayout = (LinearLayout) findViewById(R.id.aboutus_mainlayout); 
		//版本信息
		aboutus_version_txt=(TextView) findViewById(R.id.set_aboutus_version);
		// The string resource is used as a format pattern whose single argument is the version
		// name from AppUtil.
		String str = String.format(getResources().getString(R.string.set_aboutus_bbh), AppUtil.getVersionName(this));
		aboutus_version_txt.setText(str);
	}
	
	@Override
	public void onClick(View v) {
		if (v == closeimg) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_aboutus);
		// initview has to run first, because initevent uses the views it finds.
		initview();
		initevent();
	}
}
