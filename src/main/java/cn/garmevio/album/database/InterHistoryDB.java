/*
 * Maps InterHistory records to and from the InterHistory SQLite table, supplying the
 * table-specific SQL and row conversion that PhotoDBBase's generic operations call back into. The
 * insert, update, delete and query hooks receive an already open SQLiteDatabase. The public
 * getValues and deleteValues open the inherited db themselves and close it in finally. Every read
 * goes through parseValuesData, and the ordered queries sort by create_date, newest first.
 */
package cn.garmevio.album.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import poco.photedatabaselib2016.info.InterHistory;
import poco.photedatabaselib2016.v3.IInterHistory3;

public class InterHistoryDB extends PhotoDBBase<InterHistory> implements
		PhotoTableColumns.INTER_HISTORY_COLUMNS, IInterHistory3 {
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built object; the
	 * Context from the first call is the one kept, and later ones are ignored.
	 */
	private static volatile InterHistoryDB instance;
	protected InterHistoryDB(Context context) {
		super(context);
	}
	public static InterHistoryDB getInstance(Context context) {
		if(instance == null){
			synchronized (InterHistoryDB.class) {
				if(instance == null){
					instance = new InterHistoryDB(context);
				}
			}
		}
		return instance;
	}
	@Override
	protected int insert(SQLiteDatabase db, ContentValues values)throws Exception {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; the long is narrowed to
		// int for the base class.
		long id = db.insert("InterHistory", null, values);
		return (int)id;
	}

	@Override
	protected int update(SQLiteDatabase db, InterHistory data, ContentValues values)throws Exception {
		return db.update("InterHistory", values, "id" + "= ?",
				new String[] {data.getId() + ""});
	}

	@Override
	protected int deleteAll(SQLiteDatabase db) throws Exception {
		return db.delete("InterHistory", null, null);
	}


	@Override
	protected Cursor queryByIds(SQLiteDatabase db, String selection)throws Exception {
		// selection is pasted in verbatim, so it must already be a comma-separated id list; for
		// example "4,9" gives "... where id in(4,9) order by create_date desc".
		String sql = "select * from " + "InterHistory" + " where " +
				getColumnsId() + " in(" + selection + ") order by " + "create_date" + " desc";
		return db.rawQuery(sql, null);
	}

	@Override
	protected Cursor queryAll(SQLiteDatabase db) throws Exception {
		String orderBy = "create_date" + " desc ";
		return db.query("InterHistory", null, null, null, null,
				null, orderBy);
	}
	@Override
	protected ContentValues parseValuesCV(InterHistory data,boolean needAllData) {
		ContentValues values = new ContentValues();
		// With needAllData false nothing is put, so the values come back empty; id is never put,
		// which leaves it to autoincrement on insert.
		if(needAllData){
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
		int columnIndex = cursor
				.getColumnIndex("id");
		data.setId(cursor.getInt(columnIndex));
		columnIndex = cursor.getColumnIndex("photo_id");
		data.setPhotoId(cursor.getInt(columnIndex));
		columnIndex = cursor
				.getColumnIndex("create_date");
		data.setCreateDate(cursor.getLong(columnIndex));

		columnIndex = cursor
				.getColumnIndex("res_uri");
		data.setResUri(cursor.getString(columnIndex));

		columnIndex = cursor
				.getColumnIndex("photo_effect");
		data.setPhotoEffect(cursor.getString(columnIndex));

		return data;
	}

	@Override
	public List<InterHistory> getValues(int photoId) {
		List<InterHistory> list = new ArrayList<InterHistory>();
		Cursor cursor = null;
		InterHistory data;
		try {
			// The return value is ignored; the query below uses the inherited db field, which this
			// call is relied on to open.
			getWritableDatabase();
			String orderBy = "create_date" + " desc ";
			String selection = "photo_id" + " =? ";
			cursor = db.query("InterHistory", null,
						selection, new String[]{String.valueOf(photoId)}, null, null, orderBy);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					data = parseValuesData(cursor);
					list.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the caller gets an empty list rather than a partial one.
			list.clear();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return list;
	}
	@Override
	public void deleteValues(int photoId) {
		try {
			getWritableDatabase();
			String selection = "photo_id" + "=?";
			// Rows are matched by photo_id only; InterHistoryDBHelper's cascade also removes them
			// when their InterPhoto row is deleted.
			db.delete("InterHistory",selection,new String[]{""+photoId});
		}catch (Exception e) {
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
