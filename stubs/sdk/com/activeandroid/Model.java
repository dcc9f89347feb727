// Replaces ActiveAndroid's com.activeandroid.Model: a row of the table named by the subclass's @Table;
// save() inserts it (first time) or updates it by its Id.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts this object as a new row, or updates its row once it has an Id; returns the Id. */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            long id = db.insert(table.sqlName(), null, table.toValues(this));
            mId = id == -1 ? null : id;
        } else {
            db.update(table.sqlName(), table.toValues(this), "\"Id\" = ?", new String[]{mId.toString()});
        }
        return mId;
    }
}
