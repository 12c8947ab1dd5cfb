/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An entity database on android.database.sqlite. A class maps to the table named by @Table (else
 * its simple name); its columns are the non-static fields of simple types that are not
 * @Transient, named by @Column (else the field name). The key is the @Id field, else the field
 * called "id"; an int or long key is AUTOINCREMENT unless marked @NoAutoIncrement.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        if (oldVersion != config.dbVersion) {
            // When the stored version differs and no upgrade listener is set, xUtils drops every
            // table, but this stub only records the new version and keeps the old tables and rows.
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
    }

    /** One instance per database name. */
    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils db = INSTANCES.get(config.dbName);
        // A cached, open instance comes back untouched, so a second DaoConfig with the same name
        // has its version and listener ignored here, while xUtils stores the new config and checks
        // the version again on each call.
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(config);
            INSTANCES.put(config.dbName, db);
        }
        return db;
    }

    // ------------------------------------------------------------------ table mapping

    private static final class TableInfo {
        String name;
        Field id;
        String idColumn;
        boolean autoIncrement;
        final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
    }

    private static final HashMap<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private static boolean isSimpleType(Class<?> t) {
        // Only primitives, their boxes and String become columns here, so java.util.Date,
        // java.sql.Date and byte[] fields are left out, while xUtils maps them through its column
        // converters.
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class;
    }

    private static synchronized TableInfo table(Class<?> type) {
        TableInfo info = TABLES.get(type);
        if (info != null) {
            return info;
        }
        info = new TableInfo();
        Table table = type.getAnnotation(Table.class);
        // Without @Table this stub names the table by the simple class name, unlike xUtils, which
        // uses the full class name with each dot turned into an underscore, so the two read and
        // write different tables for the same class.
        info.name = table != null ? table.name() : type.getSimpleName();
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)
                        || !isSimpleType(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                Column column = f.getAnnotation(Column.class);
                String name = column != null ? column.column() : f.getName();
                info.columns.put(name, f);
                if (f.isAnnotationPresent(Id.class)) {
                    info.id = f;
                    info.idColumn = name;
                }
            }
        }
        if (info.id == null) {
            for (String name : Arrays.asList("id", "_id")) {
                if (info.columns.containsKey(name)) {
                    info.id = info.columns.get(name);
                    info.idColumn = name;
                    break;
                }
            }
        }
        if (info.id == null) {
            throw new IllegalArgumentException(type + " has no id field");
        }
        Class<?> idType = info.id.getType();
        info.autoIncrement = !info.id.isAnnotationPresent(NoAutoIncrement.class)
                && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
        TABLES.put(type, info);
        return info;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table(entityType).name});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo info = table(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name).append("\" (");
        boolean first = true;
        for (String name : info.columns.keySet()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            Field f = info.columns.get(name);
            sql.append('"').append(name).append("\" ").append(sqlType(f.getType()));
            if (f == info.id) {
                sql.append(info.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        execNonQuery(new SqlInfo(sql.toString()));
    }

    // ------------------------------------------------------------------ values

    private static Object read(Object entity, Field f) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(column, ((Number) v).longValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).doubleValue());
        } else {
            values.put(column, v.toString());
        }
    }

    private static void write(Object entity, Field f, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                f.set(entity, null);
            }
        } else if (t == String.class) {
            f.set(entity, cursor.getString(index));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, cursor.getInt(index) != 0);
        } else if (t == int.class || t == Integer.class) {
            f.set(entity, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, cursor.getLong(index));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, cursor.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            f.set(entity, (byte) cursor.getInt(index));
        } else if (t == float.class || t == Float.class) {
            f.set(entity, cursor.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, cursor.getDouble(index));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            f.set(entity, s.isEmpty() ? '\0' : s.charAt(0));
        }
    }

    private static boolean hasId(TableInfo info, Object entity) {
        Object id = read(entity, info.id);
        return id != null && !(info.autoIncrement && ((Number) id).longValue() <= 0);
    }

    private ContentValues values(TableInfo info, Object entity, boolean withId) {
        ContentValues values = new ContentValues();
        for (String name : info.columns.keySet()) {
            Field f = info.columns.get(name);
            if (f != info.id || withId) {
                put(values, name, read(entity, f));
            }
        }
        return values;
    }

    // ------------------------------------------------------------------ writes

    public void save(Object entity) throws DbException {
        TableInfo info = table(entity.getClass());
        createTableIfNotExist(entity.getClass());
        try {
            long rowId = database.insertOrThrow(info.name, null, values(info, entity, !info.autoIncrement || hasId(info, entity)));
            // This stub writes the new row id back into the entity's auto-increment key, unlike
            // xUtils, whose plain save leaves the key unset; in xUtils only saveBindingId binds
            // it.
            if (info.autoIncrement) {
                Class<?> t = info.id.getType();
                info.id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo info = table(entity.getClass());
        if (info.autoIncrement && !hasId(info, entity)) {
            save(entity);
            return;
        }
        createTableIfNotExist(entity.getClass());
        try {
            // An auto-increment entity that has a key is written here with REPLACE, which inserts
            // a missing row, unlike xUtils, which sends an UPDATE for it that changes nothing when
            // no row has that key.
            database.insertWithOnConflict(info.name, null, values(info, entity, true), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the named columns (all, if none is named) of the rows that match where. */
    public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        TableInfo info = table(entity.getClass());
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        ContentValues values;
        if (updateColumnNames == null || updateColumnNames.length == 0) {
            values = values(info, entity, false);
        } else {
            values = new ContentValues();
            for (String name : updateColumnNames) {
                if (!info.columns.containsKey(name)) {
                    throw new DbException("no column " + name + " in " + info.name);
                }
                put(values, name, read(entity, info.columns.get(name)));
            }
        }
        try {
            database.update(info.name, values, where == null ? null : where.toString(), where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        try {
            database.delete(table(entityType).name, where == null ? null : where.toString(), where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        delete(entityType, WhereBuilder.b(table(entityType).idColumn, "=", idValue));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ------------------------------------------------------------------ reads

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        List<T> found = findAll(Selector.from(entityType).where(table(entityType).idColumn, "=", idValue));
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    /** All rows of the type's table as an ArrayList, or null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) {
            return null;
        }
        TableInfo info = table(type);
        ArrayList<T> result = new ArrayList<T>();
        Cursor cursor = query(selector.toSqlInfo(info.name, "*", 0));
        try {
            while (cursor.moveToNext()) {
                T entity = (T) type.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field f = info.columns.get(cursor.getColumnName(i));
                    if (f != null) {
                        write(entity, f, cursor, i);
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        ArrayList<DbModel> result = new ArrayList<DbModel>();
        Cursor cursor = query(sqlInfo);
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first row, or null when there is none. */
    public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
        List<DbModel> all = findDbModelAll(sqlInfo);
        return all.isEmpty() ? null : all.get(0);
    }

    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        return findDbModelFirst(selector.toSqlInfo(table(selector.getEntityType()).name, 1));
    }

    private Cursor query(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }
}
