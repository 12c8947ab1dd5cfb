/*
 * Opens the map screen for one merchant row, passing its coordinates as the "x" and "y" extras.
 */
package com.jd.pockettour.adapter;

import android.content.Intent;
import android.view.View;

import com.jd.pockettour.ui.BaidumapActivity;

final class MerchantAddressClickListener implements View.OnClickListener {
	private final String x;
	private final String y;
	final MerchantAdapter owner;

	MerchantAddressClickListener(MerchantAdapter owner, String x, String y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(owner.activity, BaidumapActivity.class);
		// If either coordinate is an empty string, the click does nothing.
		if(!"".equals(x) && !"".equals(y)){
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			this.owner.activity.startActivity(intent);
		}
	}
}
