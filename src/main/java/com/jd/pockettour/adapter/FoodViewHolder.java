/*
 * Caches one food row's image and text views, with a reference to its adapter.
 */
package com.jd.pockettour.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class FoodViewHolder {

	public ImageView image;
	TextView name;
	TextView city;
	final FoodMapAdapter adapter;

	public FoodViewHolder(FoodMapAdapter adapter) {
		this.adapter = adapter;
	}

}
