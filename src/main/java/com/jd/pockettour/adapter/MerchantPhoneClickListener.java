/*
 * Handles a click on a merchant's phone. One number opens the dialer, and several numbers joined
 * by "、" open a picker dialog through the adapter.
 */
package com.jd.pockettour.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MerchantPhoneClickListener implements View.OnClickListener {
	private final int position;
	final MerchantAdapter owner;

	MerchantPhoneClickListener(MerchantAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// The phone is read by position when the click happens, so it reflects the list at click
		// time, not at bind time.
		if(owner.merchants.get(position).getPhone().contains("、")) {
            owner.showPhoneList(owner.merchants.get(position).getPhone());
        } else {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent dialIntent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + owner.merchants.get(position).getPhone()));
            this.owner.activity.startActivity(dialIntent);
        }
	}
}
