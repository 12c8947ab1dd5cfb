/*
 * Caches one merchant row's name, address, phone and arrow views for MerchantAdapter's recycled
 * rows.
 */
package com.jd.pockettour.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class MerchantViewHolder {

	TextView name;
	TextView address;
	TextView phone;
	ImageView arrow;
	final MerchantAdapter owner;

	public MerchantViewHolder(MerchantAdapter mMerchantAdapter) {
		this.owner = mMerchantAdapter;
	}

}
