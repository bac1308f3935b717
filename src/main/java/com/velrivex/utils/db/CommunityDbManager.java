/*
 * Wraps the helper in a process-wide singleton and offers small read and write calls on its two
 * tables: row counts, inserts, an existence check by sid, and clear-when-full routines. Each call
 * opens the database, runs one SQL statement built by string concatenation, and closes it again.
 * The write and check methods are synchronized on the single instance, so they do not interleave
 * with each other. countRows is not synchronized and is also reached from the two clear methods.
 */
package com.velrivex.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrivex.common.bean.home.RecommendListData;
import com.velrivex.common.network.RequestBuilder2;

public class CommunityDbManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CommunityDbManager instance = null;
    private CommunityDbHelper dbHelper;


    public static CommunityDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CommunityDbManager.class) {
                if (instance == null) {
                    // The application context is kept so the singleton holds no activity, and the
                    // context passed on any later call is ignored.
                    instance = new CommunityDbManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private CommunityDbManager(Context context) {
        dbHelper = new CommunityDbHelper(context);
    }

    /**
     * Returns 0 both for an empty table and when the query fails, since any exception is printed
     * and swallowed.
     */
    public int countRows(String tableName){
        int ret =0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor =db.rawQuery("select count(*) from "+tableName,null);
            while (cursor.moveToNext()){
                ret = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return ret;
    }

    synchronized public void clearHomeDynamicIfFull(){
        int ret =countRows("home_dynamic_table");
        // Threshold example: 99 rows are kept, while 100 or more rows are all deleted at once
        // rather than trimmed to the limit.
        if (ret < 100){
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sql ="delete from home_dynamic_table";
        db.execSQL(sql);

        db.close();
    }

    synchronized public void insertHomeDynamic(RecommendListData.DynamicTabInfo dynamicTabInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        String sql = "insert into home_dynamic_table(sid,add_time,expire_time) values(" + dynamicTabInfo.id + ","
                + dynamicTabInfo.add_time + ","
                + dynamicTabInfo.expire_time + ")";
        db.execSQL(sql);

        db.close();
    }

    synchronized public boolean existsHomeDynamic(int sid) {
        boolean isExist = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // count(*) always yields one row, so the loop reads once and isExist turns true when one
        // or more rows carry this sid.
        String sql = "select count(*) from home_dynamic_table where sid=" + sid;

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                isExist = true;
            }
        }
        cursor.close();
        db.close();

        return isExist;
    }

    synchronized public void clearFriendUserIfFull(){
        int ret =countRows("friend_user_table");
        if (ret < 100){
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sql ="delete from friend_user_table";
        db.execSQL(sql);

        db.close();
    }

    synchronized public void insertFriendUser(String user_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The encoded id is what gets stored, in the url column.
        String escapeUserId = RequestBuilder2.encode(user_id);

        String sql = "insert into friend_user_table(user_id,url) values('aaa','" +escapeUserId + "')";
        db.execSQL(sql);

        db.close();
    }


}
