/*
 * On message 1, puts a marker with the loaction_mark icon at the activity's stored point and
 * centres the map there at zoom 18. The activity owns the map view and the coordinates; this
 * handler reads pointX and pointY and writes baiduMap.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jd.pockettour.R;

final class BaiduMapHandler extends Handler {

	final BaidumapActivity activity;

	BaiduMapHandler(BaidumapActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message paramMessage) {
		if (paramMessage.what == 1) {
			// LatLng takes latitude first, so pointY is used as latitude and pointX as longitude.
			LatLng localLatLng = new LatLng(activity.pointY,activity.pointX);
			// 构建MarkerOption，用于在地图上添加Marker
			BitmapDescriptor desc = BitmapDescriptorFactory.fromResource(R.drawable.loaction_mark);
			MarkerOptions options = new MarkerOptions().position(localLatLng)
					.icon(desc);
			// baiduMap is fetched again from mapView on each message before the overlay is added.
			activity.baiduMap = activity.mapView.getMap();
			activity.baiduMap.addOverlay(options);       
			MapStatus newMapStatus = new MapStatus.Builder().target(localLatLng).zoom(18).build();
			activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(newMapStatus));
		}
	}
}
