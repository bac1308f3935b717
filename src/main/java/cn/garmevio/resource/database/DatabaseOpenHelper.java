package cn.garmevio.resource.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the downloaded materials. Each material manager creates its own table when it
 * first uses the database, so a new database starts empty.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper
{
	public static final String DB_NAME = "resource.db";
	public static final int DB_VERSION = 1;

	public DatabaseOpenHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
