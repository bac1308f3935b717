/*
 * Maps HistoryInfo objects to rows of the history table and back, plugging insert, update,
 * query-all and row-mapping hooks into BaseDao's open, work, release pattern. A lazily created
 * singleton shares BaseDao's static connection and open count with PhotoDao. Two extra queries
 * work by photo_id: one deletes a photo's history rows and one lists them newest first, each
 * opening and releasing the database like the base operations.
 */
package cn.garmevio.album.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import poco.photedatabaselib2016.info.HistoryInfo;

public class HistoryDao extends BaseDao<HistoryInfo> {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile HistoryDao instance;
    protected HistoryDao(Context context) {
        super(context);
    }

    public static HistoryDao getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryDao.class) {
                if (instance == null) {
                    instance = new HistoryDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    protected int insertRow(SQLiteDatabase database, ContentValues values) {
        int flag = -1;
        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure, and the result
        // is narrowed to int.
        flag= (int) database.insert(DatabaseHelper.TABLE_HISTORY,null,values);
        return flag;
    }

    @Override
    protected int updateRow(SQLiteDatabase database, HistoryInfo historyInfo, ContentValues values) {
        String whereClause = DatabaseHelper.COLUMN_ID+"= ?";
        // The row is matched by id alone, so the entity must carry the id read from the database.
        String[] whereArgs = new String[]{historyInfo.getId()+""};
        return database.update(DatabaseHelper.TABLE_HISTORY,values,whereClause,whereArgs);
    }

    @Override
    protected ContentValues toContentValues(HistoryInfo t, boolean hasId) {
        ContentValues values = new ContentValues();
        // Only the insert case fills values, leaving id to autoincrement; with hasId false the set
        // stays empty, so an update through BaseDao passes no columns.
        if(hasId) {
            values.put(DatabaseHelper.HISTORY_CREATE_DATE,t.getCreateDate());
            values.put(DatabaseHelper.HISTORY_PHOTO_ID,t.getPhotoId());
            values.put(DatabaseHelper.HISTORY_RES_URI,t.getResUri());
            values.put(DatabaseHelper.HISTORY_PHOTO_EFFECT,t.getPhotoEffect());
        }
        return values;
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase database) {
        // Newest entries first by create_date.
        String orderByClause = DatabaseHelper.HISTORY_CREATE_DATE + " desc ";
        return database.query(DatabaseHelper.TABLE_HISTORY,null,null, null,null,null, orderByClause);
    }

    @Override
    protected HistoryInfo fromCursor(Cursor cursor) {
        HistoryInfo info = new HistoryInfo();
        // Columns are looked up by name, so the cursor must come from a query over all columns, as
        // the null projections in queryAll, getById and getByPhotoId provide.
        info.setId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
        info.setPhotoId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.HISTORY_PHOTO_ID)));
        info.setCreateDate(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.HISTORY_CREATE_DATE)));
        info.setResUri(cursor.getString(cursor.getColumnIndex(DatabaseHelper.HISTORY_RES_URI)));
        info.setPhotoEffect(cursor.getString(cursor.getColumnIndex(DatabaseHelper.HISTORY_PHOTO_EFFECT)));
        return info;
    }

    @Override
    protected String getIdColumn() {
        return DatabaseHelper.COLUMN_ID;
    }

    /**
     * 根据照片的id删除编辑历史表中对应的数据
     * @param photoId
     */
    public void deleteByPhotoId(int photoId)
    {
        // Removes every history row for the photo in one statement; zero matches is not an error.
        String whereClause = DatabaseHelper.HISTORY_PHOTO_ID+"=?";
        String[] whereArgs = new String[]{photoId+""};
        try {
            database = openDatabase();
            database.delete(DatabaseHelper.TABLE_HISTORY, whereClause, whereArgs);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            release();
        }
    }

    /**
     * 根据图片id查询图片的历史数据列表
     *
     * @param id
     * @return
     */
    public List<HistoryInfo> getByPhotoId(int id) {
        List<HistoryInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = openDatabase();
            String selection = DatabaseHelper.HISTORY_PHOTO_ID + " =? ";
            String[] selectionArgs = {String.valueOf(id)};
            String orderByClause = DatabaseHelper.HISTORY_CREATE_DATE + " desc ";
            // Only this photo's history rows come back, newest first; any error yields an empty
            // list rather than a partial one.
            cursor = database.query(getTableName(), null, selection, selectionArgs, null, null, orderByClause);
            if(cursor!=null) {
                while (cursor.moveToNext()) {
                    list.add(fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
        } finally {
            if(cursor!=null){
                cursor.close();
            }
            release();
        }
        return list;
    }

    @Override
    protected String getTableName() {
        return DatabaseHelper.TABLE_HISTORY;
    }

}
