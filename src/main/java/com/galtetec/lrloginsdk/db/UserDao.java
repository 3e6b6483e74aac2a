/*
 * Reads and writes the "user" table through DbManager, pairing every openDatabase with
 * closeDatabase. Besides real accounts, the table keeps one row with open_id "cur" whose token
 * column holds the current user's openid rather than a token; getCurUser follows it. The
 * singleton's first construction initializes DbManager and seeds that row. Both list methods skip
 * it.
 */
package com.galtetec.lrloginsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    /**
     * Created lazily; the Context of the first getInstance call is the one the database uses.
     */
    private static UserDao sInstance;
    public static final String CUR_ACCOUNT="cur";

    private UserDao(final Context context) {
        DbHelper dbHelper = new DbHelper(context);
        DbManager.initializeInstance(dbHelper);

        // Seeds the pointer row with an empty token, so getCurUser returns null until a login
        // writes an openid into it.
        if(!findUserAccount(CUR_ACCOUNT)){
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenid(CUR_ACCOUNT);
            userInfo.setToken("");
            add(userInfo);
        }
    }

    public static UserDao getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new UserDao(context);
        }
        return sInstance;
    }

    /**
     * open_id has no unique constraint, so each call adds a new row; callers use findUserAccount
     * first. Returns false only when insert returns -1.
     */
    public boolean add(UserInfo userInfo) {
        boolean result = false;
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        ContentValues value = new ContentValues();
        value.put("open_id", userInfo.getOpenid());
        value.put("token", userInfo.getToken());
        value.put("user_account", userInfo.getUser_account());
        value.put("user_phone", userInfo.getPhone());
        value.put("time", TimeUtil.unixTime());
        long rowid = database.insert(DbHelper.TABLE_NAME_USER, null, value);
        value.clear();
        DbManager.getInstance().closeDatabase();
        if (rowid != -1) {
            result = true;
        }
        return result;
    }

    /**
     * Two lookups: the openid stored in the "cur" row's token column, then that account's own row.
     * An empty pointer gives null.
     */
    public UserInfo getCurUser() {
        String curOpenId = findToken(CUR_ACCOUNT);
        if(!TextUtils.isEmpty(curOpenId)){
            return findUser(curOpenId);
        }
        return null;
    }

    /**
     * Removes every row with this open_id and returns true if at least one row went.
     */
    public boolean delete(String openId) {
        boolean result = false;
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        int rownumber = database.delete(DbHelper.TABLE_NAME_USER,"open_id=?",new String[]{openId});
        DbManager.getInstance().closeDatabase();
        if(rownumber!=0){
            result = true;
        }
        return result;

    }
    /**
     * Refreshes only the time column, which sets the order of findAllByTimeOrder.
     */
    public boolean updateTime(String openId) {
        boolean result = false;
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        ContentValues value = new ContentValues();
        value.put("time", TimeUtil.unixTime());
        int rownumber = database.update(DbHelper.TABLE_NAME_USER, value, "open_id=?", new String[]{openId});
        value.clear();
        DbManager.getInstance().closeDatabase();
        if(rownumber!=0){
            result = true;
        }
        return result;
    }

    /**
     * Overwrites all five columns on matching rows, so null account or phone values clear the
     * stored ones. Returns false without inserting when no row matches.
     */
    public boolean update(UserInfo userInfo) {
        boolean result = false;
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        ContentValues value = new ContentValues();
        value.put("open_id", userInfo.getOpenid());
        value.put("token", userInfo.getToken());
        value.put("user_account", userInfo.getUser_account());
        value.put("user_phone", userInfo.getPhone());
        value.put("time", TimeUtil.unixTime());

        int rownumber = database.update(DbHelper.TABLE_NAME_USER, value, "open_id=?", new String[]{userInfo.getOpenid()});
        value.clear();
        DbManager.getInstance().closeDatabase();
        if(rownumber!=0){
            result = true;
        }
        return result;
    }

    public UserInfo findUser(String openId) {
        UserInfo userInfo=null;

        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        // The columns are read by position in this order, with index stepping from 0 to 3.
        Cursor cursor = database.query(DbHelper.TABLE_NAME_USER, new String[]{"open_id", "token", "user_account", "user_phone"}, "open_id=?", new String[]{openId}, null, null, null);
        if (cursor.moveToNext()) {
            int index = 0;
            userInfo = new UserInfo();
            userInfo.setOpenid(cursor.getString(index++));
            userInfo.setToken(cursor.getString(index++));
            userInfo.setUser_account(cursor.getString(index++));
            userInfo.setPhone(cursor.getString(index));
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return userInfo;
    }

    /**
     * Reports only whether a row exists; the selected token is not read.
     */
    public boolean findUserAccount(String openId) {
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        Cursor cursor = database.query(DbHelper.TABLE_NAME_USER, new String[]{"token"}, "open_id=?", new String[]{openId}, null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            DbManager.getInstance().closeDatabase();
            return true;
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return false;
    }
    /**
     * Returns "" when no row matches.
     */
    public String findToken(String openId) {
        String token="";
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        Cursor cursor = database.query(DbHelper.TABLE_NAME_USER, new String[]{"token"}, "open_id=?", new String[]{openId}, null, null, null);
        if (cursor.moveToNext()) {
            token = cursor.getString(0);
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return token;
    }

    /**
     * There is no ORDER BY, so the row order is whatever SQLite returns. The "cur" row and rows
     * with an empty open_id are skipped.
     */
    public List<UserInfo> findAll() {
        List<UserInfo> userInfos = new ArrayList<>();
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        Cursor cursor = database.query(DbHelper.TABLE_NAME_USER, new String[]{"open_id", "token", "user_account",
                "user_phone"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int index = 0;
            if(cursor.getString(0).equals(CUR_ACCOUNT)||cursor.getString(0).equals("")){
                continue;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenid(cursor.getString(index++));
            userInfo.setToken(cursor.getString(index++));
            userInfo.setUser_account(cursor.getString(index++));
            userInfo.setPhone(cursor.getString(index));
            userInfos.add(userInfo);
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return userInfos;
    }

    /**
     * Orders by time, newest first. add, update and updateTime all stamp the current time, so the
     * account written most recently comes first.
     */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> userInfos = new ArrayList<>();
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        Cursor cursor = database.query(DbHelper.TABLE_NAME_USER, new String[]{"open_id", "token", "user_account",
                "user_phone"}, null, null, null, null, "time desc");
        while (cursor.moveToNext()) {
            int index = 0;
            if(cursor.getString(0).equals(CUR_ACCOUNT)||cursor.getString(0).equals("")){
                continue;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenid(cursor.getString(index++));
            userInfo.setToken(cursor.getString(index++));
            userInfo.setUser_account(cursor.getString(index++));
            userInfo.setPhone(cursor.getString(index));
            userInfos.add(userInfo);
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return userInfos;
    }

}
