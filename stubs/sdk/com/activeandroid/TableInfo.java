// Part of the ActiveAndroid replacement (no counterpart of the same shape in the library): a model
// class's table name and @Column fields, its CREATE TABLE, and the mapping of field values to and
// from SQLite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final Class<?> type;
    private final String name;
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

    /** The table of a model class, created in the open database on first use. */
    public static synchronized TableInfo of(Class<?> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // A class's table is created here on its first lookup, while ActiveAndroid creates all
            // model tables when the database itself is first created.
            ActiveAndroid.getDatabase().execSQL(info.createSql());
            TABLES.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        TABLES.clear();
    }

    private TableInfo(Class<?> type) {
        if (!Model.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getName() + " is not a Model");
        }
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                columns.put(column.name().isEmpty() ? f.getName() : column.name(), f);
            }
        }
    }

    /** The quoted table name, for SQL text. */
    public String sqlName() {
        return quote(name);
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(sqlName())
                .append(" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            Column column = e.getValue().getAnnotation(Column.class);
            sql.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        // Only the listed primitive, boxed, String and enum types get a column. ActiveAndroid also
        // stores byte, char and byte[] fields, and Date and Model fields through its serializers
        // and references, all of which throw here.
        throw new IllegalArgumentException("Unsupported @Column type " + t.getName() + " of "
                + f.getDeclaringClass().getName() + "." + f.getName());
    }

    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    /** A Java value as SQLite stores it: enum by name, boolean as 1/0, other values unchanged. */
    public static Object toSql(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return value;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                String key = quote(e.getKey());
                Object v = toSql(e.getValue().get(model));
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(key, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(key, ((Number) v).longValue());
                } else {
                    values.put(key, v.toString());
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return values;
    }

    /** A new model holding the cursor's current row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> T read(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = (T) ctor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int i = cursor.getColumnIndex(e.getKey());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Field f = e.getValue();
                Class<?> t = f.getType();
                Object v;
                if (t == long.class || t == Long.class) {
                    v = cursor.getLong(i);
                } else if (t == int.class || t == Integer.class) {
                    v = cursor.getInt(i);
                } else if (t == short.class || t == Short.class) {
                    v = cursor.getShort(i);
                } else if (t == boolean.class || t == Boolean.class) {
                    v = cursor.getLong(i) != 0;
                } else if (t == double.class || t == Double.class) {
                    v = cursor.getDouble(i);
                } else if (t == float.class || t == Float.class) {
                    v = cursor.getFloat(i);
                } else if (t.isEnum()) {
                    v = Enum.valueOf((Class) t, cursor.getString(i));
                } else {
                    v = cursor.getString(i);
                }
                f.set(model, v);
            }
            return model;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot read a " + type.getName() + " row", ex);
        }
    }
}
