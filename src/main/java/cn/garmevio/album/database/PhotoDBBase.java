/*
 * Generic base for table-specific SQLite access: each public method opens the shared database,
 * converts between T and rows through the abstract parse methods, runs one table operation, and
 * closes the database again in a finally block. The helper, the open database and the open counter
 * are static, so every subclass, whatever its T, shares one connection and one count. Opening and
 * closing are reference counted: only the first open fetches the database from the helper, and
 * only the last close closes it. A caller can therefore hold the database open across many calls
 * by opening it first and closing it after. Failures are caught and printed, and are reported
 * through -1, null or an empty list instead of being thrown.
 */
package cn.garmevio.album.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import poco.photedatabaselib2016.v3.IBase3;

/**
 *功能描述：具体操作某个表的数据库操作类
 */
public abstract class PhotoDBBase<T> implements IBase3<T> {

    private static final String TAG = "database";

    /**
     * Set only when the counter goes from 0 to 1; later opens return this same object until the
     * count falls back to 0.
     */
    protected static SQLiteDatabase db;
    protected static SQLiteOpenHelper dbHelper;

    //数据库打开计数，归零时才真正关闭数据库
    protected static AtomicInteger mOpenCounter = new AtomicInteger();


    /**
     * The helper is created once, from the first context passed in, under a class lock with a
     * second null check so concurrent first constructions build only one helper; contexts given to
     * later constructions are not used.
     */
    protected PhotoDBBase(Context context) {

        if (dbHelper == null) {
            synchronized (PhotoDBBase.class) {

                if (dbHelper == null) {
                    dbHelper = new InterPhotoDBHelper(context);
                }
            }
        }
    }

    /**
     * Counts one more user; only the call that takes the count from 0 to 1 asks the helper for a
     * database, and later calls get the one already open. Each call must be matched by one
     * closeDatabase.
     */
    public synchronized SQLiteDatabase getWritableDatabase(){
        synchronized (PhotoDBBase.class) {
            if (mOpenCounter.incrementAndGet() == 1) {
                db = dbHelper.getWritableDatabase();
            }
            return db;
        }
    }

    /**
     * Same counting as getWritableDatabase; when the database is already open, the object returned
     * is whatever the first opener got, which may be the writable one.
     */
    public synchronized SQLiteDatabase getReadableDatabase(){
        synchronized (PhotoDBBase.class) {
            if (mOpenCounter.incrementAndGet() == 1) {
                db = dbHelper.getReadableDatabase();
            }
            return db;
        }
    }

    /**
     * Closes only when the count drops to 0. For example, after two opens the first close leaves
     * the count at 1 and the database open, and the second close shuts it.
     */
    public synchronized void closeDatabase(){
        synchronized (PhotoDBBase.class) {
            if (mOpenCounter.decrementAndGet() == 0){
                if (db != null){
                    db.close();
                }
            }
        }
    }


    @Override
    public int insertValue(T value) {
        // -1 comes back for null input and when any step throws; otherwise the value comes from
        // the subclass insert.
        int result = -1;
        if(value == null){
            return result;
        }
        try {
            db = getWritableDatabase();
            ContentValues cv = parseValuesCV(value, true);
            result = insert(db, cv);
        } catch ( Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the open is balanced even when insert throws; the counter is
            // raised before the helper is asked for a database, so this close still matches it if
            // that request fails.
            closeDatabase();
        }

        return result;
    }

    @Override
    public int[] insertValues(List<T> list) {
        // Null or empty lists return null, not an empty array.
        if (list == null || list.size() == 0) {
            return null;
        }
        int[] result = null;
        try {
            int length = list.size();
            result = new int[length];
            db = getWritableDatabase();
            // All rows go in one transaction: result[i] holds the insert result for list.get(i),
            // and if any row throws, nothing is committed and null is returned.
            db.beginTransaction();

            T history;
            for (int i = 0; i < list.size(); i++) {
                history = list.get(i);
                ContentValues cv = parseValuesCV(history, true);
                result[i] = insert(db, cv);
            }

            db.setTransactionSuccessful();
            // Commits because setTransactionSuccessful came first; ending without that mark rolls
            // the transaction back.
            db.endTransaction();

        } catch ( Exception e) {
            e.printStackTrace();
            // Ends the transaction only if one is still open, so a failure before beginTransaction
            // is not followed by an endTransaction; ending here without the success mark discards
            // every row inserted so far.
            if (db != null && db.isOpen() && db.inTransaction()) {
                db.endTransaction();
            }
            return null;
        } finally {
            closeDatabase();
        }

        return result;
    }

