/*
 * Shared base for the table DAOs: each public operation opens the database, converts between rows
 * and entities through subclass hooks, prints any exception and releases the database in finally.
 * The helper, database handle and open counter are static, so all subclass instances share one
 * connection and one reference count. openDatabase opens the writable database when the count goes
 * from 0 to 1, and release closes it when the count returns to 0. Failures surface only as -1,
 * null or an empty list.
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

public abstract class BaseDao<T> {

    /**
     * Static, so one helper, handle and counter serve every subclass.
     */
    protected static SQLiteOpenHelper helper;
    protected static SQLiteDatabase database;
    protected static AtomicInteger openCount = new AtomicInteger();

    /**
     * Double-checked creation from the application context; the first DAO built creates the helper
     * and later contexts are not used for it.
     */
    protected BaseDao(Context context) {
        if (helper == null) {
            synchronized (BaseDao.class) {
                if (helper == null) {
                    helper = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * 插入一条记录
     *
     * @param t info实体类
     * @return id
     */
    public int insert(T t) {
        // Returns -1 for null input or when anything throws; otherwise insertRow's result.
        if (t == null) {
            return -1;
        }
        int flag = -1;
        try {
            database = openDatabase();
            // true asks the subclass for the full column set used by inserts.
            ContentValues values = toContentValues(t, true);
            flag = insertRow(database, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when openDatabase itself threw, since the count is raised before the
            // database is fetched, so opens and releases stay balanced.
            release();
        }
        return flag;
    }

    /**
     * 插入一行数据时候调用
     * @param db  sqlite db
     * @param values  数据记录
     * @return  id
     */
    protected abstract int insertRow(SQLiteDatabase db,ContentValues values) throws Exception;

    /**
     * 获取ContentValues，用于数据的insert ，update操作时候，需要将实例转化为数据库字段，方便数据库的操作
     * @param t 具体的数据实例，例如HistoryInfo，PhotoInfo
     * @param hasId 是否包含id
     * @return  ContentValues对象
     */
    protected abstract ContentValues toContentValues(T t, boolean hasId);

    /**
     * 将cursor当前行的数据实例化到T中
     * @param cursor
     * @return
     */
    protected abstract T fromCursor(Cursor cursor);

    /**
     * 使用自增id作为删除条件，删除一条数据
     * @param id 自增id
     */
    public void deleteById(int id) {
        try {
            database = openDatabase();
            database.delete(getTableName(),getIdColumn() +"=?",
                    new String[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            release();
        }
    }

    /**
     * 使用自增id作为条件，删除多条数据数据
     * @param ids
     */
    public void deleteByIds(int[] ids) {
        if(ids!=null&&ids.length>0) {
            try {
                // Builds a comma list, e.g. ids {3, 7, 9} give delete from the table where id in(
                // 3,7,9 ); a null or empty array skips the database entirely.
                String idString = "";
                for (int i = 0; i < ids.length; i++) {
                    if (i == 0) {
                        idString = idString + ids[i] + "";
                    } else {
                        idString = idString + "," + ids[i];
                    }
                }
                database = openDatabase();
                String execSql = "delete from " + getTableName() + " where " + getIdColumn() + " in( " + idString + " )";
                database.execSQL(execSql);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 修改操作
     *
     * @param t info实体类
     * @return id
     */
    public int update(T t) {
        if (t == null) {
            return -1;
        }
        int flag = -1;
        try {
            database = openDatabase();
            // false asks the subclass for only the columns to change.
            ContentValues values = toContentValues(t, false);
            flag = updateRow(database, t, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release();
        }
        return flag;
    }

    /**
     * 数据库的update操作
     * @param database
     * @param t
     * @param values
     */
    protected abstract int updateRow(SQLiteDatabase database, T t, ContentValues values) throws Exception;

    /**
     * 根据id查询
     *
     * @param id id
     * @return info实体类
     */
    public T getById(int id) {
        Cursor cursor = null;
        T bean = null;
        try {
            database = openDatabase();
            String selection = getIdColumn() + " =? ";
            String[] selectionArgs = {String.valueOf(id)};
            cursor = database.query(getTableName(), null, selection, selectionArgs, null, null,null);
            // 数据库中存在单个id是唯一的，只有一条数据,直接获取cursor的第一条数据
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                bean = fromCursor(cursor);
            }
            // The return inside try still runs finally, so the cursor is closed and the count
            // released before the bean is handed back; null means no row or an error.
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null) {
                cursor.close();
            }
            release();
        }
        return bean;
    }

    /**
     * 获取全部的数据
     *
     * @return 列表结果
     * 错误时返回空列表
     */
    public List<T> getAll() {
        List<T> tList = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = queryAll(database);
            if(cursor!=null) {
                while (cursor.moveToNext()) {
                    tList.add(fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops rows read before the error, so callers get all rows or none.
            tList.clear();
        } finally {
            if(cursor!=null){
                cursor.close();
            }
            release();
        }
        return tList;
    }

    /**
     * 查询所有的数据，根据最新插入的时间进行排序
     * @param db
     * @return 返回 查询到的数据
     */
    protected abstract Cursor queryAll(SQLiteDatabase db) throws Exception ;

    /**
     * 获取表名
     * @return 表名
     */
    protected abstract String getTableName();

    /**
     * 获取id的列名
     * @return id列名
     */
    protected abstract String getIdColumn();


    /**
     * 打开数据库连接并计数，首次打开时获取可写数据库
     * @return  SQLiteDatabase 数据库对象
     */
    public synchronized SQLiteDatabase openDatabase() {
        // The class lock, not the instance lock, serialises opening across PhotoDao and
        // HistoryDao, which share the counter.
        synchronized (BaseDao.class) {
            // Only the first opener fetches the database; nested callers, such as calls made
            // between openPhotoDb and closePhotos, reuse the same handle.
            if (openCount.incrementAndGet() == 1) {
                // Opening new database
                database = helper.getWritableDatabase();
            }
            return database;
        }
    }

    /**
     * 同步关闭数据库的连接，防止数据库无法使用
     */
    public synchronized void release() {
        synchronized (BaseDao.class) {
            // Closes only when the last holder releases, e.g. a count going from 2 to 1 leaves it
            // open and from 1 to 0 closes it.
            if (openCount.decrementAndGet() == 0) {
                // Closing database
                if (database != null) {
                    database.close();
                }
            }
        }
    }
}
