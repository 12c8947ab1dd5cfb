/*
 * Completes a share once the server returns a path. On success it closes loading, looks up the
 * user's default photo for the current scenic area and loads its thumbnail. It then shares the
 * base URL plus the returned path to the channel chosen at construction. On error it shows the
 * message and closes loading.
 */
package com.jd.pockettour.ui;

import android.graphics.Bitmap;

import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;

//分享链接结果回调
final class ShareResultCallback extends BaseCallback {

    /**
     * The channel is fixed per instance, so one callback serves exactly one share target.
     */
    private final ShareChannel channel;

    final MyScenicActivity activity;

    ShareResultCallback(MyScenicActivity activity, ShareChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(Object result, String json) {
        String pathUrl = (String) result;
        activity.dismissLoading();
        Bitmap bitmap = null;
        DbUtils dbutils = DbManager.getDbUtils(activity);
        String photoPath = "";
        try {
            // Takes the first row whose user_id and scenic_id match the activity and whose
            // isdefaultimage is 1.
            DbModel dbModel = dbutils.findDbModelFirst(Selector
                    .from(PathPhoto.class)
                    .select("photo_path", "albumname", "id", "user_id").where("user_id", "=", activity.userId)
                    .and("scenic_id", "=", activity.scenicId)
                    .and("isdefaultimage", "=", Integer.valueOf(1)));
            // A missing row or a failed query leaves photoPath at its initial value, because the
            // exception is caught.
            photoPath = dbModel.getString("photo_path");
        } catch (Exception e) {
        }
        bitmap = MyScenicActivity.loadThumbnail(photoPath);
        switch (channel) {
        case HAOYOU:
            // HAOYOU passes 0 to shareToWeixin and PENGYOU passes 1. The link is ApiConfig.baseUrl
            // with pathUrl appended.
            activity.shareToWeixin(0, (new StringBuilder(String.valueOf(ApiConfig.baseUrl))).append(pathUrl).toString(), bitmap);
            break;

        case PENGYOU:
        	System.out.println("&&&&朋友圈&&&&&" + pathUrl);
            activity.shareToWeixin(1, (new StringBuilder(String.valueOf(ApiConfig.baseUrl))).append(pathUrl).toString(), bitmap);
            break;

        case XINLANG:
        	System.out.println("&&&&新浪微博&&&&&" + pathUrl);
            activity.shareToWeibo((new StringBuilder(String.valueOf(ApiConfig.baseUrl))).append(pathUrl).toString(), bitmap);
            break;
        default:
        	break;
        }
    }

    @Override
    public final void onError(String json) {
        activity.showToast(json);
        activity.dismissLoading();
    }
}
