/*
 * Defines the interphoto.db schema and creates it through SQLiteOpenHelper. onCreate builds the
 * InterPhoto table and then InterHistory, whose photo_id references InterPhoto.id with cascading
 * delete. SQLite leaves foreign keys off on each connection, so onOpen switches them on for
 * writable connections to make that cascade take effect.
 */
package cn.garmevio.album.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InterPhotoDBHelper extends SQLiteOpenHelper implements PhotoTableColumns{
	private String TAG = "PhotoDatabaseHelper";
	private static final int VERSION = 1;
	public static final String DB_NAME = "interphoto.db";
	public static final String SQL_CREATE_TABLE_INTER_PHOTO = "create table if not exists "
			+ "InterPhoto" + "("
			+ "id" + " integer primary key autoincrement,"
			+ "create_date" +  " integer ,"
			+ "update_date"  + " integer ,"
			+ "original_uri"  + " text ,"
			+ "final_uri" + " text not null,"
			+ "photo_effect" + " text ,"
			+ "save_state" + " integer ,"
			+ "user_id" + " text ,"
			+ "server_name" + " text unique "
			+ ")";
	/**
	 * photo_id references InterPhoto(id), so InterPhoto must be created first, as onCreate does.
	 */
	public static final String SQL_CREATE_TABLE_INTER_HISTORY = "create table if not exists "
			+ "InterHistory" + "("
			+ "id"  + " integer primary key autoincrement,"
			+ "photo_id" + " integer ,"
			+ "create_date" + " integer ,"
			+ "photo_effect" + " text ,"
			+ "res_uri" + " text not null,"
			+"foreign key(" + "photo_id" + ") references " + "InterPhoto" + "(id) on delete cascade"

			+ ")";
	/**
	 * Set only inside onCreate, so it becomes true once this process has created the database file
	 * and is never reset here.
	 */
	public static boolean mIsCreate=false;
	public InterPhotoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public InterPhotoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	public InterPhotoDBHelper(Context context,int version){
		this(context, DB_NAME, null, version);
	}

	public InterPhotoDBHelper(Context context){
		this(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mIsCreate=true;
		try {
			db.execSQL(SQL_CREATE_TABLE_INTER_PHOTO);
			db.execSQL(SQL_CREATE_TABLE_INTER_HISTORY);
		} catch (SQLException e) {
			e.printStackTrace();
			// Rethrown so SQLiteOpenHelper's surrounding transaction aborts instead of committing
			// a half-built schema.
			throw e;
		}
	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			try {
				db.execSQL("PRAGMA foreign_keys=ON;");
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
