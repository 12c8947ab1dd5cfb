/*
 * Self-update service: checkVersion sends the installed version to the server, UpdateCheckCallback
 * stores the returned UpdatePackage and shows a prompt, and its OK button leads through
 * InstallClickListener and InstallRunnable to startDownload. startDownload clears the update
 * folder, shows a progress notification and downloads the package under a swapped extension.
 * DownloadCallback then feeds progress through the handler and, when done, renames the file and
 * opens the installer. The helper classes share this service's package-private fields and
 * notification id 10086.
 */
package com.jd.pockettour.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.UpdatePackage;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.net.request.spot.VersionCompareRequest;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.ui.widget.AlertDialog;

import java.io.File;

public class CheckNewVersionService extends Service {

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Percent from 0 to 100, written by DownloadCallback and read by ProgressHandler; reset to 0
     * when a download ends.
     */
    int progress = 0;
    // 是否正在升级,当点下载开始进入升级状态
    boolean downloading = false;
    private String downloadUrl;
    String apkFileName;
    String tempFilePath;
    String apkFilePath;
    // 服务端返回并需要下载的版本
    UpdatePackage updatePackage;
    private ServiceBinder binder = null;
    AlertDialog dialog = null;
    // 进度更新的处理
    Handler handler = new ProgressHandler(this);

    // 在.temp和.apk两种扩展名之间互相转换文件名
    static String switchExtension(String fileName) {
        String fileNameFinal = "";
        String extension = "";
        // Swaps only the last extension: "v2.apk" becomes "v2.temp" and back, while any other
        // extension yields an empty string. The name must contain a dot.
        extension = fileName.substring(fileName.lastIndexOf("."));
        if (extension.equals(".temp"))
            fileNameFinal = fileName.substring(0, fileName.lastIndexOf(".")) + ".apk";
        else if (extension.equals(".apk"))
            fileNameFinal = fileName.substring(0, fileName.lastIndexOf(".")) + ".temp";
        return fileNameFinal;
    }

    // 检查版本
    public void checkVersion() {
        String version = AppUtil.getAppVersion(this);
        ApiClient
                .getInstance(this)
                .request(new VersionCompareRequest(version), new UpdateCheckCallback(this));
    }

    public void startDownload(UpdatePackage updatePackage) {
        // Set here and cleared by DownloadCallback on error or finish.
        downloading = true;

        // 如果updatePackage文件夹存在,先把该文件夹下的文件删除
        File file = new File(FileClient.UPDATE_PACKAGE_DIR);
        // Empties the update folder first, so leftover package files are gone before a new one is
        // written.
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File temp : files) {
                temp.delete();
            }
        }

        // 升级进度通知
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        // 设置显示
        notificationBuilder.setContentTitle(
                getResources().getString(R.string.app_name)).setContentText(
                "更新版本").setOngoing(false).setSmallIcon(R.drawable.ic_launcher);
        // 设置进度
        notificationBuilder.setProgress(100, progress, false);
        // The same id 10086 is refreshed by ProgressHandler and cancelled by DownloadCallback.
        notificationManager.notify(10086, notificationBuilder.build());

        // 下载新安装包
        downloadUrl = updatePackage.getAddress();
        // Downloads under the swapped extension: a package named dir/app.apk is saved as app.temp
        // and renamed back to .apk only when DownloadCallback finishes.
        apkFileName = switchExtension(new File(updatePackage.getName()).getName());
        ApiClient.getInstance(this).download(
                downloadUrl,
                FileClient.UPDATE_PACKAGE_DIR + File.separator + apkFileName,
                new DownloadCallback(this));
        return;
    }

    @Override
    public IBinder onBind(Intent intent) {
        binder = new ServiceBinder(this);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
