/*
 * Provides generic SQLite access shared by the DAO singletons. Each public insert, update, query
 * and delete method opens the database, calls abstract hooks in which a subclass supplies its
 * table name, id column, SQL and row mapping, and then releases the database in a finally block.
 * One static helper, one static database handle and one atomic open counter are shared by every
 * subclass. The connection opens on the first outstanding request and closes when the last one
 * releases it. Exceptions are printed and turned into -1, null or an empty list rather than
 * thrown.
 */
package poco.photedatabaselib2016.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import poco.photedatabaselib2016.DatabaseContext;
import poco.photedatabaselib2016.PhotoDatabaseHelper;

public abstract class DBDaoBase3<T> implements IBase3<T> {
    /**
     * Static, so all DAO subclasses share one handle; each public method reassigns it from
     * getWritableDatabase and releases it through closeDatabase in finally.
     */
    protected static SQLiteDatabase db;
    protected static SQLiteOpenHelper dbHelper;
    private static final String TAG = "database";
    /**
     * Counts outstanding opens across all DAOs. Every open must be paired with exactly one
     * closeDatabase: a missing close leaves the connection open forever, and an extra close shuts
     * it while another caller is still using it.
     */
    protected static AtomicInteger mOpenCounter = new AtomicInteger();

    protected DBDaoBase3(Context context) {
        // Create the shared database helper only once

        if (dbHelper == null) {
            synchronized (DBDaoBase3.class) {
                if (dbHelper == null) {
                    // When DatabaseContext.createSdDatabaseFile returns non-null for the file
                    // name, the helper is built over a DatabaseContext wrapping the given context,
                    // otherwise over the context itself; the first DAO constructed decides this
                    // for all of them.
                    if (DatabaseContext.createSdDatabaseFile("PocoLocalAlbum.db") != null) {
                        DatabaseContext databaseContext = new DatabaseContext(context);
                        dbHelper = new PhotoDatabaseHelper(databaseContext);
                    } else {
                        dbHelper = new PhotoDatabaseHelper(context);
                    }
                }
            }

        }
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // The class lock, not the instance lock from synchronized, serialises opens and closes
        // across different DAO instances, since they share the static counter and handle.
        synchronized (DBDaoBase3.class) {
            if (mOpenCounter.incrementAndGet() == 1) {
                // Opening new database
                db = dbHelper.getWritableDatabase();
            }
            return db;
        }
    }

