package com.jd.pockettour.ui.fragment;

import android.widget.Toast;

import com.jd.pockettour.entity.DownLoadUserPicInfo;
import com.jd.pockettour.entity.ServerPicInfo;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.ui.PathPhotoQuery;
import com.jd.pockettour.ui.widget.DownloadAlbumDialog;

final class CloudPhotoListCallback extends BaseCallback {
    final SettingFragment fragment;
    private final String userId;

    CloudPhotoListCallback(SettingFragment fragment, String id) {
        super();
        this.fragment = fragment;
        userId = id;
    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onSuccess(Object obj, String s) {
        ServerPicInfo serverPicInfo = (ServerPicInfo) obj;
        if (serverPicInfo != null) {
            if (serverPicInfo.pictureList != null && serverPicInfo.pictureList.size() > 0) {
                for (int i = 0; i < serverPicInfo.pictureList.size(); i++) {
                    // 过滤掉已经在数据库中存在的数据
                    DownLoadUserPicInfo downLoadUserPicInfo = serverPicInfo.pictureList.get(i);
                    String uuid = downLoadUserPicInfo.getUuid();
                    if (PathPhotoQuery.findPathPhotoByTimestamp(fragment.context, uuid) == null) {
                        fragment.picInfos.add(downLoadUserPicInfo);
                    }
                }
                if (fragment.picInfos.size() > 0) {
                    fragment.uploadPanel = new DownloadAlbumDialog(fragment.context);
                    fragment.uploadPanel.setCancelable(false);
                    fragment.uploadPanel.setRootClickListener(new CloudSyncCancelListener(this));
                    fragment.uploadPanel.show();
                    fragment.picLoading=(false);
                    fragment.isRunning=(true);
                    fragment.picCount=(fragment.picInfos.size());
                    fragment.uploadPanel.setTipText("云相册正在下载" + fragment.picCount + "张照片...");

                    fragment.downloadPic(userId, fragment.picInfos.get(fragment.picDownloadIndex));// 开始下载全部云相册图片
                } else {
                    fragment.downloadPhotoLayout.setClickable(true);
                    fragment.downloadPhotoLayout.setEnabled(true);
                    Toast.makeText(fragment.context, "已经是最新数据了", Toast.LENGTH_LONG).show();
                }
            } else {
                fragment.downloadPhotoLayout.setClickable(true);
                fragment.downloadPhotoLayout.setEnabled(true);
                Toast.makeText(fragment.context, "已经是最新数据了", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onError(String message) {
        Toast.makeText(fragment.context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCancel() {
        super.onCancel();
    }
}
