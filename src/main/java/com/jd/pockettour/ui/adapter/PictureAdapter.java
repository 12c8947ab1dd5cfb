/*
 * Shows each image url as a full-width, center-cropped picture loaded by xUtils BitmapUtils.
 * Tapping one starts BusinessPicListActivity with the shop name, the whole url list and the tapped
 * index, so the viewer opens at that picture.
 */
package com.jd.pockettour.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.foodguide.BusinessPicListActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 商家图片列表：点击图片全屏查看
 */
public class PictureAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<String> urls;
	private final String shopName;
	private final BitmapUtils bitmapUtils;

	public PictureAdapter(Activity activity, ArrayList<String> urls, String shopName) {
		this.activity = activity;
		this.urls = urls;
		this.shopName = shopName;
		bitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled ImageView when given one, else makes a new one.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		// The height is the dp_185 dimension in pixels; the width fills the list.
		image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				activity.getResources().getDimensionPixelSize(R.dimen.dp_185)));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// BitmapUtils loads the url into the view, replacing any picture a recycled view still
		// held.
		bitmapUtils.display(image, urls.get(position));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BusinessPicListActivity.class);
				intent.putExtra("shop_name", shopName);
				intent.putStringArrayListExtra("image_urls", urls);
				// position is final so the listener captures its own row: tapping the third row
				// sends index 2.
				intent.putExtra("image_index", position);
				activity.startActivity(intent);
			}
		});
		return image;
	}
}
