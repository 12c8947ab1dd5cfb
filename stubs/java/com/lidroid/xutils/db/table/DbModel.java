/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils.db.table;

import java.util.HashMap;

/** One result row: column name to its value as text. */
public class DbModel {
    private final HashMap<String, String> values = new HashMap<String, String>();

    public void add(String columnName, String value) {
        values.put(columnName, value);
    }

    public String getString(String columnName) {
        return values.get(columnName);
    }

    /** A boolean column is stored as 1 or 0. */
    public boolean getBoolean(String columnName) {
        String v = values.get(columnName);
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    public int getInt(String columnName) {
        String v = values.get(columnName);
        return v == null ? 0 : Integer.parseInt(v);
    }
}
