/*
 * SQLite helper for "user.db" at version 1, holding one "user" table of remembered accounts.
 * UserDao builds it and hands it to DbManager, which opens and closes the database for each query.
 */
package com.galtetec.lrloginsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtetec.lrsmallsdk.utils.LogUtil;

/**
 * 自定义数据库操作类
 */

class DbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "user.db";         //数据库名字
    /**
     * onUpgrade runs only when this number is raised above the version already stored on the
     * device.
     */
    private static final int DB_VERSION = 1;                //数据库当前的版本号
    public static final String TABLE_NAME_USER = "user";

    DbHelper(Context context) {
        super(context, getMyDatabaseName(), null, DB_VERSION);
    }

    private static String getMyDatabaseName() {
        return DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.d("DbHelper  onCreate");
        // token and time are NOT NULL. UserDao always writes the time and writes "" as the token
        // of the "cur" row; account and phone may be NULL.
        String sql = "create table if not exists "+ DbHelper.TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "open_id varchar(32) not null ," +
                "user_account varchar(32)," +
                "user_phone varchar(32), " +
                "token varchar(32) not null,"+
                "time int not null"+
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper  onUpgrade");
        // Repeats the create-if-not-exists statement, so raising the version only creates a
        // missing table and leaves an existing table's columns as they are.
        String sql = "create table if not exists "+ DbHelper.TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "open_id varchar(32) not null ," +
                "user_account varchar(32)," +
                "user_phone varchar(32), " +
                "token varchar(32) not null,"+
                "time int not null"+
                ");";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the helper when the garbage collector finalizes it.
        this.close();
        super.finalize();
    }
}
