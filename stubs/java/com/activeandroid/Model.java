// Stand-in for ActiveAndroid written for this project: base of the stored classes; a row is
// inserted on the first save() and updated by its row id afterwards.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public abstract class Model {
    /** Row id; transient so that Gson, which also reads some of these classes, ignores it. */
    transient Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        Class<?> type = getClass();
        SQLiteDatabase db = Cache.database(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : Cache.columns(type)) {
                String name = Cache.columnName(field);
                Object value = field.get(this);
                if (value == null)
                    values.putNull(name);
                else if (value instanceof Boolean)
                    values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Float || value instanceof Double)
                    values.put(name, ((Number) value).doubleValue());
                else if (value instanceof Number)
                    values.put(name, ((Number) value).longValue());
                else
                    values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null)
            mId = db.insert(Cache.tableName(type), null, values);
        else
            db.update(Cache.tableName(type), values, Cache.idName(type) + "=?", new String[]{mId.toString()});
        return mId;
    }

    public final void delete() {
        Class<?> type = getClass();
        Cache.database(type).delete(Cache.tableName(type), Cache.idName(type) + "=?", new String[]{String.valueOf(mId)});
    }
}
