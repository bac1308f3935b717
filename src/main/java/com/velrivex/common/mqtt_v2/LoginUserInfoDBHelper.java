/*
 * Opens the user_info SQLite database and defines the permission_info and group_chat tables, whose
 * names and columns other classes in the package read through the protected static fields.
 * onCreate creates each table if it is absent, then reads its column names and adds any expected
 * column that is missing.
 */
package com.velrivex.common.mqtt_v2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginUserInfoDBHelper extends SQLiteOpenHelper {

    public LoginUserInfoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    //权限管理
    protected static String TABLE_NAME_PERMISSION_INFO      = "permission_info";
    protected static String COL_PERMISSION_ID             = "p_id";
    protected static String COL_ALLOW             = "allow";
    protected static String COL_DEAUTH_TEXT             = "deauth_text";

    //群聊列表
    protected static String TABLE_NAME_GROUD_CHAT     =        "group_chat";
    /**
     * group_chat_id is the primary key, so an insert-or-replace keyed on it overwrites an existing
     * row.
     */
    protected static String COL_GROUP_CHAT_ID               =        "group_chat_id";
    protected static String COL_CIRCLE_ID                   =        "circle_id";
    protected static String COL_GROUP_CHAT_CODE             =        "group_chat_code";

    /**
     * Runs when the database file is first created; the CREATE statements use IF NOT EXISTS, and
     * the column checks below add columns only to a table that already existed without them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建权限管理表
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PERMISSION_INFO + "(" + COL_PERMISSION_ID + " varchar PRIMARY KEY ," + COL_ALLOW + " integer ," + COL_DEAUTH_TEXT + " varchar )";
        db.execSQL(sql);
        Cursor cursor = db.query(TABLE_NAME_PERMISSION_INFO, null, null, null, null, null, null, null);
        // Querying the table returns its column names even when it holds no rows.
        String[] names = cursor.getColumnNames();
        cursor.close();
        // Joins the names with commas, for example p_id,allow,deauth_text, and each check below is
        // a substring search in that string.
        String columns = "";
        if (names != null) {
            for (int i = 0; i < names.length; i++)
                columns += names[i] + ",";
        }
        if (!columns.contains(COL_PERMISSION_ID) ) {
            sql = "ALTER TABLE " + TABLE_NAME_PERMISSION_INFO + " ADD " + COL_PERMISSION_ID + " varchar";
            db.execSQL(sql);
        }
        if (!columns.contains(COL_ALLOW) ) {
            sql = "ALTER TABLE " + TABLE_NAME_PERMISSION_INFO + " ADD " + COL_ALLOW + " integer";
            db.execSQL(sql);
        }
        if (!columns.contains(COL_DEAUTH_TEXT) ) {
            sql = "ALTER TABLE " + TABLE_NAME_PERMISSION_INFO + " ADD " + COL_DEAUTH_TEXT + " varchar";
            db.execSQL(sql);
        }

        //群列表
        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_GROUD_CHAT + "(" + COL_GROUP_CHAT_ID + " varchar PRIMARY KEY ," + COL_CIRCLE_ID + " varchar ," + COL_GROUP_CHAT_CODE + " varchar )";
        db.execSQL(sql);
        cursor = db.query(TABLE_NAME_GROUD_CHAT, null, null, null, null, null, null, null);
        names = cursor.getColumnNames();
        cursor.close();
        columns = "";
        if (names != null) {
            for (int i = 0; i < names.length; i++)
                columns += names[i] + ",";
        }
        if (!columns.contains(COL_GROUP_CHAT_ID) ) {
            sql = "ALTER TABLE " + TABLE_NAME_GROUD_CHAT + " ADD " + COL_GROUP_CHAT_ID + " varchar";
            db.execSQL(sql);
        }
        if (!columns.contains(COL_CIRCLE_ID) ) {
            sql = "ALTER TABLE " + TABLE_NAME_GROUD_CHAT + " ADD " + COL_CIRCLE_ID + " integer";
            db.execSQL(sql);
        }
        if (!columns.contains(COL_GROUP_CHAT_CODE) ) {
            sql = "ALTER TABLE " + TABLE_NAME_GROUD_CHAT + " ADD " + COL_GROUP_CHAT_CODE + " varchar";
            db.execSQL(sql);
        }

    }

    /**
     * Left empty, so a higher version number passed to the constructor changes no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
