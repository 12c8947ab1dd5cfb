package com.jd.pockettour.ui;

/**
 * Keeps the fragment it was created for so its views can be reached from this listener.
 */
final class ImageDetailPhotoListener implements uk.co.senab.photoview.i {

	final ImageDetailFragment fragment;

	ImageDetailPhotoListener(ImageDetailFragment imagedetailfragment) {
		super();
		fragment = imagedetailfragment;
	}
}
