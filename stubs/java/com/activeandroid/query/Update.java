// Stand-in for ActiveAndroid written for this project: an "UPDATE table SET ... WHERE ..." statement;
// values are bound as parameters.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Here set and where return this Update, unlike ActiveAndroid, whose set returns a Set object
 * holding where and execute.
 */
public final class Update {
    private final Class<? extends Model> type;
    private final List<Object> setArgs = new ArrayList<>();
    private final From.Conditions conditions = new From.Conditions();
    private String set;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String clause, Object... args) {
        set = clause;
        setArgs.clear();
        Collections.addAll(setArgs, args);
        return this;
    }

    public Update where(String clause, Object... args) {
        conditions.clear();
        conditions.add(clause, args);
        return this;
    }

    public void execute() {
        List<Object> args = new ArrayList<>(setArgs);
        Collections.addAll(args, conditions.values());
        Cache.database(type).execSQL("UPDATE " + Cache.tableName(type) + " SET " + set + conditions.whereSql(),
                args.toArray());
    }
}
