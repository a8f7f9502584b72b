// Stand-in for ActiveAndroid written for this project: the table, conditions and order of a Select
// or Delete; values are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final Conditions conditions = new Conditions();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** Replaces the conditions; a blank clause means every row. */
    public From where(String clause, Object... args) {
        conditions.clear();
        conditions.add(clause, args);
        return this;
    }

    public From and(String clause, Object... args) {
        conditions.add(clause, args);
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    /** The matching rows (an empty list for a Delete, which removes them). */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = Cache.database(type);
        String table = Cache.tableName(type);
        if (delete) {
            db.delete(table, conditions.isEmpty() ? null : conditions.sql(), conditions.args());
            // A Delete gives an empty list in this stub, unlike ActiveAndroid, whose execute()
            // returns null for a Delete.
            return Collections.emptyList();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + conditions.whereSql()
                + (orderBy == null ? "" : " ORDER BY " + orderBy), conditions.args());
        return (List<T>) Cache.load(type, cursor);
    }

    public boolean exists() {
        Cursor cursor = Cache.database(type).rawQuery("SELECT 1 FROM " + Cache.tableName(type)
                + conditions.whereSql() + " LIMIT 1", conditions.args());
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Condition clauses joined with AND, and their arguments in order. */
    static final class Conditions {
        private final List<String> clauses = new ArrayList<>();
        private final List<Object> args = new ArrayList<>();

        void clear() {
            clauses.clear();
            args.clear();
        }

        void add(String clause, Object[] values) {
            if (clause != null && !clause.trim().isEmpty())
                clauses.add("(" + clause + ")");
            if (values != null)
                Collections.addAll(args, values);
        }

        boolean isEmpty() {
            return clauses.isEmpty();
        }

        String sql() {
            return String.join(" AND ", clauses);
        }

        String whereSql() {
            return clauses.isEmpty() ? "" : " WHERE " + sql();
        }

        String[] args() {
            String[] result = new String[args.size()];
            for (int i = 0; i < result.length; i++)
                result[i] = String.valueOf(args.get(i));
            return result;
        }

        Object[] values() {
            return args.toArray();
        }
    }
}
