// Stand-in for ActiveAndroid written for this project: raw SQL on the database opened by
// ActiveAndroid.initialize, with bound arguments.
package com.activeandroid.util;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.List;

public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    public static void execSql(String sql) {
        Cache.openDatabase().execSQL(sql);
    }

    public static void execSql(String sql, Object[] bindArgs) {
        Cache.openDatabase().execSQL(sql, bindArgs);
    }

    /** Runs the query and reads its rows into instances of the class (by column name). */
    public static <T extends Model> List<T> rawQuery(Class<T> type, String sql, String[] selectionArgs) {
        return Cache.load(type, Cache.database(type).rawQuery(sql, selectionArgs));
    }
}
