/*
 * Uploads a batch of locally recorded photos one at a time. upload reads one DbModel row, decodes
 * its image at half resolution, writes it as a JPEG temp file and hands that file to FileClient
 * with an UploadSuccessCallback. That callback posts the picture record, and its
 * PhotoUpdateCallback calls upload again for the next row, so the batch runs as a chain of
 * callbacks. The public paused flag stops the chain, tempFile is shared with the callbacks that
 * delete it, and the UploadListener hears of each failed photo and of the batch's end.
 */
package com.jd.pockettour.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.http.FileClient;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.http.HttpHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

public final class PhotoUploader {
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	
	Context context;
	UploadListener callback;
	
	public File tempFile = null;
	public boolean paused;
	public HttpHandler handler;
	
	public int index;
	public int total;
	public String uploadTag;
	
	public PhotoUploader(Context context, UploadListener callback, int index,
			int total, String uploadTag) {
		super();
		this.context = context;
		this.callback = callback;
		this.index = index;
		this.total = total;
		this.uploadTag = uploadTag;
	}
	
	public final void upload(DbModel model, List<DbModel> models, PathPhoto pathPhoto) {
		System.out.println("&&&&开始上传&&&&"+pathPhoto.currentUploadNum);
		// The row id is later used by PhotoUpdateCallback to update this same row.
		int id = model.getInt("id");
		int total = models.size();
		String photoPath = model.getString("photo_path");
		String timeStamp = model.getString("timestamp");
		String userId = model.getString("user_id");
		String spotId = model.getString("spot_id");
		String scenicId = model.getString("scenic_id");

		final String url = ApiConfig.baseUrl+"/upload/pic";
		
		File fileName = new File(photoPath);
		if (fileName.exists()) {
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();  
				opt.inJustDecodeBounds = true;
				FileInputStream boundsIn = new FileInputStream(fileName);
				BitmapFactory.decodeStream(boundsIn, null, opt);
				boundsIn.close();
				// The full decode always samples by 2, halving each side: a 4000x3000 photo
				// becomes 2000x1500, about 6 MB in RGB_565.
				opt.inSampleSize = 2 ;
				opt.inJustDecodeBounds = false;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				// A fresh stream is opened because the bounds pass consumed the first one.
				FileInputStream bitmapIn = new FileInputStream(fileName);
				Bitmap bitmap = BitmapFactory.decodeStream(bitmapIn, null, opt);
				bitmapIn.close();
				if (bitmap != null ) {
					// If this user folder does not exist, the FileOutputStream throws and the
					// catch below reports the photo failed.
					String tempDir = FileClient.ROOT_DIR+"/"+userId+"/";
					tempFile = new File(tempDir+"/"+timeStamp+".tmp");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile), 16384);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.close();
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
					// The callback gets the row id and the model list so the chain can continue
					// from it.
					handler = FileClient.getInstance(context).uploadFile(url, tempFile, new UploadSuccessCallback(this, timeStamp, userId, spotId, scenicId, pathPhoto, total, id, models));
				} else {
					// Each failure path reports the photo without starting the next one, so the
					// chain stops here.
					callback.onPhotoFailed(pathPhoto);
				}
			} catch (Exception e) {				
				e.printStackTrace();
				callback.onPhotoFailed(pathPhoto);
			}
		} else {
			callback.onPhotoFailed(pathPhoto);
		}
	}
}
