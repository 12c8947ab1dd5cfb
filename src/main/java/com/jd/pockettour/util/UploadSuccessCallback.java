/*
 * Handles the first step after a photo file reaches the server: it deletes the temporary JPEG,
 * reads the "url" field from the JSON reply and posts an UploadPicRequest describing the photo.
 * PhotoUpdateCallback handles the reply to that request. An upload error also deletes the temp
 * file and reports the photo failed through the uploader's listener.
 */
package com.jd.pockettour.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jd.pockettour.callback.ResultCallback;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.entity.UploadPicInfo;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.UploadPicRequest;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadSuccessCallback extends ResultCallback {
	final PhotoUploader uploader;
	private final String timestamp;
	private final String userId;
	private final String spotId;
	private final String scenicId;
	private final PathPhoto photo;
	private final int total;
	/**
	 * Holds the DbModel row id, passed on as PhotoUpdateCallback's photoId.
	 */
	private final int index;
	private final List models;

	UploadSuccessCallback(PhotoUploader uploader, String timestamp, String userId, String spotId,
                          String scenicId, PathPhoto photo, int total, int index, List models) {
		super();
		this.uploader = uploader;
		this.timestamp = timestamp;
		this.userId = userId;
		this.spotId = spotId;
		this.scenicId = scenicId;
		this.photo = photo;
		this.total = total;
		this.index = index;
		this.models = models;
	}

	@Override
	public final void onFinish() {
	}
	
	@Override
	public final void onSuccess(Object paramObject, String paramString) {
		ResponseInfo<String> responseInfo = (ResponseInfo<String>) paramObject;
		try {
			
			uploader.tempFile.delete();
			
			// A reply without "url" throws JSONException and is reported as a failed photo, while
			// an empty url ends with neither a failure report nor a next upload.
			JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
			String photoPath = jsonObject.getString("url");
			if (photoPath!=null&&!"".equals(photoPath)) {
				ArrayList<UploadPicInfo> picInfos = new ArrayList<UploadPicInfo>();
				UploadPicInfo info = new UploadPicInfo();
				// The name, uuid and time fields all reuse the row's timestamp, and x and y are
				// set to constant values.
				info.setDevice_id(((TelephonyManager) uploader.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
				info.setPic_name(timestamp);
				info.setUser_name(userId);
				info.setX("0.111");
				info.setY("0.2222");
				info.setPic_uuid(timestamp);
				info.setSpotId(spotId);
				info.setRegionId(scenicId);
				info.setPic_time(timestamp);
				info.setPic_address(photoPath);
				picInfos.add(info);
				// While paused, the record is not posted, so the chain stops after this photo's
				// file upload.
				if (!uploader.paused) {
					// Passing this lets PhotoUpdateCallback reach the uploader through the
					// uploader field.
					ApiClient.getInstance(uploader.context).request(new UploadPicRequest(picInfos) , new PhotoUpdateCallback(this, photo, total, index, photoPath, models));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			uploader.callback.onPhotoFailed(photo);
		}
	}

	@Override
	public final void onError(String arg0) {
		// tempFile is the uploader's shared field, so this deletes the file that upload most
		// recently wrote.
		uploader.tempFile.delete();
		uploader.callback.onPhotoFailed(photo);
	}
}
