/*
 * Told by PhotoUploader when a photo fails and when the batch completes.
 */
package com.jd.pockettour.util;

import com.jd.pockettour.entity.PathPhoto;

public interface UploadListener {
	
	void onAllUploaded();

	void onPhotoFailed(PathPhoto photo);
}
