// Replaces ActiveAndroid's com.activeandroid.query.Select: new Select().from(Model class) starts a query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
