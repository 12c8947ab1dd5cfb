/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils.db.sqlite;

/** A Selector that reads only the named columns, as DbModel rows. */
public class DbModelSelector {
    private final Selector selector;
    private final String[] columns;

    DbModelSelector(Selector selector, String[] columns) {
        this.selector = selector;
        this.columns = columns;
    }

    public DbModelSelector where(String columnName, String op, Object value) {
        selector.where(columnName, op, value);
        return this;
    }

    public DbModelSelector and(String columnName, String op, Object value) {
        selector.and(columnName, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    public SqlInfo toSqlInfo(String tableName, int limit) {
        StringBuilder cols = new StringBuilder();
        for (String c : columns) {
            if (cols.length() > 0) {
                cols.append(',');
            }
            cols.append(c);
        }
        return selector.toSqlInfo(tableName, cols.length() == 0 ? "*" : cols.toString(), limit);
    }
}
