// Replaces ActiveAndroid's com.activeandroid.ActiveAndroid: opens the app's SQLite database, creates
// the configured models' tables, and runs transactions on it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /** Opens the database (closing one opened before) and creates every configured model's table. */
    public static synchronized void initialize(Configuration configuration) {
        dispose();
        sHelper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created per model class by TableInfo.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        sDatabase = sHelper.getWritableDatabase();
        for (Class<?> type : configuration.modelClasses) {
            TableInfo.of(type);
        }
    }

    public static synchronized void dispose() {
        TableInfo.clear();
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
        sDatabase = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return sDatabase;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
