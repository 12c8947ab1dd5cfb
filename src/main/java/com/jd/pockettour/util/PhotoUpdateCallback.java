/*
 * Handles the second step of one photo upload. Once the picture record has been posted, this
 * callback stores the server URL on the local PathPhoto row, counts the photo as done, and then
 * either reports the batch finished or starts the next photo through PhotoUploader.upload. The
 * PathPhoto passed along the chain holds currentUploadNum, which is both the progress count and
 * the index of the next model. A success that arrives while the uploader is paused is ignored.
 */
package com.jd.pockettour.util;

import android.content.Context;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.database.DbManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

final class PhotoUpdateCallback extends BaseCallback {
	final UploadSuccessCallback uploadCallback;
	private final PathPhoto photo;
	private final int total;
	private final int photoId;
	private final String serverPath;
	private final List models;

	PhotoUpdateCallback(UploadSuccessCallback uploadCallback, PathPhoto photo, int total, int photoId, String serverPath,
                        List models) {
		super();
		this.uploadCallback = uploadCallback;
		this.photo = photo;
		this.total = total;
		this.photoId = photoId;
		this.serverPath = serverPath;
		this.models = models;
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onSuccess(Object paramObject, String paramString) {
		if (!uploadCallback.uploader.paused) {
			// Counting before indexing means that after the first success currentUploadNum is 1,
			// so models.get(1) is uploaded next; with total 3, the third success calls
			// onAllUploaded.
			photo.currentUploadNum = photo.currentUploadNum + 1;
			float ff1 = photo.currentUploadNum*1.0f;
			float ff2 = total*1.0f;
			System.out.println("&&&&&刷新进度&&&&&"+(int)(ff1/ff2*100));
			
			// 将服务器地址写回本地照片记录并标记为已上传
			Context context = uploadCallback.uploader.context;
			try {
				DbUtils dbUtils = DbManager.getDbUtils(context);
				// Creates the table if it is missing; the update then writes only
				// server_photo_path and upLoaded for the row whose id is photoId.
				if (!dbUtils.tableIsExist(PathPhoto.class)) {
					dbUtils.createTableIfNotExist(PathPhoto.class);
				}
				PathPhoto pathPhoto = dbUtils.findById(PathPhoto.class, photoId);
				if (pathPhoto != null) {
					pathPhoto.serverPhotoPath = serverPath;
					pathPhoto.upLoaded = 1;
					dbUtils.update(pathPhoto, WhereBuilder.b("id", "=", Integer.valueOf(photoId)), "server_photo_path", "upLoaded");
				}
			} catch (DbException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Database errors above are only printed, so the chain continues either way.
			if (photo.currentUploadNum==total) {
				uploadCallback.uploader.callback.onAllUploaded();
			}else {
				// Pause is checked again so that a pause set during the database work stops the
				// chain before the next upload.
				if (!uploadCallback.uploader.paused) {
					DbModel model = (DbModel) models.get(photo.currentUploadNum);
					uploadCallback.uploader.upload(model, models, photo);
				}else {
					System.out.println("&&&&&暂停退出&&&&&");
				}
			}
		}
	}

	@Override
	public final void onError(String arg0) {
		// A failure reports only this photo; currentUploadNum is not advanced and no next upload
		// starts.
		uploadCallback.uploader.callback.onPhotoFailed(photo);
	}

	@Override
	public final void onCancel() {
		super.onCancel();
	}

}
