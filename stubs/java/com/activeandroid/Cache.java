// Stand-in for ActiveAndroid written for this project: holds the open database and what the Model
// annotations say about each table (name, id column, columns); creates a table when first needed.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {
    private static volatile SQLiteOpenHelper helper;
    private static final Map<Class<?>, Boolean> created = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> columns = new ConcurrentHashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        Bundle meta = null;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String dbName = meta == null ? null : meta.getString("AA_DB_NAME");
        created.clear();
        if (helper != null)
            helper.close();
        // The version is fixed at 1 and onCreate and onUpgrade do nothing, unlike ActiveAndroid,
        // which reads AA_DB_VERSION, creates the model tables in onCreate and runs migration
        // scripts on upgrade; here a table is made by database(type) when first needed.
        helper = new SQLiteOpenHelper(context, dbName == null ? "Application.db" : dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        String models = meta == null ? null : meta.getString("AA_MODELS");
        // Without AA_MODELS this stub creates no tables up front, unlike ActiveAndroid, which then
        // scans the app's classes for Model subclasses.
        if (models == null)
            return;
        for (String name : models.split(",")) {
            name = name.trim();
            if (name.isEmpty())
                continue;
            try {
                database(Class.forName(name.startsWith(".") ? context.getPackageName() + name : name,
                        true, Cache.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("AA_MODELS: " + name, e);
            }
        }
    }

    public static SQLiteDatabase openDatabase() {
        return helper.getWritableDatabase();
    }

    /** The database, with the table of this Model class created if it is not there yet. */
    public static SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = openDatabase();
        if (!created.containsKey(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                    .append("\" (\"").append(idName(type)).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type))
                sql.append(", \"").append(columnName(field)).append("\" ").append(sqlType(field.getType()));
            db.execSQL(sql.append(")").toString());
            // A table made inside a transaction that is rolled back is gone again: check next time too.
            if (!db.inTransaction())
                created.put(type, Boolean.TRUE);
        }
        return db;
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    public static String idName(Class<?> type) {
        return type.getAnnotation(Table.class).id();
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /** The @Column fields of the class and its superclasses up to Model. */
    static List<Field> columns(Class<?> type) {
        List<Field> list = columns.get(type);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass())
                for (Field field : c.getDeclaredFields())
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        list.add(field);
                    }
            columns.put(type, list);
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class)
            return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class)
            return "REAL";
        return "TEXT";
    }

    /** Reads every row of the cursor into a new instance of the class, then closes the cursor. */
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            int idIndex = cursor.getColumnIndex(idName(type));
            while (cursor.moveToNext()) {
                T item = type.getDeclaredConstructor().newInstance();
                if (idIndex >= 0 && !cursor.isNull(idIndex))
                    item.mId = cursor.getLong(idIndex);
                for (Field field : columns(type)) {
                    int i = cursor.getColumnIndex(columnName(field));
                    if (i < 0)
                        continue;
                    Class<?> t = field.getType();
                    if (cursor.isNull(i)) {
                        if (!t.isPrimitive())
                            field.set(item, null);
                    } else if (t == int.class || t == Integer.class)
                        field.set(item, cursor.getInt(i));
                    else if (t == long.class || t == Long.class)
                        field.set(item, cursor.getLong(i));
                    else if (t == short.class || t == Short.class)
                        field.set(item, cursor.getShort(i));
                    else if (t == boolean.class || t == Boolean.class)
                        field.set(item, cursor.getInt(i) != 0);
                    else if (t == float.class || t == Float.class)
                        field.set(item, cursor.getFloat(i));
                    else if (t == double.class || t == Double.class)
                        field.set(item, cursor.getDouble(i));
                    else
                        field.set(item, cursor.getString(i));
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
