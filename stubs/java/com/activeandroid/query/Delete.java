// Stand-in for ActiveAndroid written for this project: start of a "DELETE FROM table ..." statement.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
