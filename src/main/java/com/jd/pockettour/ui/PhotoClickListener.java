/*
 * Opens the image pager on the photo list attached to the clicked view. The view carries database
 * rows under tag_second and the clicked index under tag_first. Each row is copied, column by
 * column, into a PathPhoto. The list is handed over through ImagePagerActivity's static photoList,
 * and the index travels in the intent as "image_index".
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.lidroid.xutils.db.table.DbModel;

import java.util.ArrayList;
import java.util.List;

final class PhotoClickListener implements View.OnClickListener {
	final MyScenicActivity activity;

	PhotoClickListener(MyScenicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ArrayList<PathPhoto> photoList = new ArrayList<PathPhoto>();
		@SuppressWarnings("unchecked")
		List<DbModel> photos = (List<DbModel>) v.getTag(R.id.tag_second);
		for (int i = 0; i < photos.size(); i++) {
			PathPhoto photo = new PathPhoto();
			photo.setId(photos.get(i).getInt("id"));
			photo.setDefaultImage(photos.get(i).getBoolean("isdefaultimage"));
			photo.setAlbumName(photos.get(i).getString("albumname"));
			photo.setPhotopath(photos.get(i).getString("photo_path"));
			photo.setSpotId(photos.get(i).getString("spot_id"));
			photo.setSpot(photos.get(i).getString("spot"));
			photo.setScenicId(photos.get(i).getString("scenic_id"));
			photo.setTimestamp(photos.get(i).getString("timestamp"));
			photo.setUserId(photos.get(i).getString("user_id"));
			photoList.add(photo);
		}
		// The cast expects tag_first to hold an Integer, and a null tag throws here.
		int position = ((Integer) v.getTag(R.id.tag_first)).intValue();
		ImagePagerActivity.photoList = photoList;
		Intent photo2 = new Intent(activity.context, ImagePagerActivity.class);
		photo2.putExtra("image_index", position);
		activity.startActivity(photo2);
	}
}
