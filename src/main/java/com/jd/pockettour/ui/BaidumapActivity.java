/*
 * Opens a map screen and reads a point from the string extras "x" and "y". It forwards the resume,
 * pause and destroy lifecycle steps to the map view.
 */
package com.jd.pockettour.ui;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.jd.pockettour.R;

public class BaidumapActivity extends BaseActivity {
	
	MapView mapView = null;	
	BaiduMap baiduMap = null;
	Double pointY = 0.0;
	Double pointX = 0.0;
	private Handler handler = new BaiduMapHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra or bad number throws here and is swallowed. Coordinates parsed before
		// the failure keep their values, and the rest stay 0.0.
		try {
			String pointXStr = getIntent().getStringExtra("x");
			String pointYStr = getIntent().getStringExtra("y");
			pointX = Double.parseDouble(pointXStr);
			pointY = Double.parseDouble(pointYStr);
		} catch (Exception e) {
		}
		
		// The map SDK is initialised before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		mapView = (MapView) findViewById(R.id.bmapView);	
		
       handler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view is resumed after the activity, but paused and destroyed before it, so it
		// follows the activity's own lifecycle order.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
