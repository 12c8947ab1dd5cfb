/*
 * Holds the thumbnail and avatar image views of one photo row.
 */
package com.jd.pockettour.ui.adapter;

import android.widget.ImageView;

final class PhotoHolder {
	public ImageView image;
	public ImageView avatar;
}
