/*
 * Exercises the DbUtils returned by DbManager on PathPhoto rows. Rows are saved, found with where
 * clauses, read back as selected columns, updated in one column, found with raw SQL and deleted by
 * id. The table must start empty, and later steps rely on the id that save writes back into the
 * object.
 */
package com.jd.pockettour.ui.database;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.entity.PathPhoto;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DbManagerTest extends AppTest {

    /**
     * Builds the path from user and scenic only, so "u1" and "nj-fzm" give
     * "/sdcard/u1/nj-fzm.file" whether or not the row is a cover.
     */
    private static PathPhoto photo(String user, String scenic, boolean cover) {
        PathPhoto p = new PathPhoto();
        p.userId = user;
        p.scenicId = scenic;
        p.photopath = "/sdcard/" + user + "/" + scenic + ".file";
        p.albumName = scenic;
        p.isDefaultImage = cover;
        return p;
    }

    @Test
    public void photosAreSavedAndFoundWithAWhereClause() throws Exception {
        DbUtils db = DbManager.getDbUtils(RuntimeEnvironment.getApplication());
        // The table has to be empty; DbUtils gives null here rather than an empty list.
        assertNull(db.findAll(PathPhoto.class));
        PathPhoto cover = photo("u1", "nj-fzm", true);
        db.save(cover);
        db.save(photo("u1", "nj-fzm", false));
        db.save(photo("u2", "nj-fzm", false));
        // save writes the new row id back into the object, and the later steps find the cover by
        // that id.
        assertTrue(cover.getId() > 0);

        // The where clauses use column names such as user_id, not the Java field names.
        List<PathPhoto> mine = db.findAll(Selector.from(PathPhoto.class).where("user_id", "=", "u1").and("scenic_id", "=", "nj-fzm"));
        // The two u1 rows match; the u2 row is left out.
        assertEquals(2, mine.size());
        DbModel first = db.findDbModelFirst(Selector.from(PathPhoto.class).select("photo_path", "id")
                .where("user_id", "=", "u1").and("isdefaultimage", "=", 1));
        assertEquals(cover.photopath, first.getString("photo_path"));
        // Both u1 rows share one photo_path, so only the id check proves that the cover row was
        // the one returned.
        assertEquals(cover.getId(), first.getInt("id"));

        cover.albumName = "夫子庙一日";
        // Only the albumname column is written for the row whose id matches.
        db.update(cover, WhereBuilder.b("id", "=", cover.getId()), "albumname");
        assertEquals("夫子庙一日", db.findById(PathPhoto.class, cover.getId()).albumName);
        // The ? placeholders take the arguments in order; path_photo is the table's SQL name.
        assertEquals(1, db.findDbModelAll(new SqlInfo("select * from path_photo where user_id=? and albumname=?", "u1", "夫子庙一日")).size());

        db.delete(PathPhoto.class, WhereBuilder.b("id", "=", cover.getId()));
        assertNull(db.findById(PathPhoto.class, cover.getId()));
    }
}
