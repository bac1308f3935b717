/*
 * Maps Photo objects to rows of the Photo table for DBDaoBase3, restricting all deletes and all
 * queries except queryByIds to the user id held in a static field that every caller shares.
 * setUserId must therefore be called before reads or deletes can find the current user's rows.
 * Inserts fall back to that id only when the Photo carries none of its own. Each public method
 * gets the database, runs one statement and closes the database in a finally block, printing and
 * swallowing any exception.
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
import poco.photedatabaselib2016.info.Photo;

public class DBDaoPhoto3 extends DBDaoBase3<Photo> implements TableColumns.PHOTO_COLUMNS,IPhoto3
{
	private static volatile DBDaoPhoto3 instance;

	/**
	 * Current user, shared by all threads; it is read at call time, so changing it switches which
	 * rows later calls see.
	 */
	private static String userId;

	protected DBDaoPhoto3(Context context)
	{
		super(context);
	}

	public static void setUserId(String userId)
	{
		DBDaoPhoto3.userId = userId;
	}

	/**
	 * Double-checked locking on the volatile field: only the first call builds the instance, and
	 * later Context arguments are ignored.
	 */
	public static DBDaoPhoto3 getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (DBDaoPhoto3.class)
			{
				if (instance == null)
				{
					instance = new DBDaoPhoto3(context);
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
		return "Photo";
	}

	@Override
	protected int insert(SQLiteDatabase db, ContentValues values) throws Exception {
		return (int)db.insert("Photo", null, values);
	}

	@Override
	protected int update(SQLiteDatabase db, Photo data, ContentValues values) throws Exception {
		// Updates by id alone, without the user filter that the other statements apply.
		return db.update("Photo",values,"id=?",new String[]{String.valueOf(data.getId())});
	}

	@Override
	protected int deleteAll(SQLiteDatabase db) throws Exception {
		// Clears only the current user's rows, not the whole table.
		return db.delete("Photo", "user_id=?", new String[]{userId});
	}

	@Override
	protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
		return db.rawQuery("select * from Photo where id in(" + ids + ") order by create_date desc", null);
	}

	@Override
	protected Cursor queryAll(SQLiteDatabase db) throws Exception {
		return db.query("Photo", null, "user_id=?", new String[]{userId}, null, null, "create_date desc ");
	}

	@Override
	protected ContentValues parseValuesCV(Photo data, boolean isAdd) {
		ContentValues cv = new ContentValues();
		if (isAdd){
			cv.put("create_date",data.getCreateDate());
			cv.put("res_uri",data.getResUri());
			cv.put("server_name",data.getServerName());
			// An empty user id on the object falls back to the static userId, so a Photo built
			// without one is filed under the current user.
			if (TextUtils.isEmpty(data.getUserId())){
				cv.put("user_id",userId);
			}else {
				cv.put("user_id",data.getUserId());
			}
		}else {
			// On update only server_name can change, and only to a non-empty value; the other
			// stored fields stay as they are.
			if (!TextUtils.isEmpty(data.getServerName())){
				cv.put("server_name",data.getServerName());
			}
		}
		return cv;
	}

	@Override
	protected Photo parseValuesData(Cursor cursor) {
		Photo data = new Photo();
		data.setId(cursor.getInt(cursor.getColumnIndex("id")));
		data.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_date")));
		data.setResUri(cursor.getString(cursor.getColumnIndex("res_uri")));
		data.setServerName(cursor.getString(cursor.getColumnIndex("server_name")));
		data.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		return data;
	}

	@Override
	public void deleteValue(String serverName) {
		try
		{
			getWritableDatabase().delete("Photo", "server_name=? and user_id =? " , new String[]{serverName,userId});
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

	@Override
	public void deleteValues(String[] serverNames)
	{
		// Deletes rows whose res_uri is in the given list and whose user_id is the current user;
		// for a and b the statement ends with res_uri in( 'a','b' ) and user_id = followed by the
		// quoted userId.
		if(serverNames!=null && serverNames.length>0){
			try {
				SQLiteDatabase database = getWritableDatabase();
				// values are escaped so quotes inside a uri cannot break the statement
				String whereString="";
				for (int i=0;i<serverNames.length;i++){
					if (i == 0){
						whereString+=DatabaseUtils.sqlEscapeString(""+ serverNames[i]);
					}else {
						whereString+=","+DatabaseUtils.sqlEscapeString(""+ serverNames[i]);
					}
				}
				String sql="delete from Photo where res_uri in( "+ whereString +" ) and user_id = "+DatabaseUtils.sqlEscapeString(""+userId);
				database.execSQL(sql);
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				closeDatabase();
			}
		}
	}

	@Override
	public Photo getValue(String filter)
	{
		Photo data = null;
		Cursor cursor = null;
		try
		{
			// Returns only the first matching row, or null when the current user has no row with
			// that server name or the query fails.
			cursor = getWritableDatabase().query("Photo", null, "server_name =? and user_id = ?" , new String[]{filter, userId}, null, null, null);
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
	public List<Photo> getSpecificValues(int offset, int count) {
		List<Photo> values = new ArrayList<>();
		Cursor cursor = null;
		try
		{
			// userId is escaped and inlined; because it is joined to an empty string first, a null
			// userId becomes the text 'null'.
			cursor = getWritableDatabase().rawQuery("select * from Photo where "
					+"user_id = "+DatabaseUtils.sqlEscapeString(""+userId)+" order by create_date desc limit ?,?",
					new String[]{offset+"",count+""});
			while (cursor.moveToNext())
			{
				Photo data = parseValuesData(cursor);
				values.add(data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Null rather than a partial list signals that the query failed.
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
