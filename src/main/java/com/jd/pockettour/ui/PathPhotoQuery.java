/*
 * Looks up the first path_photo row whose timestamp equals the given text and returns it as a
 * DbModel. It creates the PathPhoto table first if it does not exist yet. Any exception is printed
 * and the method returns null.
 */
package com.jd.pockettour.ui;

import android.content.Context;

import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.database.DbManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

public final class PathPhotoQuery {
    /**
     * 根据时间戳查询照片信息
     */
    public static DbModel findPathPhotoByTimestamp(Context ctx, String timestamp) {
        DbModel dbModel = null;
        try {
            DbUtils db = DbManager.getDbUtils(ctx);
            if (!db.tableIsExist(PathPhoto.class)) {
                db.createTableIfNotExist(PathPhoto.class);
            }
            StringBuffer sql = new StringBuffer();
            sql.append("select * from path_photo where timestamp =")
                    .append("?");
            // The timestamp is bound as a query argument rather than pasted into the SQL; a null
            // timestamp becomes the text "null" through String.valueOf.
            dbModel = db.findDbModelFirst(new SqlInfo(sql.toString(), String.valueOf(timestamp)));
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbModel;
    }
}
