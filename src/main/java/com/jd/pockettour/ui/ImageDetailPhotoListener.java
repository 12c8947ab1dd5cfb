package com.jd.pockettour.ui;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Keeps the fragment it was created for so its views can be reached from this listener.
 */
final class ImageDetailPhotoListener implements PhotoViewAttacher.OnPhotoTapListener {

	final ImageDetailFragment fragment;

	ImageDetailPhotoListener(ImageDetailFragment imagedetailfragment) {
		super();
		fragment = imagedetailfragment;
	}

	/** A tap on the photo changes nothing; only the zoom gestures act on it. */
	@Override
	public void onPhotoTap(View view, float x, float y) {
	}
}
