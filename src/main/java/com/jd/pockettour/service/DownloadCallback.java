/*
 * Progress and completion callback for the download started by
 * CheckNewVersionService.startDownload. It writes progress into the service and triggers
 * notification refreshes through the service's handler. On finish, it renames the .temp file to
 * .apk and opens the system installer.
 */
package com.jd.pockettour.service;

import android.content.Intent;
import android.net.Uri;

import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.http.FileClient;

import java.io.File;

final class DownloadCallback extends ProgressCallback {
    
    final CheckNewVersionService service;
    
    DownloadCallback(CheckNewVersionService checknewversionservice) {
        super();
        service = checknewversionservice;
    }

    @Override
    public final void onError(String message) {
        service.progress = 0;
        // Drops queued refresh messages, so none re-posts the notification after it is cancelled.
        service.handler.removeMessages(3);
        service.notificationManager.cancel(10086);
        service.downloading = false;
    }

    @Override
    public final void onFinish() {

        service.tempFilePath = FileClient.UPDATE_PACKAGE_DIR + File.separator
                + service.apkFileName;
        service.apkFilePath = FileClient.UPDATE_PACKAGE_DIR + File.separator
                + CheckNewVersionService.switchExtension(service.apkFileName);

        File file = new File(service.tempFilePath);
        // finalFile is the same path as apkFilePath, e.g. dir/app.temp is renamed to dir/app.apk.
        File finalFile = new File(CheckNewVersionService.switchExtension(FileClient.UPDATE_PACKAGE_DIR + File.separator
                + service.apkFileName));
        // The installer opens only when the rename succeeds; the cleanup below runs either way.
        if (file.renameTo(finalFile)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(service.apkFilePath)), "application/vnd.android.package-archive");
            service.startActivity(intent);
        }
        service.progress = 0;
        service.handler.removeMessages(3);
        service.notificationManager.cancel(10086);

        service.downloading = false;
    }

    @Override
    public final void onProgress(long total, long current) {
        // Multiplies in long before dividing, so 500 of 2000 bytes gives 25 instead of truncating
        // to 0.
        service.progress = (int) (100 * current / total);
        service.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onSuccess(Object result, String response) {
        
    }
}
