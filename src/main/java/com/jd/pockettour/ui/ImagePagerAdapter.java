/*
 * Supplies ImagePagerActivity's pager with one ImageDetailFragment per PathPhoto; every fragment
 * is built with the single BitmapUtils created here.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jd.pockettour.entity.PathPhoto;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

final class ImagePagerAdapter extends FragmentStatePagerAdapter {

	public List<PathPhoto> photos;
	public BitmapUtils bitmapUtils;
	final ImagePagerActivity activity;

	public ImagePagerAdapter(ImagePagerActivity imagepageractivity, FragmentManager fragmentmanager1, List list,
			Context context1) {
		super(fragmentmanager1);
		activity = imagepageractivity;
		photos = list;
		bitmapUtils = new BitmapUtils(context1);
	}

	public final void setPhotos(List<PathPhoto> list) {
		// Only replaces the reference; DeletePhotoClickListener sets the adapter on the pager
		// again for the change to show.
		photos = list;
	}

	public final int getCount() {
		// A null list counts as zero pages.
		return photos != null ? photos.size() : 0;
	}

	public final Fragment getItem(int i) {
		return ImageDetailFragment.newInstance(photos.get(i), bitmapUtils);
	}
}
