/*
 * Handles one location result for the main screen. It picks the city name, stores the coordinates,
 * stops location updates and asks for the nearby regions of that city. The request's callback
 * completes the setup. Coordinates stay "0.00" unless the result is usable.
 */
package com.jd.pockettour.ui;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.NearRegionRequest;
import com.jd.pockettour.util.PrefStore;

final class LocationListener implements BDLocationListener{
	
	final MainActivity activity;
	
	LocationListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onReceiveLocation(BDLocation location) {
		String lat = "0.00";
		String lon = "0.00";
		if (location != null) {
			int locType = location.getLocType();
			// Only location types 61 and 161 count as usable; any other type sets the fixed
			// default city string.
			if (locType == 61 || locType == 161) {
				activity.pendingCity = location.getCity();
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());
			} else {
				activity.pendingCity = "\u5357\u4EAC\u5E02";
			}
			// A null or empty pendingCity still ends with the default city.
			if (!TextUtils.isEmpty(activity.pendingCity))
				activity.city = activity.pendingCity;
			else
				activity.city = "\u5357\u4EAC\u5E02";
		} else {
			activity.city = "\u5357\u4EAC\u5E02";
		}
		PrefStore.putString2(activity, "cur_lat", lat);
		PrefStore.putString2(activity, "cur_lon", lon);
		activity.isBusy = true;
		// Unregistering and stopping after the first result keeps later results from sending the
		// region request again.
		activity.locationClient.unRegisterLocationListener(activity.locationListener);
		activity.locationClient.stop();
		ApiClient.getInstance(activity)
				.request(new NearRegionRequest(activity.city, 0, 100, activity), new NearRegionCallback(this));
	}

}