    /**
     * Only the first opener decides the mode: while the counter is above zero, this returns
     * whatever handle is already open, possibly writable.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        synchronized (DBDaoBase3.class) {
            if (mOpenCounter.incrementAndGet() == 1) {
                // Opening new database
                db = dbHelper.getReadableDatabase();
            }
            return db;
        }
    }

    public synchronized void closeDatabase() {
        synchronized (DBDaoBase3.class) {
            // Closes only when this call releases the last outstanding open. For example, after
            // two opens the first close leaves the counter at 1 and the database stays open.
            if (mOpenCounter.decrementAndGet() == 0) {
                // Closing database
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    @Override
    public int insertValue(T data) {
        // Null data returns -1 without opening the database; -1 is also returned when the insert
        // throws or fails.
        if (data == null) return -1;

        int ids = -1;
        try {
            db = getWritableDatabase();
            ids = insert(db, parseValuesCV(data, true));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return ids;
    }

    @Override
    public int[] insertValues(List<T> list) {
        if (list == null || list.size() == 0) return null;
        int[] ids = new int[list.size()];
        try {
            db = getWritableDatabase();
            // All rows go in one transaction. If any insert throws, endTransaction runs without
            // setTransactionSuccessful, so no earlier row is kept and null is returned. An insert
            // that fails without throwing leaves -1 in its slot while the batch still commits.
            db.beginTransaction();
            T data;
            for (int i = 0; i < list.size(); i++) {
                data = list.get(i);
                ids[i] = insert(db, parseValuesCV(data, true));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen() && db.inTransaction()) {
                db.endTransaction();
            }
            // The finally block still runs closeDatabase after this return, keeping the open count
            // balanced.
            return null;
        } finally {
            closeDatabase();
        }
        return ids;
    }

    @Override
    public int updateValue(T data) {
        if (data == null) return -1;
        int count = -1;
        try {
            db = getWritableDatabase();
            // With isInsert false, parseValuesCV supplies only the columns the subclass lets
            // change; the result is the affected-row count.
            count = update(db, data, parseValuesCV(data, false));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            closeDatabase();
        }
        return count;
    }

    @Override
    public int[] updateValues(List<T> list) {
        if (list == null || list.size() == 0) return null;
        int[] ids = new int[list.size()];
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            T data;
            for (int i = 0; i < list.size(); i++) {
                data = list.get(i);
                // Each slot holds the affected-row count for that element, not a row id.
                ids[i] = update(db, data, parseValuesCV(data, false));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen() && db.inTransaction()) {
                db.endTransaction();
            }
            return null;
        } finally {
            closeDatabase();
        }
        return ids;
    }

    @Override
    public void deleteValue(int id) {
        try {
            db = getWritableDatabase();
            db.delete(getColumnsTable(), (getColumnsId() + "=?"),
                    new String[]{id + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void deleteValues(int[] arrayId) {
        if (arrayId == null || arrayId.length <= 0) return;

        try {
            db = getWritableDatabase();
            String where = "";
            // Builds an unquoted list, for example {3, 7} becomes "3,7", giving delete from
            // <table> where <id column> in( 3,7 ).
            for (int i = 0; i < arrayId.length; i++) {
                if (i == 0) {
                    where += arrayId[i];
                } else {
                    where += ("," + arrayId[i]);
                }
            }
            String sql = "delete from " + getColumnsTable() + " where " + getColumnsId() + " in( " + where + " )";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void deleteAllValues() {
        try {
            db = getWritableDatabase();
            // What counts as all rows is left to the subclass: Action limits it to the current
            // user id, while InterHistory deletes every row.
            deleteAll(db);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public T getValue(int id) {
        T value = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.query(getColumnsTable(), null, getColumnsId() + " =? ",
                    new String[]{id + ""}, null, null, null);

            // Only the first matching row is read; an id with no row leaves the result null, as
            // does an exception.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                value = parseValuesData(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return value;
    }

    @Override
    public List<T> getAllValues() {
        Cursor cursor = null;
        List<T> lst = new ArrayList<T>();

        try {
            db = getWritableDatabase();
            cursor = queryAll(db);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T item = parseValuesData(cursor);
                    lst.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure empties the partly filled list, so callers get an empty list rather than
            // null or partial results.
            lst.clear();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return lst;
    }


    @Override
    public List<T> getValues(int[] arrayId) {
        // Stays null for a null or empty array and is reset to null on failure, so callers must
        // tell null apart from an empty list with no matches.
        List<T> lst = null;
        Cursor cursor = null;
        if (arrayId != null && arrayId.length > 0) {
            lst = new ArrayList<T>();
            try {
                db = getWritableDatabase();
                String where = "";
                // Unlike deleteValues, each id is quoted, for example {3, 7} becomes '3','7', and
                // the subclass places this string inside its IN clause.
                for (int i = 0; i < arrayId.length; i++) {
                    if (i == 0) {
                        where += ("'" + arrayId[i] + "'");
                    } else {
                        where += (",'" + arrayId[i] + "'");
                    }
                }
                cursor = queryByIds(db, where);
                if (cursor != null) {
                    T item = null;
                    while (cursor.moveToNext()) {
                        item = parseValuesData(cursor);
                        lst.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                lst = null;
            } finally {
                if (cursor != null)
                    cursor.close();
                closeDatabase();
            }
        }
        return lst;
    }

    /**
     * Subclass hooks, called by the public methods above with a handle from getWritableDatabase;
     * anything they throw is caught and logged there.
     */
    protected abstract int insert(SQLiteDatabase db, ContentValues ContentValues) throws Exception;

    protected abstract int update(SQLiteDatabase db, T data, ContentValues ContentValues) throws Exception;

    protected abstract int deleteAll(SQLiteDatabase db) throws Exception;

    protected abstract Cursor queryByIds(SQLiteDatabase db, String where) throws Exception;

    protected abstract Cursor queryAll(SQLiteDatabase db) throws Exception;

    protected abstract ContentValues parseValuesCV(T data, boolean isInsert);

    protected abstract T parseValuesData(Cursor cursor);

    protected abstract String getColumnsId();

    protected abstract String getColumnsTable();
}
