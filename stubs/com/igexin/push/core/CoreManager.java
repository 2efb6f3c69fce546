package com.igexin.push.core;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the push SDK's core; this build keeps no push database.
 */
public class CoreManager {

    private static final CoreManager INSTANCE = new CoreManager();
    private SQLiteOpenHelper databaseHelper;

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public SQLiteOpenHelper getDatabaseHelper() {
        return databaseHelper;
    }
}
