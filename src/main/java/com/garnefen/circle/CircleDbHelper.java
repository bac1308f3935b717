/*
 * Creates and maintains the SQLite schema for two tables, permission_info and group_chat, through
 * SQLiteOpenHelper. onCreate makes each table if it is absent. It then reads back the table's
 * current column names and adds any expected column that is not there, so a table left over with
 * fewer columns gains them. The static table and column names are shared with PermissionManager,
 * which opens this helper and reads permission_info rows by these names.
 */
package com.garnefen.circle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CircleDbHelper extends SQLiteOpenHelper {
	/**
	 * These names are protected statics so that PermissionManager's row reader can match cursor
	 * columns against the same strings.
	 */
	protected static String permissionTable = "permission_info";
	protected static String pIdColumn = "p_id";
	protected static String allowColumn = "allow";
	protected static String deauthTextColumn = "deauth_text";

	protected static String groupChatTable = "group_chat";
	protected static String groupChatIdColumn = "group_chat_id";
	protected static String circleIdColumn = "circle_id";
	protected static String groupChatCodeColumn = "group_chat_code";

	public CircleDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// p_id is the primary key, so there is at most one row per permission name.
		String sql = "CREATE TABLE IF NOT EXISTS " + permissionTable + "("
				+ pIdColumn + " varchar PRIMARY KEY ," + allowColumn
				+ " integer ," + deauthTextColumn + " varchar )";
		db.execSQL(sql);
		// Add any columns missing from an existing table
		Cursor cursor = db.query(permissionTable, null, null, null, null, null,
				null, null);
		// A query on a table with no rows still gives a cursor whose column names describe the
		// table, which is all this step needs. The cursor is closed before any ALTER runs.
		String[] columnNames = cursor.getColumnNames();
		cursor.close();
		String columns = "";
		if (columnNames != null) {
			int len = columnNames.length;
			for (int i = 0; i < len; i++) {
				// Names are joined with a trailing comma, e.g. p_id,allow,deauth_text, and the
				// checks below test by substring, so a column whose name contains the wanted name
				// also counts as present.
				columns += (columnNames[i] + ",");
			}
		}
		if (!columns.contains(pIdColumn)) {
			db.execSQL("ALTER TABLE " + permissionTable + " ADD " + pIdColumn
					+ " varchar");
		}
		if (!columns.contains(allowColumn)) {
			db.execSQL("ALTER TABLE " + permissionTable + " ADD " + allowColumn
					+ " integer");
		}
		if (!columns.contains(deauthTextColumn)) {
			db.execSQL("ALTER TABLE " + permissionTable + " ADD "
					+ deauthTextColumn + " varchar");
		}

		// The group chat table, keyed by group_chat_id, gets the same create-then-patch treatment
		// as permission_info above.
		String sql2 = "CREATE TABLE IF NOT EXISTS " + groupChatTable + "("
				+ groupChatIdColumn + " varchar PRIMARY KEY ," + circleIdColumn
				+ " varchar ," + groupChatCodeColumn + " varchar )";
		db.execSQL(sql2);
		Cursor cursor2 = db.query(groupChatTable, null, null, null, null, null,
				null, null);
		String[] columnNames2 = cursor2.getColumnNames();
		cursor2.close();
		String columns2 = "";
		if (columnNames2 != null) {
			int len = columnNames2.length;
			for (int i = 0; i < len; i++) {
				columns2 += (columnNames2[i] + ",");
			}
		}
		if (!columns2.contains(groupChatIdColumn)) {
			db.execSQL("ALTER TABLE " + groupChatTable + " ADD "
					+ groupChatIdColumn + " varchar");
		}
		if (!columns2.contains(circleIdColumn)) {
			db.execSQL("ALTER TABLE " + groupChatTable + " ADD " + circleIdColumn
					+ " integer");
		}
		if (!columns2.contains(groupChatCodeColumn)) {
			db.execSQL("ALTER TABLE " + groupChatTable + " ADD "
					+ groupChatCodeColumn + " varchar");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
