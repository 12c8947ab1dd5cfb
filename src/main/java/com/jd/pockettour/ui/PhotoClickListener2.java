/*
 * Click handler for one photo row that reports the position captured at bind time. It reads the
 * adapter's listener at click time, so a replacement listener receives the click.
 */
package com.jd.pockettour.ui;

import android.view.View;

final class PhotoClickListener2 implements View.OnClickListener
{
	final PhotoAdapter adapter;
	private final PhotoViewHolder holder;
	private final int pos;

	PhotoClickListener2(PhotoAdapter adapter, PhotoViewHolder holder, int i)
	{
		super();
		this.adapter = adapter;
		this.holder = holder;
		pos = i;
	}

	@Override
	public final void onClick(View view)
	{
		OnPhotoClickListener clickListener = adapter.listener;
		View itemView = holder.itemView;
		clickListener.onPhotoClick(pos);
	}
}
