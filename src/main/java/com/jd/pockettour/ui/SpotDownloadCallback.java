/*
 * Handles the spot package download started from ScenicAreaMapActivity. On success it deletes the
 * spot's existing directory, passes the downloaded file to ZipUtils.unzip together with its path
 * minus the extension, deletes the archive and opens the spot player. An error shows a toast, and
 * a cancel deletes the partial file at localPath. onFinish hides the loading dialog, and progress
 * is ignored.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.ZipUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

final class SpotDownloadCallback extends ProgressCallback {
    
    final ScenicAreaMapActivity activity;
    private final Spot spot;
    /**
     * The path the download is written to; only a cancel uses it.
     */
    private final String localPath;

    SpotDownloadCallback(ScenicAreaMapActivity activity, Spot spot, String localPath) {
        this.activity = activity;
        this.spot = spot;
        this.localPath = localPath;
    }

    @Override
    public final void onProgress(long total, long current) {
    }

    @Override
    public final void onFinish() {
        activity.dismissLoading();
    }

    @Override
    public final void onSuccess(Object result, String infors) {
        ResponseInfo<?> response = (ResponseInfo<?>) result;
        // 删除文件
        String spotDir = new StringBuilder(String.valueOf(FileClient.SCENIC_AREA_DIR))
                .append(File.separator).append(activity.scenicAreaDirName)
                .append(File.separator).append(spot.spotId).toString();

        // The old spot directory is removed before unpacking, so files from an earlier package do
        // not mix with the new ones.
        AppUtil.deleteDirectory(spotDir);

        File file = (File) response.result;
        // Example: "/x/12.zip" passes "/x/12" and "/x/12.zip" to unzip. A path with no dot skips
        // the unzip and the delete, but the player still starts.
        int length = file.getAbsolutePath().lastIndexOf(".");
        if (length > 0) {
            ZipUtils.unzip(
                    file.getAbsolutePath().substring(0,
                            file.getAbsolutePath().lastIndexOf(".")),
                            file.getAbsolutePath());

            file.delete();
        }
        // 如果下载成功，跳转播放页面
        activity.dismissLoading();
        ScenicAreaMapActivity.startSpotPlayer(activity, spot);
    }

    @Override
    public final void onError(String errors) {
        activity.showToast("景点文件加载失败");
    }

    @Override
    public final void onCancel() {
        super.onCancel();
        File file = new File(localPath);
        // Only a regular file is deleted; a directory at that path is left alone.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
    }
}
