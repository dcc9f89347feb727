// Replaces ActiveAndroid's com.activeandroid.query.From: the WHERE / ORDER BY / LIMIT / OFFSET of a Select
// or Delete, run on the database with the where arguments bound as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean select;
    private String where;
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;
    private String limit;
    private String offset;

    From(Class<? extends Model> type, boolean select) {
        this.type = type;
        this.select = select;
    }

    /** A further where() is joined to the earlier one with AND. */
    public From where(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        for (Object a : args) {
            this.args.add(TableInfo.toSql(a));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        this.offset = String.valueOf(offset);
        return this;
    }

    private String sql(TableInfo table) {
        StringBuilder sql = new StringBuilder(select ? "SELECT * FROM " : "DELETE FROM ").append(table.sqlName());
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (select) {
            if (orderBy != null) {
                sql.append(" ORDER BY ").append(orderBy);
            }
            if (limit != null || offset != null) {
                sql.append(" LIMIT ").append(limit != null ? limit : "-1");
            }
            if (offset != null) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        return sql.toString();
    }

    /** The matching rows of a Select (an empty list when none); a Delete deletes them and gives null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo table = TableInfo.of(type);
        if (!select) {
            ActiveAndroid.getDatabase().execSQL(sql(table), args.toArray());
            return null;
        }
        String[] bind = new String[args.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = String.valueOf(args.get(i));
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql(table), bind);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) table.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
