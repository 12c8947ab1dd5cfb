/*
 * Deletes the photo shown in ImagePagerActivity's pager. It logs a tracking event, removes the
 * PathPhoto row by id, drops the entry from the shared static photoList and deletes its image and
 * thumbnail files. When the deleted photo was the album's default image, another photo inherits
 * that flag and the album name. Afterwards the activity finishes if the list is empty; otherwise
 * it re-sets the adapter and rewrites the title with the spot name and page indicator.
 */
package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.util.AppUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.List;

final class DeletePhotoClickListener implements android.view.View.OnClickListener {

	final ImagePagerActivity activity;

	DeletePhotoClickListener(ImagePagerActivity imagepageractivity) {
		super();
		activity = imagepageractivity;
	}

	public final void onClick(View view) {
		activity.deleteDialog.dismiss();
		PathPhoto pathphoto;
		String s;
		int i;
		DbUtils dbutils;

		int j = activity.viewPager.getCurrentItem();
		pathphoto = ImagePagerActivity.photoList.get(j);
		// The event path is the platform version followed by "/photo/<scenicId>/browse/delete".
		s = (new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(activity.context)))).append("/photo/").append(pathphoto.getScenicId()).append("/browse/delete").toString();
		activity.trackEvent(s);
		// Album name, path and id are read before any change, because the row and list entry are
		// gone by the time they are used.
		String s1 = pathphoto.getAlbumName();
		String s2 = pathphoto.getPhotopath();
		i = pathphoto.getId();
		if (pathphoto.isDefaultImage()) {
			dbutils = DbManager.getDbUtils(activity);
			try {
				// Creates the table if absent so that the delete below runs against an existing
				// table.
				if (!dbutils.tableIsExist(PathPhoto.class))
					dbutils.createTableIfNotExist(PathPhoto.class);
				dbutils.delete(PathPhoto.class, WhereBuilder.b("id", "=", Integer.valueOf(i)));
				ImagePagerActivity.photoList.remove(pathphoto);
				// The thumbnail path puts "/Thumbnail" after every occurrence of the uuid, e.g.
				// uuid U1 and ".../U1/a.jpg" give ".../U1/Thumbnail/a.jpg".
				String s3 = s2.replace(activity.uuid, (new StringBuilder(String.valueOf(activity.uuid))).append("/Thumbnail").toString());
				File file = new File(s2);
				if (file.exists())
					file.delete();
				File file3 = new File(s3);
				if (file3.exists())
					file3.delete();
				// The album's default image was deleted, so another photo of the scenic spot takes its place
				if (ImagePagerActivity.photoList == null || ImagePagerActivity.photoList.size() <= 0) {
					// Falls back to the database: the first stored photo with the same scenic_id
					// and user_id becomes the default, and only the isdefaultimage and albumname
					// columns are written.
					List list1 = dbutils.findAll(Selector.from(PathPhoto.class).where("scenic_id", "=", pathphoto.getScenicId()).and("user_id", "=", activity.uuid));
					if (list1 != null && list1.size() > 0) {
						PathPhoto pathphoto1 = (PathPhoto) list1.get(0);
						pathphoto1.setDefaultImage(true);
						pathphoto1.setAlbumName(s1);
						dbutils.update(pathphoto1, WhereBuilder.b("id", "=", Integer.valueOf(pathphoto1.getId())), "isdefaultimage","albumname");
						activity.finish();
					} else {
						activity.finish();
					}
				} else {
					// The last photo still in the list becomes the new default.
					PathPhoto pathphoto2 = ImagePagerActivity.photoList.get(-1 + ImagePagerActivity.photoList.size());
					pathphoto2.setDefaultImage(true);
					pathphoto2.setAlbumName(s1);
					dbutils.update(pathphoto2,
							WhereBuilder.b("id", "=", Integer.valueOf(pathphoto2.getId())), new String[] { "isdefaultimage", "albumname"});
					activity.pagerAdapter.setPhotos(ImagePagerActivity.photoList);
					// setPhotos only swaps the list reference, so the adapter is set on the pager
					// again to rebuild the pages before the indicator reads the count.
					activity.viewPager.setAdapter(activity.pagerAdapter);
					CharSequence charsequence = activity.getString(R.string.viewpager_indicator, new Object[] {
							Integer.valueOf(1 + activity.viewPager.getCurrentItem()),
							Integer.valueOf(activity.viewPager.getAdapter().getCount()) });
					activity.titleView.setText((new StringBuilder(String.valueOf(ImagePagerActivity.photoList
							.get(0).getSpot()))).append(" ").append(charsequence)
							.toString());
				}
			} catch (DbException dbexception) {
				// A database failure ends this branch at the failing call, so depending on where
				// it fails, the list entry and files may be left in place.
				dbexception.printStackTrace();
			}
		} else {
			dbutils = DbManager.getDbUtils(activity);
			try {
				// Here a failed database delete is only logged; the photo then stays in the list
				// and its files are kept.
				dbutils.delete(PathPhoto.class, WhereBuilder.b("id", "=",Integer.valueOf(i)));
			} catch (DbException dbexception2) {
				dbexception2.printStackTrace();
				return;
			}
			ImagePagerActivity.photoList.remove(pathphoto);

			String s4 = s2.replace(activity.uuid, (new StringBuilder(String.valueOf(activity.uuid)))
					.append("/Thumbnail").toString());
			File file2 = new File(s2);
			if (file2.exists())
				file2.delete();
			File file1 = new File(s4);
			if (file1.exists())
				file1.delete();
			if (ImagePagerActivity.photoList == null || ImagePagerActivity.photoList.size() <= 0) {
				activity.finish();
			} else {
				activity.pagerAdapter.setPhotos(ImagePagerActivity.photoList);
				activity.viewPager.setAdapter(activity.pagerAdapter);
				CharSequence charsequence1 = activity.getString(R.string.viewpager_indicator, new Object[] {
						Integer.valueOf(1 + activity.viewPager.getCurrentItem()),
						Integer.valueOf(activity.viewPager.getAdapter().getCount()) });
				activity.titleView.setText((new StringBuilder(String.valueOf(ImagePagerActivity.photoList
						.get(0).getSpot()))).append(" ").append(charsequence1)
						.toString());
			}
		}
	}

}
