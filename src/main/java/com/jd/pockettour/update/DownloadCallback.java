/*
 * Progress callback for the update package download, bound to an UpdateVersionActivity whose bar
 * and texts it updates. On success it renames the temporary file to the apk path, starts an
 * ACTION_VIEW install intent with the package-archive MIME type in a new task, and finishes the
 * activity. On error it shows the message and finishes. Both outcomes clear isUpdateShowing so
 * UpdateManager can check again.
 */
package com.jd.pockettour.update;

import android.content.Intent;
import android.net.Uri;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.util.AppUtil;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

/**
 * Shows the download's percentage and size; the finished .temp file is renamed to the .apk and
 * handed to the installer.
 */
final class DownloadCallback extends ProgressCallback<ResponseInfo<File>> {

	final UpdateVersionActivity activity;
	private final String tempPath;
	private final String apkPath;

	DownloadCallback(UpdateVersionActivity activity, String tempPath, String apkPath) {
		this.activity = activity;
		this.tempPath = tempPath;
		this.apkPath = apkPath;
	}

	@Override
	public void onProgress(long total, long current) {
		// The max is set on every call because the total is only known from the progress reports
		// themselves.
		activity.progressBar.setMax((int) total);
		activity.progressBar.setProgress((int) current);
		activity.percentageText.setText(AppUtil.formatPercent(current, total));
		activity.sizeText.setText(AppUtil.formatSize(current) + "/" + AppUtil.formatSize(total));
	}

	@Override
	public void onSuccess(ResponseInfo<File> result, String message) {
		File apk = new File(apkPath);
		new File(tempPath).renameTo(apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.finish();
		activity.updateManager.isUpdateShowing = false;
		// A mandatory package (flag "1") also exits the app once the installer is started, so the
		// old version does not keep running.
		if ("1".equals(activity.versionInfo.mandatoryFlag)) {
			((BaseApplication) BaseApplication.appContext).exit();
		}
	}

	@Override
	public void onError(String message) {
		activity.showToast(message);
		activity.finish();
		activity.updateManager.isUpdateShowing = false;
	}

	@Override
	public void onFinish() {
	}
}
