/*
 * Reference-counts one writable SQLiteDatabase from the helper, so every opener shares it and only
 * the last close shuts it.
 */
package com.galtetec.lrloginsdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared database for every UserDao query: opened by the first openDatabase() and closed when
 * the last opener calls closeDatabase().
 */
public class DbManager {
    private static DbManager sInstance;
    private final SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;
    private int mOpenCount;

    private DbManager(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /**
     * Replaces any earlier instance, and the open count of the new one starts again at zero.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        sInstance = new DbManager(helper);
    }

    public static synchronized DbManager getInstance() {
        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // The post-increment compares the old count, so only the first opener asks the helper for
        // the database and later openers get the same object.
        if (mOpenCount++ == 0) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Example: two opens and then one close leave the count at 1 and the database open.
        if (--mOpenCount == 0) {
            mDatabase.close();
        }
    }
}
