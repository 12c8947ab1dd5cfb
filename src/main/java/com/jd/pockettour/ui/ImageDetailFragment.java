/*
 * Displays one PathPhoto as a zoomable full-size image. newInstance puts the photo in the fragment
 * arguments and stores the given BitmapUtils in a static field, configured for memory cache only.
 * onCreate reads the photo back, and onCreateView builds the ImageView with a PhotoViewAttacher.
 * onActivityCreated starts the load once both exist. Because the loader field is static, every
 * instance uses whichever BitmapUtils was passed in last.
 */
package com.jd.pockettour.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.lidroid.xutils.BitmapUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示大图的Fragment
 * 
 */
public class ImageDetailFragment extends BaseFragment {
	private PathPhoto photo;
	private ImageView imageView;
	PhotoViewAttacher photoViewAttacher;
	ProgressBar loadingBar;
	public static BitmapUtils bitmapUtils;

	public static ImageDetailFragment newInstance(PathPhoto photo,
			BitmapUtils bitmapUtils) {
		// Replaces the shared loader for all instances, not just this one.
		ImageDetailFragment.bitmapUtils = bitmapUtils;

		bitmapUtils.configDiskCacheEnabled(false);
		ImageDetailFragment.bitmapUtils.configMemoryCacheEnabled(true);

		ImageDetailFragment detail = new ImageDetailFragment();
		Bundle b = new Bundle();
		b.putSerializable("pp", photo);
		detail.setArguments(b);
		return detail;
	}

	/**
	 * Empty constructor, required as per Fragment docs
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers an instance rebuilt by the system without newInstance, where the static loader
		// can still be null.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.configDiskCacheEnabled(false);
			bitmapUtils.configMemoryCacheEnabled(true);
		}
		// This depends on onCreate having set photo and onCreateView having set imageView, which
		// the fragment lifecycle calls before this method.
		bitmapUtils.display(imageView, photo.photopath,
				new ImageDetailLoadCallback(this));
	}

	/**
	 * Retrieve the photo passed in the arguments
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, photo stays null.
		photo = getArguments() != null ? (PathPhoto) getArguments()
				.getSerializable("pp") : null;
	}

	/**
	 * 同步表现的UI，加上缩放的UI和进度条
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		imageView = (ImageView) view.findViewById(R.id.image);
		// The attacher adds pinch zoom and tap detection to the ImageView, and taps are routed to
		// ImageDetailPhotoListener.
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher.setOnPhotoTapListener(new ImageDetailPhotoListener(this));
		// Kept in a package-visible field so other classes in this package can reach the progress
		// bar.
		loadingBar = (ProgressBar) view.findViewById(R.id.loading);
		return view;
	}

}
