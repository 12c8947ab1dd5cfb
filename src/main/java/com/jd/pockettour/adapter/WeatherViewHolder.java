/*
 * Caches a weather row's views: the region picture, the weather icon and text, and the blocks that
 * WeatherAdapter switches between row 0 and the other rows.
 */
package com.jd.pockettour.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class WeatherViewHolder {

	public ImageView itemImage;
	public ImageView weatherImage;
	public TextView weatherText;
	public View weatherView;
	public View contentView;
	public View emptyArea;

}
