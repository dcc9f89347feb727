// Replaces ActiveAndroid's com.activeandroid.query.Update: new Update(Model class).set(...).where(...).execute()
// runs UPDATE with the set and where arguments bound as SQL parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Update {
    private final Class<? extends Model> type;
    private String set;
    private String where;
    private final List<Object> args = new ArrayList<Object>();

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    /**
     * This returns the Update itself, unlike ActiveAndroid, whose set gives a separate Set object
     * that carries where and execute.
     */
    public Update set(String set, Object... args) {
        this.set = set;
        add(args);
        return this;
    }

    public Update where(String where, Object... args) {
        this.where = where;
        add(args);
        return this;
    }

    private void add(Object[] values) {
        for (Object v : values) {
            args.add(TableInfo.toSql(v));
        }
    }

    public void execute() {
        TableInfo table = TableInfo.of(type);
        String sql = "UPDATE " + table.sqlName() + " SET " + set + (where != null ? " WHERE " + where : "");
        ActiveAndroid.getDatabase().execSQL(sql, args.toArray());
    }
}
