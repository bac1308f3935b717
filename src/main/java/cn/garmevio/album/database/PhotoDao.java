/*
 * Maps PhotoInfo objects to rows of the photo table and back through BaseDao's hooks, sharing its
 * connection and open count. Inserts write every mapped column, while updates write only the
 * fields the caller filled in, so a partly filled PhotoInfo changes just those columns. The lazily
 * created singleton is reached through getInstance, which is how AlbumDbUtils obtains it.
 */
package cn.garmevio.album.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.album.model.PhotoInfo;

public class PhotoDao extends BaseDao<PhotoInfo> {

    private static volatile PhotoDao instance;
    protected PhotoDao(Context context) {
        super(context);
    }

    public static PhotoDao getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoDao.class) {
                if (instance == null) {
                    instance = new PhotoDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    protected int insertRow(SQLiteDatabase database, ContentValues values) {
        int flag = -1;
        // Returns the new autoincrement id narrowed to int, or -1 when SQLite rejects the row, for
        // example on a repeated server_name.
        flag= (int) database.insert(DatabaseHelper.TABLE_PHOTO,null,values);
        return flag;
    }

    @Override
    protected int updateRow(SQLiteDatabase database, PhotoInfo photoInfo, ContentValues values) {
        String whereClause = DatabaseHelper.COLUMN_ID+"= ?";
        // Matches by id alone; the other fields of photoInfo only feed values.
        String[] whereArgs = new String[]{photoInfo.getId()+""};
        return database.update(DatabaseHelper.TABLE_PHOTO,values,whereClause,whereArgs);
    }

    @Override
    protected ContentValues toContentValues(PhotoInfo t, boolean hasId) {
        ContentValues values = new ContentValues();
        // 普通的insert方法，需要把所有字段都put进去；如果存在id时，不需要添加id字段
        if (hasId) {
            // The id is left to autoincrement and user_id is not written.
            values.put(DatabaseHelper.PHOTO_CREATE_DATE,t.getCreateDate());
            values.put(DatabaseHelper.PHOTO_UPDATE_DATE,t.getUpdateDate());
            values.put(DatabaseHelper.PHOTO_ORIGINAL_URI,t.getOriginalUri());
            values.put(DatabaseHelper.PHOTO_FINAL_URI,t.getFinalUri());
            values.put(DatabaseHelper.PHOTO_SAVE_STATE, t.getSaveState());
            values.put(DatabaseHelper.PHOTO_EFFECT, t.getPhotoEffect());
            values.put(DatabaseHelper.PHOTO_SERVER_NAME, t.getServerName());
        }else {
            /*
            只更新有值的字段
             */
            if(!TextUtils.isEmpty(t.getOriginalUri())) {
                values.put(DatabaseHelper.PHOTO_ORIGINAL_URI, t.getOriginalUri());
            }
            if(!TextUtils.isEmpty(t.getFinalUri())) {
                values.put(DatabaseHelper.PHOTO_FINAL_URI, t.getFinalUri());
            }
            if(t.getSaveState()!=null) {
                values.put(DatabaseHelper.PHOTO_SAVE_STATE, t.getSaveState());
            }
            if(t.getUpdateDate()!=null){
                values.put(DatabaseHelper.PHOTO_UPDATE_DATE,t.getUpdateDate());
            }
            // photo_effect is written without a check, so a null effect clears the stored one.
            values.put(DatabaseHelper.PHOTO_EFFECT, t.getPhotoEffect());
            if(!TextUtils.isEmpty(t.getServerName())) {
                values.put(DatabaseHelper.PHOTO_SERVER_NAME, t.getServerName());
            }
        }
        return values;
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase database) {
        // Newest photos first by create_date, which is the order getAll returns.
        String orderByClause = DatabaseHelper.PHOTO_CREATE_DATE + " desc ";
        return database.query(DatabaseHelper.TABLE_PHOTO,null,null, null,null,null, orderByClause);
    }

    @Override
    protected PhotoInfo fromCursor(Cursor cursor) {
        PhotoInfo info = new PhotoInfo();
        info.setId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
        info.setCreateDate(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.PHOTO_CREATE_DATE)));
        info.setUpdateDate(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.PHOTO_UPDATE_DATE)));
        info.setOriginalUri(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PHOTO_ORIGINAL_URI)));
        info.setFinalUri(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PHOTO_FINAL_URI)));
        info.setPhotoEffect(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PHOTO_EFFECT)));
        // save_state reads back as true only when the stored integer is exactly 1; a null column
        // reads as 0 and so as false.
        info.setSaveState(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.PHOTO_SAVE_STATE))==1);
        info.setServerName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.PHOTO_SERVER_NAME)));
        return info;
    }

    @Override
    protected String getIdColumn() {
        return DatabaseHelper.COLUMN_ID;
    }

    @Override
    protected String getTableName() {
        return DatabaseHelper.TABLE_PHOTO;
    }
}
