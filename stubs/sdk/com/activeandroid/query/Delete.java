// Replaces ActiveAndroid's com.activeandroid.query.Delete: new Delete().from(Model class)[.where(...)].execute()
// deletes rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
