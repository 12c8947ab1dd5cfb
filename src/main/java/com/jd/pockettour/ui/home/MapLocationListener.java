/*
 * Places each location fix on the sub-area map. A fix outside the map's bounds sets locationFlag
 * to "1" and shows a message instead. A fix inside sets it to "-1", hides the message, keeps the
 * fix for later redraws and then checks whether a spot is reached.
 */
package com.jd.pockettour.ui.home;

import android.graphics.PointF;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jd.pockettour.R;

/**
 * A fix inside the sub-area marks the position and plays a spot reached; outside, the map says so.
 */
final class MapLocationListener implements BDLocationListener {

	final ScenicBlockMapActivity activity;

	MapLocationListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix that arrives before the map view exists is dropped.
		if (location == null || activity.mapView == null) {
			return;
		}
		if (!activity.isInMapBounds(location)) {
			activity.locationFlag = "1";
			activity.loadMsgLayout.setVisibility(View.VISIBLE);
			activity.loadMsgInfo.setText(R.string.map_load_msg_info1);
			return;
		}
		activity.locationFlag = "-1";
		activity.loadMsgLayout.setVisibility(View.GONE);
		activity.currentLocation = location;
		// The fix is projected onto the map's current screen position, so it lands right after any
		// pan or zoom.
		PointF point = activity.mapHelper.gpsToPoint(activity.mapView, location.getLongitude(), location.getLatitude());
		activity.mapView.setCurXY(point);
		activity.checkSpotTrigger(point);
	}
}
