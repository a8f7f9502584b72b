// Stand-in for ActiveAndroid written for this project: set-up and transactions of the small ORM in
// com.activeandroid (Android's own SQLite underneath).
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /**
     * Opens the database (manifest meta-data "AA_DB_NAME", default "Application.db") and creates the
     * tables of the Model classes named in meta-data "AA_MODELS" (comma separated class names; a
     * leading "." means the app's package). Other models get their table when first used.
     */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