    @Override
    public int updateValue(T value) {
        int result = -1;
        if(value == null){
            return result;
        }
        try {
            db = getWritableDatabase();
            ContentValues cv = parseValuesCV(value, false);
            result = update(db, value, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return result;
    }

    @Override
    public int[] updateValues(List<T> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        int[] result = null;
        try {
            int length = list.size();
            result = new int[length];
            // Same transaction pattern as insertValues, but each element is converted in its
            // update form and passed whole to update alongside those values.
            db = getWritableDatabase();
            db.beginTransaction();

            T t;
            for (int i = 0; i < list.size(); i++) {
                t = list.get(i);
                ContentValues cv = parseValuesCV(t, false);
                result[i] = update(db, t, cv);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

        } catch ( Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen() && db.inTransaction()) {
                db.endTransaction();
            }
            return null;
        } finally {
            closeDatabase();
        }

        return result;
    }

    @Override
    public void deleteValue(int id) {

        try {
            db = getWritableDatabase();
            // Binds the id as a parameter against the subclass id column; nothing is returned, so
            // a missing id and a caught failure look the same to the caller.
            db.delete(getColumnsTable(), getColumnsId() + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void deleteValues(int[] ids) {
        if (ids != null && ids.length > 0) {

            try {
                db = getWritableDatabase();
                // Builds an unquoted comma list. For example, {3, 5, 8} gives "3,5,8" and the
                // statement delete from <table> where <id> in( 3,5,8 ). A null or empty array
                // skips the database entirely.
                String idStr = "";
                for (int i = 0; i < ids.length; i++) {
                    if (i == 0) {
                        idStr += ids[i];
                    } else {
                        idStr += "," + ids[i];
                    }
                }
                String sql = "delete from " + getColumnsTable() + " where " + getColumnsId() + " in( " + idStr + " )";
                db.execSQL(sql);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
    }

    @Override
    public void deleteAllValues() {

        try {
            db = getWritableDatabase();
            // The subclass decides which rows to remove; its return value is dropped.
            deleteAll(db);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public T getValue(int id) {
        Cursor c = null;
        T data = null;
        try {
            db = getWritableDatabase();
            c = db.query(getColumnsTable(), null, getColumnsId() + " =? ", new String[]{String.valueOf(id)}, null, null, null);
            // Only the first matching row is converted; no match or a thrown error returns null.
            if (c.getCount() != 0) {
                c.moveToFirst();
                data = parseValuesData(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            closeDatabase();
        }
        return data;
    }

    @Override
    public List<T> getAllValues() {
        List<T> dataList = new ArrayList<T>();
        Cursor c = null;
        try {
            db = getWritableDatabase();
            // A null cursor from the subclass yields an empty list; the finally block still closes
            // the database.
            c = queryAll(db);

            if (c == null) {
                return dataList;
            }

            T data;
            while(c.moveToNext()){
                data = parseValuesData(c);
                dataList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rows already read are dropped, so a failure returns an empty list and this method
            // never returns null.
            dataList.clear();
        } finally {
            if (c != null) {
                c.close();
            }
            closeDatabase();
        }

        return dataList;
    }

    @Override
    public List<T> getValues(int[] ids) {
        if (ids != null && ids.length > 0) {

            List<T> dataList = new ArrayList<T>();
            Cursor c = null;
            try {
                db = getWritableDatabase();
                String idStr = "";
                for (int i = 0; i < ids.length; i++) {
                    if (i == 0) {
                        // Unlike deleteValues, each id is wrapped in single quotes. For example,
                        // {3, 5} gives '3','5', and that string is handed to queryByIds as is.
                        idStr += "'" + ids[i] + "'";
                    } else {
                        idStr += ",'" + ids[i] + "'";
                    }
                }
                c = queryByIds(db, idStr);
                if (c != null) {
                    while (c.moveToNext()) {
                        T data = parseValuesData(c);
                        dataList.add(data);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Null here means the query failed, while an empty list means it ran and matched
                // nothing; null or empty ids also return null.
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }
                closeDatabase();
            }
            return  dataList;
        }
        return null;
    }


    /**
     * Subclasses receive the database already opened by the calling public method, which closes it
     * afterward; the int returned is what insertValue and insertValues report.
     */
    protected abstract int insert(SQLiteDatabase db, ContentValues cv) throws Exception;

    protected abstract int deleteAll(SQLiteDatabase db) throws Exception;

    protected abstract int update(SQLiteDatabase db, T data, ContentValues cv) throws Exception;

    protected abstract Cursor queryAll(SQLiteDatabase db) throws Exception;

    /**
     * ids arrives as the quoted comma list built in getValues.
     */
    protected abstract Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception;


    /**
     * isInsert is true from the insert paths and false from the update paths.
     */
    protected abstract ContentValues parseValuesCV(T data, boolean isInsert);

    /**
     * Called with the cursor already on the row to read: getValue moves it first and the list
     * methods move it before each call, so moving it here would skip rows.
     */
    protected abstract T parseValuesData(Cursor c);


    /**
     * The id column and table names are concatenated into SQL by deleteValues and used in the
     * selections of deleteValue and getValue.
     */
    protected abstract String getColumnsId();

    protected abstract String getColumnsTable();
}
