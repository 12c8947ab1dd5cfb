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
        String str4 = String
                .valueOf(FileClient.UPDATE_PACKAGE_DIR);
        fragment.localPath=(str4 + File.separator
                + fragment.apkFileName);
        SettingFragment fragment1 = this.fragment;
        String str1 = String
                .valueOf(FileClient.UPDATE_PACKAGE_DIR);
        fragment1.localFilePath=(str1
                + File.separator
        + SettingFragment.swapTempExtension(fragment.apkFileName));

        File file = new File(fragment.localPath);
        File file2 = null;
        SettingFragment fragment2 = this.fragment;
        String str2 = String
                .valueOf(FileClient.UPDATE_PACKAGE_DIR);
        file2 = new File(SettingFragment.swapTempExtension(str2
                + File.separator + fragment2.apkFileName));
        if (file.renameTo(file2)) {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setFlags(268435456);
            localIntent.setDataAndType(
                    Uri.fromFile(new File(fragment.localFilePath)),
                    "application/vnd.android.package-archive");
            fragment.startActivity(localIntent);
        }

        fragment.progress = 0;
        fragment.notificationManager.cancel(10086);
        SettingFragment.clearUpdating(fragment);
    }

    @Override
    public final void onProgress(long total, long current) {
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
        fragment.notificationManager.cancel(10086);
        SettingFragment.clearUpdating(fragment);

    }
}
