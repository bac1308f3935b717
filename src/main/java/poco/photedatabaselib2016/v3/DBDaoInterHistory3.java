/*
 * Stores edit-history rows for photos in the InterHistory table by supplying the SQL and row
 * mapping that DBDaoBase3's public methods call. It adds a lookup and a delete by photo id. Rows
 * are written only on insert, and queries return them newest first by create_date. Callers get the
 * single instance from getInstance.
 */
package poco.photedatabaselib2016.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import poco.photedatabaselib2016.TableColumns;
import poco.photedatabaselib2016.info.InterHistory;

public class DBDaoInterHistory3 extends DBDaoBase3<InterHistory> implements
        TableColumns.INTER_HISTORY_COLUMNS, IInterHistory3 {

    protected DBDaoInterHistory3(Context context) {
        super(context);
    }

    /**
     * Lazily created single instance; volatile for the double-checked locking in getInstance,
     * where only the first context is used.
     */
    private static volatile DBDaoInterHistory3 instance;

    public static DBDaoInterHistory3 getInstance(Context context) {
        if (instance == null) {
            synchronized (DBDaoInterHistory3.class) {
                if (instance == null) {
                    instance = new DBDaoInterHistory3(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected int insert(SQLiteDatabase db, ContentValues ContentValues) throws Exception {
        return (int) db.insert("InterHistory", null, ContentValues);
    }

    @Override
    protected int update(SQLiteDatabase db, InterHistory data, ContentValues ContentValues) throws Exception {
        return db.update("InterHistory", ContentValues, "id" + "= ?",
                new String[]{data.getId() + ""});
    }

    @Override
    protected int deleteAll(SQLiteDatabase db) throws Exception {
        // Deletes every row in the table, with no per-user or per-photo limit.
        return db.delete("InterHistory", null, null);
    }

    @Override
    protected Cursor queryByIds(SQLiteDatabase db, String where) throws Exception {
        // The where string is the quoted id list built by DBDaoBase3.getValues, for example
        // '3','7'. Matches come back newest first.
        String sql = "select * from " + "InterHistory" + " where " + "id" + " in(" + where + ") order by " + "create_date" + " desc";
        return db.rawQuery(sql, null);
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase db) throws Exception {
        return db.query("InterHistory", null, null, null, null, null, "create_date" + " desc ");
    }

    @Override
    protected ContentValues parseValuesCV(InterHistory data, boolean isInsert) {
        ContentValues values = new ContentValues();
        // Only inserts supply columns. An update gets empty values, which SQLiteDatabase.update
        // rejects, so updateValue returns -1 and updateValues returns null for this table.
        if (isInsert) {
            values.put("create_date", data.getCreateDate());
            values.put("photo_id", data.getPhotoId());
            values.put("res_uri", data.getResUri());
            values.put("photo_effect", data.getPhotoEffect());
        }
        return values;
    }

    @Override
    protected InterHistory parseValuesData(Cursor cursor) {
        InterHistory data = new InterHistory();
        data.setId(cursor.getInt(cursor.getColumnIndex("id")));
        data.setPhotoId(cursor.getInt(cursor.getColumnIndex("photo_id")));
        data.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_date")));
        data.setResUri(cursor.getString(cursor.getColumnIndex("res_uri")));
        data.setPhotoEffect(cursor.getString(cursor.getColumnIndex("photo_effect")));
        return data;
    }

    /**
     * Returns every history row for one photo, newest first. An error empties the list instead of
     * returning null.
     */
    @Override
    public List<InterHistory> getValues(int photoId) {
        Cursor cursor = null;
        List<InterHistory> lst = new ArrayList<>();

        try {
            db = getWritableDatabase();
            cursor = db.query("InterHistory", null, "photo_id" + " =? ",
                    new String[]{String.valueOf(photoId)}, null, null, "create_date" + " desc ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    InterHistory item = parseValuesData(cursor);
                    lst.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            lst.clear();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return lst;
    }

    @Override
    public void deleteValues(int photoId) {
        try {
            db = getWritableDatabase();
            // Removes all history rows for the photo, binding the photo id as text.
            db.delete("InterHistory", "photo_id" + "=?", new String[]{photoId + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    protected String getColumnsId() {
        return "id";
    }

    @Override
    protected String getColumnsTable() {
        return "InterHistory";
    }
}
