/* Stand-in for xUtils 2 (not served by any registry): written from this app's call sites only. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause of "column op ?" terms joined by AND; the values travel as bind arguments. */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> values = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        if (value == null) {
            clause.append('"').append(columnName).append('"').append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            clause.append('"').append(columnName).append("\" ").append(op).append(" ?");
            values.add(value);
        }
        return this;
    }

    /** The clause text, with a '?' for each value. */
    @Override
    public String toString() {
        return clause.toString();
    }

    public Object[] getValues() {
        return values.toArray();
    }

    public String[] getArgs() {
        return new SqlInfo("", getValues()).getBindArgsAsStrings();
    }
}
