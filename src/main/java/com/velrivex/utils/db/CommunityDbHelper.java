/*
 * Defines the SQLite schema of the version 1 "community.db" file. It has two tables: one with an
 * id, sid and two time columns, and one with an id, user_id and url. On any version change both
 * tables are dropped and created again empty, so stored rows do not survive an upgrade.
 */
package com.velrivex.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommunityDbHelper extends SQLiteOpenHelper {

    public CommunityDbHelper(Context context) {
        // The null factory means the default cursor is used, and raising the version number is
        // what triggers onUpgrade.
        super(context, "community.db", null, 1);
    }

    /**
     * IF EXISTS lets the drop run even when the table was never created.
     */
    private void dropTable(SQLiteDatabase db,String tableName){
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
    private void createHomeDynamicTable(SQLiteDatabase db) {
        db.execSQL("create table home_dynamic_table(id INTEGER PRIMARY KEY,sid INTEGER,add_time INTEGER,expire_time INTEGER)");
    }

    private void createFriendUserTable(SQLiteDatabase db) {
        db.execSQL("create table friend_user_table(id INTEGER PRIMARY KEY,user_id TEXT,url TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createHomeDynamicTable(db);
        createFriendUserTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db, "home_dynamic_table");
        dropTable(db, "friend_user_table");
        onCreate(db);
    }
}
