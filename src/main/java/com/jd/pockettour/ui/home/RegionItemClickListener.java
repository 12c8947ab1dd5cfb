package com.jd.pockettour.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.RegionConfigRequest;

/**
 * A tapped scenic area opens on its map, after its config (and, the first time, its map) comes
 * from the server, as on the home page. The map needs a login.
 */
final class RegionItemClickListener implements AdapterView.OnItemClickListener {

	final RecommendFragment fragment;

	RegionItemClickListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof RegionInfo) || !fragment.activity.checkLogin(false)) {
			return;
		}
		RegionInfo region = (RegionInfo) item;
		fragment.activity.showLoading("", false, null);
		ApiClient.getInstance(fragment.activity).request(new RegionConfigRequest(region.getRegion_uuid()),
				new RegionConfigCallback(fragment, region));
	}
}
