/*
 * Lets the user choose whether uploads may use any network or Wi-Fi only. Tapping a row stores the
 * choice as "all" or "wifi" under the preference key "newWork". It also returns the boolean extra
 * "wifi" with result code 1 and closes. The initial check mark follows the incoming "wifi" extra.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.pockettour.R;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;

public class ImageUploadActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout allNetworkLayout;//2G\3G\Wifi
	private ImageView allNetworkImg;
	private LinearLayout wifiLayout;//仅Wifi
	private ImageView wifiImg;
	private LinearLayout backLayout;
	/**
	 * onCreate overwrites this with the intent's value before it is read.
	 */
	private boolean wifiOnly=true;
	
	@Override
	public void onClick(View v){
		
		if (v==allNetworkLayout){
			// Each choice first records an analytics event named after the selected condition.
			trackEvent(AppUtil.getPlatformVersion(this)+"/setting/condition/all");
			allNetworkImg.setVisibility(View.VISIBLE);
			wifiImg.setVisibility(View.INVISIBLE);
			wifiOnly=false;
			// The preference holds a string, while the caller receives the same choice as a
			// boolean.
			PrefStore.putString2(this, "newWork", "all");			
			Intent intent=new Intent();
			intent.putExtra("wifi", false);
			this.setResult(1,intent);
			finish();
		} else if (v==wifiLayout){
			trackEvent(AppUtil.getPlatformVersion(this)+"/setting/condition/wifi");
			allNetworkImg.setVisibility(View.INVISIBLE);
			wifiImg.setVisibility(View.VISIBLE);
			wifiOnly=true;
			PrefStore.putString2(this, "newWork", "wifi");
			
			Intent intent=new Intent();
			intent.putExtra("wifi", true);
			this.setResult(1,intent);
			finish();
		} else if (v==backLayout){
			// Back finishes without setResult, so the caller gets the default result and no "wifi"
			// extra.
			finish();
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.uploadcase);
		Intent intent=getIntent();
		// A missing extra means all networks are selected.
		wifiOnly=intent.getBooleanExtra("wifi", false);
		wifiOnly = wifiOnly;
		
		allNetworkLayout=(LinearLayout)findViewById(R.id.allnetwork);
		allNetworkImg=(ImageView)findViewById(R.id.allnetworkimg);
		wifiLayout=(LinearLayout)findViewById(R.id.onlywifi);
		wifiImg=(ImageView)findViewById(R.id.onlywifiimg);
		backLayout=(LinearLayout)findViewById(R.id.left_top_btn_area);		
		
		// Exactly one of the two check images is visible, matching wifiOnly.
		if (wifiOnly){
			allNetworkImg.setVisibility(View.INVISIBLE);
			wifiImg.setVisibility(View.VISIBLE);
		} else {
			allNetworkImg.setVisibility(View.VISIBLE);
			wifiImg.setVisibility(View.INVISIBLE);
		}
		
		allNetworkLayout.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		
	}

	

	
}
