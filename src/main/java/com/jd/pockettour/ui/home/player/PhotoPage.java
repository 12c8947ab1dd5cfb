/*
 * Builds the spot's photo list for the commentary screen: a white title and one centre-cropped,
 * 140dp-high image for each PathPhoto row whose spot_id matches the Spot passed in the activity's
 * "spot" intent extra. The constructor builds the list once, and show() can be called again to
 * rebuild it from the database. getView() returns the same ScrollView across rebuilds. BitmapUtils
 * loads each image from its stored photopath, and release() empties that loader's memory cache.
 */
package com.jd.pockettour.ui.home.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.ui.database.DbManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * The photos the user took at this spot.
 */
final class PhotoPage {

	final CommentaryActivity activity;
	private final ScrollView view;
	/**
	 * One loader for the page's lifetime, so release() clears the cache that every show() call
	 * filled.
	 */
	private final BitmapUtils bitmapUtils;

	PhotoPage(CommentaryActivity activity) {
		this.activity = activity;
		bitmapUtils = new BitmapUtils(activity);
		view = new ScrollView(activity);
		// The page has content as soon as it is constructed, before anyone calls getView().
		show();
	}

	/** Lists the spot's photos from path_photo (none before the first is taken). */
	void show() {
		LinearLayout photos = new LinearLayout(activity);
		photos.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setTextColor(activity.getResources().getColor(R.color.white));
		title.setPadding(20, 20, 20, 20);
		photos.addView(title);
		List<PathPhoto> taken = null;
		try {
			taken = DbManager.getDbUtils(activity).findAll(Selector.from(PathPhoto.class)
					.where("spot_id", "=", ((Spot) activity.getIntent().getSerializableExtra("spot")).spotId));
		} catch (DbException e) {
			// A failed query is handled the same way as an empty one: the count becomes 0 and the
			// title invites the user to take a photo.
			taken = null;
		}
		// A null result means zero photos, so the loop below never reads from a null list.
		int count = taken == null ? 0 : taken.size();
		// For example, three rows give the title "在这里拍的照片：3 张".
		title.setText(count == 0 ? "点右上角在这里拍照留念" : "在这里拍的照片：" + count + " 张");
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each image fills the width and has a fixed height, so the column's length grows with
			// the number of photos.
			photos.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					activity.getResources().getDimensionPixelSize(R.dimen.dp_140)));
			bitmapUtils.display(image, taken.get(i).photopath);
		}
		// A ScrollView accepts only one direct child, so the previous column must be removed
		// before a rebuilt one is added.
		view.removeAllViews();
		view.addView(photos);
	}

	View getView() {
		return view;
	}

	void release() {
		bitmapUtils.clearMemoryCache();
	}
}
