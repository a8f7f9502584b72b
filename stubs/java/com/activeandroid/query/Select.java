// Stand-in for ActiveAndroid written for this project: start of a "SELECT * FROM table ..." query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public Select all() {
        return this;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
