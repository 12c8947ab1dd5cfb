/*
 * Lists cities fetched by an AllCityRequest behind a cancelable loading dialog, and closes from
 * the top-left button. CityListCallback and CityItemClickListener get this activity to fill the
 * list and react to picks.
 */
package com.jd.pockettour.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jd.pockettour.R;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.HandlerHolder;
import com.jd.pockettour.net.request.spot.AllCityRequest;
import com.jd.pockettour.util.AppUtil;

import java.util.List;

public class CityListActivity extends BaseActivity implements View.OnClickListener{
	ListView listView;
	View emptyView;
	List<String> cityNames;
	String currentCity;
	private LinearLayout leftTopBtnArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylist_layout);
		try {
			currentCity = getIntent().getStringExtra("currentcity");
		} catch (Exception e) {
		}
		trackEvent(AppUtil.getPlatformVersion(this) + "/city/index");

		leftTopBtnArea = (LinearLayout) findViewById(R.id.left_top_btn_area);
		leftTopBtnArea.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.mainlist);
		emptyView = findViewById(R.id.empty_view);
		// The holder is passed to showLoading before the request exists, so its handler field is
		// filled only after request returns. Until then a cancel finds that field unset.
		HandlerHolder holder = new HandlerHolder();
		showLoading("", true, holder);
		holder.handler = ApiClient.getInstance(CityListActivity.this)
				.request(new AllCityRequest(), new CityListCallback(this));
		
		// Item clicks go to a listener object that holds this activity.
		listView.setOnItemClickListener(new CityItemClickListener(this));
		
	}

	@Override
	public void onClick(View v) {
		if(v == leftTopBtnArea){
			finish();
		}
	}

}
