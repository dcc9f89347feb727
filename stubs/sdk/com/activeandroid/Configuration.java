// Replaces ActiveAndroid's com.activeandroid.Configuration: the database name and the model classes
// whose tables ActiveAndroid.initialize creates.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Configuration {
    final Context context;
    final String databaseName;
    final List<Class<?>> modelClasses;

    private Configuration(Context context, String databaseName, List<Class<?>> modelClasses) {
        this.context = context;
        this.databaseName = databaseName;
        this.modelClasses = modelClasses;
    }

    public static final class Builder {
        private final Context context;
        private final List<Class<?>> modelClasses = new ArrayList<Class<?>>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addModelClasses(Class<?>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        public Configuration create() {
            // The name is fixed here, whereas ActiveAndroid's builder takes it from
            // setDatabaseName or the manifest's AA_DB_NAME and falls back to Application.db.
            return new Configuration(context, "Application.db", modelClasses);
        }
    }
}
