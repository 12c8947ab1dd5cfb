/*
 * Adjusts how BitmapUtils shows a loaded thumbnail: after the default completion handling, it
 * moves the bitmap from the ImageView's image to its background. Failure and start events go
 * straight to the default callback, with only a cast of the container.
 */
package com.jd.pockettour.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

final class PhotoLoadCallback extends DefaultBitmapLoadCallBack {
	final PhotoAdapter adapter;

	PhotoLoadCallback(PhotoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		ImageView img = (ImageView) container;
		super.onLoadCompleted(img, uri, bitmap, config, from);
		// Writes the decoded width and height to standard output on every completed load.
		System.out.println("&&&&加载完图片的宽高：" + bitmap.getWidth() + ":::::"
				+ bitmap.getHeight());
		// Clearing the image first leaves only the background drawable, which is stretched to the
		// view's bounds instead of following the ImageView's scaleType.
		img.setImageBitmap(null);
		img.setBackgroundDrawable(new BitmapDrawable(bitmap));

	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		ImageView img = (ImageView) container;
		super.onLoadFailed(img, uri, drawable);
	}

	@Override
	public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
		super.onLoadStarted((ImageView) container, uri, config);
	}
}
