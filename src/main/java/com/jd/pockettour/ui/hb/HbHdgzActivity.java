/*
 * Displays a static layout whose only behaviour is the back button in its title bar, which
 * finishes the activity.
 */
package com.jd.pockettour.ui.hb;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.BaseActivity;

public class HbHdgzActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backBtn;
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_hb_hdgz);
	    RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.uploadimg_title_bar);
	    // The back button is found through its nested containers, title bar then left button area.
	    LinearLayout ll = (LinearLayout)rl.findViewById(R.id.left_top_btn_area);
	    backBtn = (ImageView)ll.findViewById(R.id.left_btn);
	    
	    backBtn.setOnClickListener(this);
	  }

	@Override
	public void onClick(View v) {
		if(v == backBtn){
			finish();
		}
	}
}
