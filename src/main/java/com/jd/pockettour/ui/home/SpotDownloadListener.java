/*
 * Installs a downloaded spot package and opens its commentary. The target folder is zipPath
 * without its extension. The old folder is deleted first so no stale files remain. The package is
 * then unzipped there and the zip removed.
 */
package com.jd.pockettour.ui.home;

import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.ZipUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

/**
 * The spot's package came: it replaces the spot's folder and the commentary opens.
 */
final class SpotDownloadListener extends ProgressCallback<ResponseInfo<File>> {

	final ScenicBlockMapActivity activity;
	private final Spot spot;
	private final String zipPath;

	SpotDownloadListener(ScenicBlockMapActivity activity, Spot spot, String zipPath) {
		this.activity = activity;
		this.spot = spot;
		this.zipPath = zipPath;
	}

	@Override
	public void onProgress(long total, long current) {
	}

	@Override
	public void onSuccess(ResponseInfo<File> result, String message) {
		// Example: ".../spots/12.zip" gives ".../spots/12".
		String dir = zipPath.substring(0, zipPath.lastIndexOf("."));
		AppUtil.deleteDirectory(dir);
		ZipUtils.unzip(dir, zipPath);
		new File(zipPath).delete();
		activity.dismissLoading();
		activity.openCommentary(spot);
	}

	@Override
	public void onError(String message) {
		activity.dismissLoading();
		// Any failure shows a fixed failure message and closes the loading dialog.
		activity.showToast("景点文件加载失败");
	}

	@Override
	public void onFinish() {
	}
}
