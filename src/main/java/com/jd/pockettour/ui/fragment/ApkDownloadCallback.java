/*
 * Tracks the app update download. Progress callbacks store a percentage in
 * SettingFragment.progress and post message 3 to the fragment's handler, which redraws the
 * notification bar. On finish the downloaded file is renamed and, if the rename succeeds, handed
 * to the package installer. Both finish and error then reset progress, drop pending message 3,
 * cancel notification 10086 and clear the fragment's updating state through clearUpdating.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Intent;
import android.net.Uri;

import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.http.FileClient;

import java.io.File;

final class ApkDownloadCallback extends ProgressCallback {
    final SettingFragment fragment;

    ApkDownloadCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        SettingFragment fragment = this.fragment;
        fragment.localPath=(FileClient.UPDATE_PACKAGE_DIR + File.separator
                + fragment.apkFileName);
        fragment.localFilePath=(FileClient.UPDATE_PACKAGE_DIR
                + File.separator
        + SettingFragment.swapTempExtension(fragment.apkFileName));

        // The file under the plain APK name is renamed to the name swapTempExtension gives. The
        // installer is opened only when renameTo returns true, and the cleanup below runs either
        // way.
        File file = new File(fragment.localPath);
        File file2 = new File(SettingFragment.swapTempExtension(FileClient.UPDATE_PACKAGE_DIR
                + File.separator + fragment.apkFileName));
        if (file.renameTo(file2)) {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setDataAndType(
                    Uri.fromFile(new File(fragment.localFilePath)),
                    "application/vnd.android.package-archive");
            fragment.startActivity(localIntent);
        }

        fragment.progress = 0;
        fragment.handler.removeMessages(3);
        fragment.notificationManager.cancel(10086);
        SettingFragment.clearUpdating(fragment);
    }

    @Override
    public final void onProgress(long total, long current) {
        // Percent done as a whole number: 512 of 2048 bytes gives 51200 / 2048 = 25. Multiplying
        // before dividing keeps small fractions from truncating to 0. A total of 0 makes the long
        // division throw ArithmeticException.
        fragment.progress=((int) (current * 100 / total));
        fragment.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onSuccess(Object obj, String h5PackageName) {

    }

    @Override
    public final void onError(String message) {
        fragment.showToast(message);
        fragment.progress=( 0);
        fragment.handler.removeMessages(3);
        fragment.notificationManager.cancel(10086);
        SettingFragment.clearUpdating(fragment);

    }
}
