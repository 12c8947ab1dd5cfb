/*
 * Handles the OK button of the trip delete-confirmation dialog. It dismisses the dialog, then
 * deletes every path_photo row that matches the selected photo's user id and scenic id, together
 * with each row's image file and thumbnail file. Finally it removes the selected photo from the
 * fragment's list. It reaches the fragment's selected photo, dialog, list and adapter through the
 * parent TrajectoryItemClickListener, so selectedPhoto must be set before the dialog is shown.
 * When the list ends up empty, the list view is hidden and the empty layout is shown instead of
 * refreshing the adapter.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Context;
import android.view.View;

import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.database.DbManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.List;

final class DeleteConfirmClickListener implements View.OnClickListener {
        /**
         * Parent click listener, used only to reach its fragment's shared state.
         */
        final TrajectoryItemClickListener parent;
        DeleteConfirmClickListener(TrajectoryItemClickListener listener) {
            parent = listener;
        }
        @Override
        public final void onClick(View v) {
            parent.fragment.processDialog.dismiss();
            //删除 行程
            /**
             * 删除 行程的相关参数
             */
            PathPhoto pathPhoto = parent.fragment.selectedPhoto;
            // db删除行程，并删除对应照片
            DbUtils dbUtils;
            Context context = parent.fragment.context;
            String userId = pathPhoto.getUserId();
            String scenicId = pathPhoto.getScenicId();
            try {
                dbUtils = DbManager.getDbUtils(context);
                // Creating the table first lets the query below run on a fresh database and simply
                // return no rows.
                if (!dbUtils.tableIsExist(PathPhoto.class)) {
                    dbUtils.createTableIfNotExist(PathPhoto.class);
                }
                StringBuffer sql = new StringBuffer();
                sql.append("select * from path_photo where user_id = ?");
                sql.append(" and scenic_id = ?");
                // Both ids are bound as query parameters, so every photo of this user in this
                // scenic area is matched, not just one row.
                List<DbModel> photos = dbUtils.findDbModelAll(new SqlInfo(sql.toString(), userId, scenicId));
                if (photos != null && photos.size() > 0) {
                    // 同时删除db 和本地缓存的图片
                    for (DbModel model : photos) {
                        // delete local image file
                        String  photoPath = model.getString("photo_path");
                        int id = model.getInt("id");
                        
                        // 将原图路径改为thumb 路径 进行删除
                        String  photopath_thumb = photoPath.replace(userId, userId+"/"+"Thumbnail" );
                        
                        // Deletes the original file and then its thumbnail. The thumbnail path is
                        // the original with each occurrence of userId replaced by
                        // userId/Thumbnail, so with userId u1 the path /x/u1/a.jpg becomes
                        // /x/u1/Thumbnail/a.jpg. A file that does not exist is skipped.
                        File updateImage = new File(photoPath);
                        if (updateImage.exists()) {
                            updateImage.delete();
                        }
                        
                        File updateImage_thumb = new File(photopath_thumb);
                        if (updateImage_thumb.exists()) {
                            updateImage_thumb.delete();
                        }
                        // 删除数据库行程
                        dbUtils.deleteById(PathPhoto.class, id);
                    }
                }
            } catch (DbException e) {
                // On a database error the remaining rows are not processed, but the selected item
                // is still removed from the list below.
                e.printStackTrace();
            }

            // listview remove photo
            parent.fragment.pathPhotos.remove(parent.fragment.selectedPhoto);
            if (parent.fragment.pathPhotos != null && parent.fragment.pathPhotos.size() > 0) {
                parent.fragment.trajectoryAdapter.notifyDataSetChanged();
            } else {
                parent.fragment.trajectoryListView.setVisibility(View.GONE);
                parent.fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
