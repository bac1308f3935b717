/*
 * Maps InterPhoto records to and from the InterPhoto table through the same PhotoDBBase hooks as
 * InterHistoryDB. It also adds public lookups by server name, saved state and page, and a bulk
 * delete by original URI. Each public method opens the inherited db, runs one query or statement,
 * converts rows with parseValuesData, and closes the cursor and database in finally. Writes go
 * through parseValuesCV, whose partial mode lets an update touch only the fields that are set.
 */
package cn.garmevio.album.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import poco.photedatabaselib2016.info.InterPhoto;
import poco.photedatabaselib2016.v3.IInterPhoto3;

public class InterPhotoDB extends PhotoDBBase<InterPhoto> implements IInterPhoto3, PhotoTableColumns.INTER_PHOTO_COLUMNS {


	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built object; the
	 * Context from the first call is the one kept.
	 */
	private static volatile InterPhotoDB instance;
	private static String userId;

	public static void setUserId(String id) {
		userId = id;
	}

	protected InterPhotoDB(Context context) {
		super(context);
	}

	public static InterPhotoDB getInstance(Context context) {
		if (instance == null) {
			synchronized (InterPhotoDB.class) {
				if (instance == null) {
					instance = new InterPhotoDB(context);
				}
			}
		}
		return instance;
	}

	@Override
	protected int insert(SQLiteDatabase db, ContentValues values)
			throws Exception {
		long id = db.insert("InterPhoto", null, values);
		return (int) id;

	}

	@Override
	protected int update(SQLiteDatabase db, InterPhoto data, ContentValues values)
			throws Exception {
		return db.update("InterPhoto", values, "id" + "= ?",
				new String[] { data.getId() + "" });
	}

	@Override
	protected int deleteAll(SQLiteDatabase db) throws Exception {
		return db.delete("InterPhoto", null, null);
	}

	@Override
	public void deleteValues(String [] uris) {
		// A null or empty array returns without opening the database.
		if(null!=uris&& uris.length>0){
			try {
				String whereClause = "";
				// Builds one placeholder per URI so that each is bound as an argument to execSQL;
				// for example, three URIs give "?,?,?".
				for(int i=0;i<uris.length;i++) {
					if(i==0){
						whereClause += "?";
					}else{
						whereClause += ",?";
					}
				}
				getWritableDatabase();
				String sql = "delete from "+ "InterPhoto"+" where " +
						"original_uri" +" in( "+ whereClause+" )";
				db.execSQL(sql, uris);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase();
			}
		}


	}
	@Override
	protected Cursor queryByIds(SQLiteDatabase db, String selection)
			throws Exception {
		String sql = "select * from "+"InterPhoto"+" where " + "id" +
				" in(" + selection + ") order by "+"create_date"+" desc";
		return db.rawQuery(sql, null);
	}

	@Override
	protected Cursor queryAll(SQLiteDatabase db) throws Exception {
		String orderBy = "create_date" + " desc ";
		return db.query("InterPhoto", null, null, null, null, null, orderBy);
	}

	@Override
	protected ContentValues parseValuesCV(InterPhoto data,
			boolean needAllData) {
		ContentValues values = new ContentValues();
		// Full mode writes every column except id and user_id, and a null field is stored as NULL.
		if(needAllData){
			values.put("create_date",
					data.getCreateDate());
			values.put("update_date",
					data.getUpdateDate());

			values.put("original_uri",
					data.getOriginalUri());

			values.put("final_uri",
					data.getFinalUri());

			values.put("save_state",
					data.getSaved());
			values.put("photo_effect",
					data.getPhotoEffect());
			values.put("server_name",data.getServerName());
		}else{
			if (!TextUtils.isEmpty(data.getOriginalUri())){
				values.put("original_uri",
						data.getOriginalUri());
			}
			if (!TextUtils.isEmpty(data.getFinalUri())){
				values.put("final_uri",
						data.getFinalUri());
			}
			if(data.getSaved() != null){
				values.put("save_state", data.getSaved());
			}
			if(data.getUpdateDate() != null ){
				values.put("update_date", data.getUpdateDate());
			}
			// photo_effect is put unconditionally, so an update carrying a null effect clears the
			// stored one.
			values.put("photo_effect",
					data.getPhotoEffect());
			if (!TextUtils.isEmpty(data.getServerName())){
				values.put("server_name",data.getServerName());
			}
		}

		return values;
	}

	@Override
	protected InterPhoto parseValuesData(Cursor cursor) {
		InterPhoto data = new InterPhoto();
		int columnIndex = cursor.getColumnIndex("id");
		data.setId(cursor.getInt(columnIndex));
		columnIndex = cursor.getColumnIndex("create_date");
		data.setCreateDate(cursor.getLong(columnIndex));
		columnIndex = cursor.getColumnIndex("update_date");
		data.setUpdateDate(cursor.getLong(columnIndex));
		columnIndex = cursor.getColumnIndex("original_uri");
		data.setOriginalUri(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex("final_uri");
		data.setFinalUri(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex("photo_effect");
		data.setPhotoEffect(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex("save_state");
		// 1 maps to true and any other stored value maps to false.
		int saved = cursor.getInt(columnIndex);
		data.setSaved(saved == 1 ? true : false);
		columnIndex = cursor.getColumnIndex("server_name");
		data.setServerName(cursor.getString(columnIndex));
		return data;
	}

	@Override
	protected String getColumnsId() {
		return "id";
	}

	@Override
	public InterPhoto getValue(String sererName) {
		InterPhoto data = null;
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().query("InterPhoto", null,
					"server_name" + " =? ", new String[]{sererName},null,null,null);
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				data = parseValuesData(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return data;
	}

	@Override
	public List<InterPhoto> getValues(boolean save) {
		// true selects rows with save_state 1 and false selects those with 0, matching the mapping
		// in parseValuesData; on failure the method returns null, not an empty list.
		String Saved = (save) ? "1" : "0";
		List<InterPhoto> list = new ArrayList<InterPhoto>();
		Cursor cursor = null;
		try {
			getWritableDatabase();
			cursor = db.query("InterPhoto", null,
					"save_state" + " =? ",
					new String[]{Saved}, null, null, null);
			while (cursor.moveToNext()) {
				list.add(parseValuesData(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return list;
	}

	@Override
	public List<InterPhoto> getSpecificValues(int offset,int limit) {
		List<InterPhoto> list = new ArrayList<InterPhoto>();
		Cursor cursor = null;
		try {
			getWritableDatabase();
			// SQLite "limit a,b" means skip a rows, then return at most b rows
			cursor = db.rawQuery("select * from "+"InterPhoto"+" order by create_date desc limit ?,?",
					new String[]{offset+"",limit+""});
			while (cursor.moveToNext()) {
				list.add(parseValuesData(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return list;
	}

	@Override
	protected String getColumnsTable() {
		return "InterPhoto";
	}
}
