/*
 * Maps InterPhoto objects to rows of the InterPhoto table and back, as a subclass of DBDaoBase3
 * that supplies the table name, id column and protected hooks used for generic insert, update,
 * delete-all and query work. parseValuesCV builds the column values to write, and parseValuesData
 * turns the cursor's current row back into an object. Each public lookup gets the database, runs
 * one statement and closes the database in a finally block, so each call opens and releases it on
 * its own. Exceptions are printed and swallowed, which leaves a null result or an unchanged table.
 */
package poco.photedatabaselib2016.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import poco.photedatabaselib2016.TableColumns;
import poco.photedatabaselib2016.info.InterPhoto;

public class DBDaoInterPhoto3 extends DBDaoBase3<InterPhoto> implements IInterPhoto3, TableColumns.INTER_PHOTO_COLUMNS
{
	/**
	 * Lazily created single instance; volatile so that a thread skipping the lock in getInstance
	 * sees a fully built object.
	 */
	private static volatile DBDaoInterPhoto3 instance;

	@SuppressWarnings("unused")
	private static String userId;

	public static void setUserId(String userId)
	{
		DBDaoInterPhoto3.userId = userId;
	}

	protected DBDaoInterPhoto3(Context context)
	{
		super(context);
	}

	/**
	 * Double-checked locking: only the first call builds the instance, so the Context passed on
	 * later calls is ignored.
	 */
	public static DBDaoInterPhoto3 getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (DBDaoInterPhoto3.class)
			{
				if (instance == null)
				{
					instance = new DBDaoInterPhoto3(context);
				}
			}
		}
		return instance;
	}

	@Override
	protected String getColumnsId() {
		return "id";
	}

	@Override
	protected String getColumnsTable() {
		return "InterPhoto";
	}

	@Override
	protected int insert(SQLiteDatabase db, ContentValues values) throws Exception {
		return (int)db.insert("InterPhoto", null, values);
	}

	@Override
	protected int update(SQLiteDatabase db, InterPhoto data, ContentValues values) throws Exception {
		// Matches the row by the object's id, turned into text for the bind argument.
		return db.update("InterPhoto",values,"id= ?",new String[]{data.getId()+""});
	}

	@Override
	protected int deleteAll(SQLiteDatabase db) throws Exception {
		return db.delete("InterPhoto", null, null);
	}

	@Override
	protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
		// ids is spliced into the SQL as is, so it must already be a comma-separated list of id
		// values; rows come back newest first.
		return db.rawQuery("select * from InterPhoto where id in(" + ids + ") order by create_date desc", null);
	}

	@Override
	protected Cursor queryAll(SQLiteDatabase db) throws Exception {
		return db.query("InterPhoto", null, null, null, null, null, "create_date desc ");
	}

	@Override
	protected ContentValues parseValuesCV(InterPhoto data, boolean isAdd) {
		ContentValues cv = new ContentValues();
		// On insert every column is written, nulls included; on update a column is written only
		// when it holds a value, so an update with an empty originalUri keeps the stored one.
		if (isAdd){
			cv.put("create_date",data.getCreateDate());
			cv.put("update_date",data.getUpdateDate());
			cv.put("original_uri",data.getOriginalUri());
			cv.put("final_uri",data.getFinalUri());
			cv.put("save_state",data.getSaved());
			cv.put("photo_effect",data.getPhotoEffect());
			cv.put("server_name",data.getServerName());
		}else {
			if (!TextUtils.isEmpty(data.getOriginalUri())){
				cv.put("original_uri",data.getOriginalUri());
			}
			if (!TextUtils.isEmpty(data.getFinalUri())){
				cv.put("final_uri",data.getFinalUri());
			}
			if (data.getSaved() != null){
				cv.put("save_state",data.getSaved());
			}
			if (data.getUpdateDate() != null){
				cv.put("update_date",data.getUpdateDate());
			}
			// Unlike the other columns, photo_effect is always written on update, so a null effect
			// overwrites the stored value.
			cv.put("photo_effect",data.getPhotoEffect());
			if (!TextUtils.isEmpty(data.getServerName())){
				cv.put("server_name",data.getServerName());
			}
		}
		return cv;
	}

	@Override
	protected InterPhoto parseValuesData(Cursor cursor)
	{
		InterPhoto data = new InterPhoto();
		data.setId(cursor.getInt(cursor.getColumnIndex("id")));
		data.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_date")));
		data.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_date")));
		data.setOriginalUri(cursor.getString(cursor.getColumnIndex("original_uri")));
		data.setFinalUri(cursor.getString(cursor.getColumnIndex("final_uri")));
		data.setPhotoEffect(cursor.getString(cursor.getColumnIndex("photo_effect")));
		// save_state is stored as an integer; only 1 reads back as saved, and any other value
		// reads as not saved.
		data.setSaved(cursor.getInt(cursor.getColumnIndex("save_state"))==1);
		data.setServerName(cursor.getString(cursor.getColumnIndex("server_name")));
		return data;
	}

	@Override
	public void deleteValues(String[] serverName)
	{
		// A null or empty array does nothing and never opens the database.
		if (serverName != null && serverName.length > 0)
		{
			try
			{
				// values are escaped so quotes inside a uri cannot break the statement
				String ids="";
				// Builds a quoted, comma-separated list, so the values a and b'c become
				// 'a','b''c'.
				for (int i=0;i<serverName.length;i++){
					if (i == 0){
						ids+=DatabaseUtils.sqlEscapeString(""+serverName[i]);
					}else {
						ids+=","+DatabaseUtils.sqlEscapeString(""+serverName[i]);
					}
				}

				getWritableDatabase();
				// Rows are matched on their original_uri column against the given values.
				String sql = "delete from InterPhoto where original_uri in( " + ids + " )";
				db.execSQL(sql);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeDatabase();
			}
		}
	}

	@Override
	public InterPhoto getValue(String filter)
	{
		InterPhoto data = null;
		Cursor cursor = null;
		try
		{
			cursor = getWritableDatabase().query("InterPhoto", null, "server_name =? ", new String[]{filter}, null, null, null);
			// If several rows share the server name, only the first one returned is used; no match
			// leaves data null.
			if (cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				data = parseValuesData(cursor);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			closeDatabase();
		}
		return data;
	}

	@Override
	public List<InterPhoto> getValues(boolean filter)
	{
		// The flag is matched against save_state as 1 or 0, the same encoding parseValuesData
		// reads back.
		int s = filter?1:0;
		List<InterPhoto> values = new ArrayList<>();
		Cursor cursor = null;
		try
		{
			getWritableDatabase();
			cursor = db.query("InterPhoto", null, "save_state =? ", new String[]{s+""}, null, null, null);
			while (cursor.moveToNext())
			{
				InterPhoto data = parseValuesData(cursor);
				values.add(data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On failure null is returned instead of a partial list, so callers must tell null
			// apart from an empty list.
			values = null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			closeDatabase();
		}
		return values;
	}

	@Override
	public List<InterPhoto> getSpecificValues(int offset, int count) {
		List<InterPhoto> values = new ArrayList<>();
		Cursor cursor = null;
		try
		{
			getWritableDatabase();
			// LIMIT offset,count pages through rows newest first; offset 20 and count 10 give the
			// 21st to 30th newest rows.
			cursor = db.rawQuery("select * from InterPhoto order by create_date" +
					" desc limit ?,?", new String[]{offset+"",count+""});
			while (cursor.moveToNext())
			{
				InterPhoto data = parseValuesData(cursor);
				values.add(data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			values = null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			closeDatabase();
		}
		return values;
	}

}
