/*
 * Confirms a spot download from the tip dialog. It sets spot_has_tip_nowifi to "true" in the
 * pocket_tour_config preferences, closes the dialog and downloads the Spot stored in the clicked
 * view's tag.
 */
package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.entity.Spot;

final class SpotClickListener  implements View.OnClickListener{

	final ScenicAreaMapActivity activity;
	
	SpotClickListener(ScenicAreaMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.getSharedPreferences("pocket_tour_config", 0).edit()
				.putString("spot_has_tip_nowifi", "true").commit();
		activity.wifiTipDialog.dismiss();
		Spot spot = (Spot) v.getTag();
		activity.downloadSpot(spot);
	}

}
