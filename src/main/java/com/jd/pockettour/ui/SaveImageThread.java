/*
 * Saves one pager photo to the system image store off the UI thread, using that photo's timestamp
 * as title and description.
 */
package com.jd.pockettour.ui;

import android.graphics.Bitmap;
import android.provider.MediaStore;

final class SaveImageThread extends Thread {

	private final Bitmap bitmap;
	private final int position;
	final ImagePagerActivity activity;

	SaveImageThread(ImagePagerActivity imagepageractivity, int i, Bitmap bitmap1) {
		super();
		activity = imagepageractivity;
		position = i;
		bitmap = bitmap1;
	}

	public final void run() {
		super.run();
		// The entry is looked up in the static photoList when the thread runs, not when it is
		// created.
		String s = ImagePagerActivity.photoList.get(position).timestamp;
		MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, s, s);
		// The bitmap is recycled after saving, so the caller must not draw it afterwards.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
