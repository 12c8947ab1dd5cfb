/*
 * Extracts a downloaded package, then sends message 10 with the entity to DownloadFragment's
 * downloadHandler, whether or not extraction ran.
 */
package com.jd.pockettour.ui.fragment;

import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.util.ZipUtils;

import java.io.File;

final class DownloadUnzipRunnable implements Runnable {
    final DownloadFragment fragment;
    private final File file;
    private final DownloadScenicAreaEntity entity;

    DownloadUnzipRunnable(DownloadFragment fragment, File file, DownloadScenicAreaEntity entity) {
        this.fragment = fragment;
        this.file = file;
        this.entity = entity;
    }

    @Override
    public final void run() {
        // The dot test covers the whole absolute path. ZipUtils.unzip receives the path cut at its
        // last dot plus the full path, so /x/abc.zip gives /x/abc, and the archive is deleted
        // afterwards.
        if (file.getAbsolutePath().indexOf(".") > 0) {
            ZipUtils.unzip(
                    file.getAbsolutePath().substring(
                            0,
                            file.getAbsolutePath().lastIndexOf(
                                    ".")), file.getAbsolutePath());
            file.delete();
        }

        fragment.downloadHandler
                .sendMessage(fragment.downloadHandler
                        .obtainMessage(10, entity));
    }
}
