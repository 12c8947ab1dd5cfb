/*
 * Handles one photo of a cloud-album batch that SettingFragment downloads one photo at a time. A
 * successful download saves a thumbnail and inserts a PathPhoto row. Finishing decrements the
 * fragment's picCount, then either requests the photo at picDownloadIndex + 1 or, when the count
 * reaches zero, restores the download button and closes the progress panel. The picLoading flag,
 * set by CloudSyncCancelListener, stops both the database write and the chaining to the next
 * photo, and an error resets the same UI state as completion.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;
import android.widget.Toast;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownLoadUserPicInfo;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.ui.database.DbManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;

final class CloudPhotoDownloadCallback extends ProgressCallback {
    final SettingFragment fragment;
    /**
     * Describes the one photo this callback serves: photoPath is stored in the row, fileName gets
     * ".file" appended for the thumbnail, and picInfo supplies region, spot, city and timestamp.
     */
    private final String photoPath;
    private final String fileName;
    private final String userId;
    private final DownLoadUserPicInfo picInfo;

    CloudPhotoDownloadCallback(SettingFragment fragment, String photoPath, String fileName,
                               String userId, DownLoadUserPicInfo picInfo) {
        super();
        this.fragment = fragment;
        this.photoPath = photoPath;
        this.fileName = fileName;
        this.userId = userId;
        this.picInfo = picInfo;
    }

    @Override
    public final void onFinish() {
        // picCount holds the photos still outstanding. With 3 queued, the first finish leaves 2,
        // the tip shows 2, and the photo at index 1 is requested next.
        fragment.picCount--;
        if (fragment.picCount != 0 && fragment.uploadPanel != null) {
            fragment.uploadPanel.setTipText("云相册正在下载" + fragment.picCount + "张照片...");
        }

        if (fragment.picCount == 0) {
            fragment.downloadNumText.setVisibility(View.GONE);
            fragment.downloadPhotoLayout.setClickable(true);
            fragment.downloadPhotoLayout.setEnabled(true);
            fragment.picDownloadIndex=(0);
            fragment.isRunning=(false);

            if (fragment.uploadPanel != null) {
                fragment.uploadPanel.cancel();
                fragment.uploadPanel = null;
            }
        } else {
            fragment.picDownloadIndex=(fragment.picDownloadIndex + 1);
            // picLoading true means the user cancelled, so no further photo is requested.
            if (!fragment.picLoading) {
                // picInfos.get throws once picDownloadIndex passes the list end, so picCount must
                // not exceed the size of picInfos.
                fragment.downloadPic(userId, fragment.picInfos.get(fragment.picDownloadIndex));
            }
        }
    }

    @Override
    public final void onProgress(long current, long total) {

    }

    @Override
    public final void onSuccess(Object o, String s) {
        if (!fragment.picLoading) {
            fragment.saveThumbnail(photoPath, fileName + ".file", userId);
            // Looks for an existing default-image row for this user and region; the two ?
            // placeholders are bound to userId and the region uuid in the SqlInfo below.
            StringBuffer sql2 = new StringBuffer();
            sql2.append("select * from path_photo where user_id =");
            sql2.append("?");
            sql2.append(" and scenic_id =");
            sql2.append("?");
            sql2.append(" and isdefaultimage =");
            sql2.append("1");

            SqlInfo sqlInfo2 = new SqlInfo(sql2.toString(), String.valueOf(userId),
                    String.valueOf(picInfo.getRegionUuid()));
            try {
                DbUtils dbUtils = DbManager.getDbUtils(fragment.context);
                if (!dbUtils.tableIsExist(PathPhoto.class)) {
                    dbUtils.createTableIfNotExist(PathPhoto.class);
                }
                // The first photo stored for a user and region becomes its default image and names
                // the album after the region. Any later photo for that pair is saved as
                // non-default with no album name set here.
                if (dbUtils.findDbModelFirst(sqlInfo2) != null) {
                    PathPhoto pathPhoto1 = new PathPhoto();
                    pathPhoto1.userId = userId;
                    pathPhoto1.scenicId = picInfo.getRegionUuid();
                    pathPhoto1.scenic = picInfo.getRegionName();
                    pathPhoto1.spotId = picInfo.getSpotUuid();
                    pathPhoto1.spot = picInfo.getSpotName();
                    // getName() is parsed as epoch milliseconds, formatted with the fragment's
                    // dateFormat and also kept raw in timestamp. A non-numeric name throws
                    // NumberFormatException, which the DbException handler does not catch.
                    pathPhoto1.date = fragment.dateFormat.format(new Date(Long.parseLong(picInfo.getName())));

                    pathPhoto1.photopath = photoPath;
                    pathPhoto1.province = ("");
                    pathPhoto1.city = (picInfo.getCity());
                    pathPhoto1.timestamp = picInfo.getName();
                    pathPhoto1.upLoaded = 1;
                    pathPhoto1.isDefaultImage = false;

                    dbUtils.save(pathPhoto1);

                } else {
                    PathPhoto pathPhoto2 = new PathPhoto();
                    pathPhoto2.userId = userId;
                    pathPhoto2.scenicId = picInfo.getRegionUuid();
                    pathPhoto2.scenic = picInfo.getRegionName();
                    pathPhoto2.spotId = picInfo.getSpotUuid();
                    pathPhoto2.spot = picInfo.getSpotName();
                    pathPhoto2.date = fragment.dateFormat.format(new Date(Long.parseLong(picInfo.getName())));
                    pathPhoto2.photopath = photoPath;
                    pathPhoto2.province = ("");
                    pathPhoto2.city = (picInfo.getCity());
                    pathPhoto2.timestamp = picInfo.getName();
                    pathPhoto2.upLoaded = 1;
                    pathPhoto2.isDefaultImage = true;
                    pathPhoto2.albumName = picInfo.getRegionName();
                    dbUtils.save(pathPhoto2);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final void onError(String message) {
        // A failed photo ends the whole batch: the index resets to 0, the button icon and
        // clickability are restored and the panel is closed, but picCount keeps its value.
        Toast.makeText(fragment.context, "文件下载异常", Toast.LENGTH_LONG).show();
        fragment.picDownloadIndex=(0);
        fragment.downloadNumText.setVisibility(View.GONE);
        fragment.arrowImage.setImageResource(R.drawable.xiazai_button);
        fragment.downloadPhotoLayout.setClickable(true);
        fragment.downloadPhotoLayout.setEnabled(true);
        fragment.isRunning=(false);
        if (fragment.uploadPanel != null) {
            fragment.uploadPanel.cancel();
            fragment.uploadPanel = (null);
        }
    }

    @Override
    public final void onCancel() {
        super.onCancel();
    }
}
