/*
 * Reads and clears the saved tag history kept in the local SQLite table historicalTagTable, which
 * it opens through its own TagDatabaseHelper. The owner must call close when it is done, which
 * releases that helper.
 */
package com.velrivex.common.imagetag.db;

import android.content.Context;
import android.database.Cursor;

import com.velrivex.common.bean.HistoryTag;

import java.util.ArrayList;
import java.util.List;

public class HistoryTagStore {

    private TagDatabaseHelper dbHelper;

    public HistoryTagStore(Context context) {
        dbHelper = new TagDatabaseHelper(context);
    }

    public void close() {
        dbHelper.close();
    }

    public int clearHistory() {
        return dbHelper.getWritableDatabase().delete("historicalTagTable",null,null);
    }

    /**
     * Returns one HistoryTag per row, built from the title and tagtype columns and ordered by _id
     * ascending. An empty table gives an empty list, never null.
     */
    public List<HistoryTag> getHistory() {
        Cursor cursor = dbHelper.getReadableDatabase().query("historicalTagTable", new String[]{
                "_id", "title", "tagtype"}, null, null, null, null,
                "_id ASC");
        List<HistoryTag> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String tagTitle = cursor.getString(cursor.getColumnIndex("title"));
            String tagType = cursor.getString(cursor.getColumnIndex("tagtype"));
            HistoryTag historicalTag = new HistoryTag(tagTitle,tagType);
            list.add(historicalTag);
        }
        cursor.close();
        return list;
    }
}
