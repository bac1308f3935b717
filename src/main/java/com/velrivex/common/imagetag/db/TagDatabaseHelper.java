/*
 * Creates and versions the tag.db database that holds historicalTagTable, which has an integer _id
 * key plus title and tagtype text columns.
 */
package com.velrivex.common.imagetag.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TagDatabaseHelper extends SQLiteOpenHelper {

    public TagDatabaseHelper(Context context) {
        super(context, "tag.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE historicalTagTable (_id INTEGER PRIMARY KEY,title TEXT,tagtype TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS historicalTagTable");
        onCreate(db);
    }
}
