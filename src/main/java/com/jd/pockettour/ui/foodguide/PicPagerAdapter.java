package com.jd.pockettour.ui.foodguide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.ImageDetailFragment;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * The shop's photos, one zoomable page each, going round: page i shows photo i % size, so the
 * pager starts in the middle of a long run of pages.
 */
final class PicPagerAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<String> urls;
	private final BitmapUtils bitmapUtils;

	PicPagerAdapter(BusinessPicListActivity activity, FragmentManager manager, ArrayList<String> urls) {
		super(manager);
		this.urls = urls;
		bitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		return urls.size() * 2000;
	}

	@Override
	public Fragment getItem(int position) {
		PathPhoto photo = new PathPhoto();
		photo.photopath = urls.get(position % urls.size());
		return ImageDetailFragment.newInstance(photo, bitmapUtils);
	}
}
