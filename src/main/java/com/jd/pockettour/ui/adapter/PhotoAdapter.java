/*
 * Shows photo thumbnails in an adapter view. Each row takes a PathPhoto, shows the avatar overlay
 * when it is the default image, and passes the derived thumbnail path to the BitmapUtils instance
 * from the caller. A PhotoLoadCallback controls how the loaded bitmap appears.
 */
package com.jd.pockettour.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 照片缩略图列表adapter
 */
public final class PhotoAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private List<PathPhoto> photos;
	private Context context;

	public PhotoAdapter(Context context, List<PathPhoto> photoList,
			BitmapUtils bitmapUtils) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
		this.photos = photoList;
	}

	@Override
	public int getCount() {
		return this.photos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PathPhoto.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHolder holder;
		if (convertView == null) {
			holder = new PhotoHolder();
			convertView = inflater.inflate(R.layout.gallery_item, null);
			convertView.setTag(holder);
		} else {
			holder = (PhotoHolder) convertView.getTag();
		}
		// Both views are looked up again on every call, even for recycled rows, so the holder only
		// carries the references forward.
		holder.image = (ImageView) convertView.findViewById(R.id.image_iv);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avator);
		PathPhoto pathPhoto = photos.get(position);
		if (pathPhoto.isDefaultImage()) {
			holder.avatar.setVisibility(View.VISIBLE);
		} else {
			holder.avatar.setVisibility(View.GONE);
		}
		// 缩略图位于原图所在目录下的 Thumbnail 目录
		String[] parts = pathPhoto.photopath.split("/");
		// "/sdcard/a/b.jpg" splits into "", "sdcard", "a", "b.jpg" and rebuilds as
		// "/sdcard/a/Thumbnail/b.jpg"; a path with no slash becomes "Thumbnail/" plus the name.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i == parts.length - 1) {
				buffer.append("Thumbnail/").append(parts[i]);
			} else {
				buffer.append(parts[i] + "/");
			}
		}
		bitmapUtils.display(
				holder.image,
				buffer.toString(),
				new PhotoLoadCallback(this));
		return convertView;
	}

}
