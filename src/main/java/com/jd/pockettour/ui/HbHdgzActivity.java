/*
 * Shows a static screen from activity_hb_hdgz. Its only handled interaction is the title-bar back
 * button, which finishes the activity.
 */
package com.jd.pockettour.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.pockettour.R;

public class HbHdgzActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;

	@Override
	public void onClick(View v) {
		if (v == backButton) 
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_hdgz);
		
		// The back button is reached through the same title-bar ids used in HbDetailActivity:
		// uploadimg_title_bar, then left_top_btn_area.
		RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.uploadimg_title_bar);
		LinearLayout layout2 = (LinearLayout)layout1.findViewById(R.id.left_top_btn_area);
		backButton = (ImageView)layout2.findViewById(R.id.left_btn);
		
		backButton.setOnClickListener(this);
	}
}
