/*
 * Completes the city lookup started by LocationListener. A success with no regions, or the one
 * error message it checks for, replaces the city with the fixed default. onFinish saves the city,
 * shows it in both city views, shows the home fragment and sends the located broadcast.
 */
package com.jd.pockettour.ui;

import android.content.Intent;

import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.util.PrefStore;

final class NearRegionCallback extends BaseCallback {
	
	final LocationListener holder;
	
	NearRegionCallback(LocationListener holder){
		this.holder = holder;
	}

	@Override
	public final void onFinish() {
		// Saving under "city" lets CityClickListener read the value back when activity.city is
		// null.
		PrefStore.putString2(holder.activity, "city", holder.activity.city);
		holder.activity.cityView.setText(holder.activity.city);
		holder.activity.cityTitleView.setText(holder.activity.city);
		holder.activity.showHomeFragment();
		holder.activity.sendBroadcast(new Intent("com.jd.pockettour.intent.ACTION_LOCATED"));
		return;
	}

	@Override
	public final void onSuccess(Object model, String code) {
		NearRegionInfo nearRegionInfo = (NearRegionInfo) model;
		if (nearRegionInfo == null || nearRegionInfo.region_list == null || nearRegionInfo.region_list.size() == 0)
			holder.activity.city = "\u5357\u4EAC\u5E02";
	}

	@Override
	public final void onError(String errorMessage) {
		if ("\u57CE\u5E02\u4E0D\u5B58\u5728".equals(errorMessage))
			holder.activity.city = "\u5357\u4EAC\u5E02";
	}

}
