/*
 * SQLite layer of the main-thread cache: subclasses give the database, table, id column and row
 * reader, and this code builds select queries, reads cursor rows and passes each to matches,
 * initializing the table once per instance first.
 */
package app.cache2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public abstract class SqliteCache<ResType, ResArrType> extends MainThreadCache<ResType, ResArrType>
{
	protected boolean initialized = false;

	public void ensureInit() {
		if (!initialized) {
			// Set before createTable and populate run, so a query made during populate does not
			// start initialization again.
			initialized = true;
			createTable(getDatabase());
			populate();
		}
	}
	protected abstract String getIdColumn();

	protected abstract String getTableName();

	/**
	 * For example {3, 7, 9} gives "3,7,9"; null or empty gives an empty string.
	 */
	public static String joinIds(int[] ids)
	{
		StringBuilder result = new StringBuilder();
		if(ids != null) {
			boolean first = true;
			for(int id : ids) {
				if(first) {
					first = false;
				} else {
					result.append(',');
				}
				result.append(id);
			}
		}
		return result.toString();
	}

	protected abstract ResType readRow(Cursor cursor);

	protected ResType findById(SQLiteDatabase db, int id)
	{
		ResType result = null;
		if (db != null) {
			ensureInit();
			Cursor cursor = null;
			try {
				String query = "select * from " + getTableName() + " where " + getIdColumn() + "=" + id;
				cursor = db.rawQuery(query, null);
				// Only the first row is read; errors are printed and the method returns whatever
				// was read, null if nothing.
				while (cursor.moveToNext()) {
					result = readRow(cursor);
					break;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	protected ResArrType findByIds(SQLiteDatabase db, int[] ids)
	{
		return queryFiltered(db, ids, null, null);
	}

	public abstract SQLiteDatabase getDatabase();

	protected abstract void createTable(SQLiteDatabase db);

	public abstract void populate();

	protected ResArrType queryFiltered(SQLiteDatabase db, int[] ids, String[] whereClauses, String[] whereValues)
	{
		ResArrType result = createEmpty();
		if (db != null) {
			ensureInit();
			Cursor cursor = null;
			try {
				String query;
				// Ids {1, 2} with columns {"type"} and values {"5"} give select * from T where id
				// in(1,2) and type=5; null or empty ids select the whole table.
				if(ids != null && ids.length > 0) {
					String idCondition = joinIds(ids);
					query = "select * from " + getTableName() + " where " + getIdColumn() + " in(" + idCondition + ")";
					String filterClause = buildWhere(whereClauses, whereValues);
					if(!TextUtils.isEmpty(filterClause)) {
						query += " and " + filterClause;
					}
				} else {
					query = "select * from " + getTableName();
					String filterClause = buildWhere(whereClauses, whereValues);
					if(!TextUtils.isEmpty(filterClause)) {
						query += " where " + filterClause;
					}
				}
				cursor = db.rawQuery(query, null);
				while (cursor.moveToNext()) {
					ResType row = readRow(cursor);
					// Each row is handed to matches together with the result collection.
					matches(result, row);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	protected String buildWhere(String[] columns, String[] values)
	{
		StringBuilder result = new StringBuilder();
		// Values are appended as given, without quotes; null arrays or unequal lengths give an
		// empty string, so no filter is added.
		if(columns != null && values != null && columns.length == values.length) {
			boolean first = true;
			for(int i = 0; i < columns.length; ++i) {
				if(first) {
					first = false;
				} else {
					result.append(" and ");
				}
				result.append(columns[i]);
				result.append("=");
				result.append(values[i]);
			}
		}
		return result.toString();
	}
}
