/*
 * Holds the photo image and default-image avatar views of one gallery row;
 * PhotoAdapter.onCreateViewHolder looks them up once.
 */
package com.jd.pockettour.ui;

import android.view.View;
import android.widget.ImageView;

public final class PhotoViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
{
	ImageView image;
	ImageView avatar;

	public PhotoViewHolder(View view)
	{
		super(view);
	}
}
