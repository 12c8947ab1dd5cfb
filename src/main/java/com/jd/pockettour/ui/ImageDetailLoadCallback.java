/*
 * Ties an image load to ImageDetailFragment's progress bar: the bar shows when loading starts and
 * hides when it completes or fails. Each method first lets the default callback handle the view,
 * which it casts to ImageView, so the view passed in must be an ImageView.
 */
package com.jd.pockettour.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

final class ImageDetailLoadCallback extends DefaultBitmapLoadCallBack {

	final ImageDetailFragment fragment;

	ImageDetailLoadCallback(ImageDetailFragment imagedetailfragment) {
		super();
		fragment = imagedetailfragment;
	}

	public final void onLoadCompleted(View view, String s, Bitmap bitmap,
			BitmapDisplayConfig bitmapdisplayconfig,
			BitmapLoadFrom bitmaploadfrom) {
		super.onLoadCompleted((ImageView) view, s, bitmap, bitmapdisplayconfig,
				bitmaploadfrom);
		fragment.loadingBar.setVisibility(View.GONE);
		// Called after super has displayed the bitmap, so the zoom attacher recomputes its layout
		// for the new image.
		fragment.photoViewAttacher.update();

	}

	public final void onLoadFailed(View view, String s, Drawable drawable) {
		super.onLoadFailed((ImageView) view, s, drawable);
		fragment.loadingBar.setVisibility(View.GONE);
	}

	public final void onLoadStarted(View view, String s,
			BitmapDisplayConfig bitmapdisplayconfig) {
		super.onLoadStarted((ImageView) view, s, bitmapdisplayconfig);
		fragment.loadingBar.setVisibility(View.VISIBLE);
	}
}
