package com.jd.pockettour.ui.home;

import android.content.Intent;
import android.view.View;

import com.jd.pockettour.ui.CityListActivity;

/**
 * The city in the header or the top bar opens the city list.
 */
final class CityClickListener implements View.OnClickListener {

	final RecommendFragment fragment;

	CityClickListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.activity, CityListActivity.class);
		intent.putExtra("currentcity", fragment.currentCity);
		fragment.startActivityForResult(intent, 1001);
		RecommendFragment.playCitySlideAnimation(fragment);
	}
}
