/*
 * Bitmap load callback for PhotoAdapter rows. It keeps the xUtils default handling for load start
 * and failure, but on success it shows the loaded bitmap as the ImageView's background rather than
 * its image.
 */
package com.jd.pockettour.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

final class PhotoLoadCallback extends DefaultBitmapLoadCallBack
{
	final PhotoAdapter adapter;

	@Override
	public final void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapdisplayconfig, BitmapLoadFrom bitmaploadfrom)
	{
		ImageView imageview = (ImageView)view;
		// Clearing the image after the default completion leaves the bitmap only as the background
		// drawable, which Android stretches to fill the view's bounds.
		super.onLoadCompleted(imageview, s, bitmap, bitmapdisplayconfig, bitmaploadfrom);
		imageview.setImageBitmap(null);
		imageview.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public final void onLoadFailed(View view, String s, Drawable drawable)
	{
		super.onLoadFailed((ImageView)view, s, drawable);
	}

	@Override
	public final void onLoadStarted(View view, String s, BitmapDisplayConfig bitmapdisplayconfig)
	{
		super.onLoadStarted((ImageView)view, s, bitmapdisplayconfig);
	}

	PhotoLoadCallback(PhotoAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}
}
