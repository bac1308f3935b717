/*
 * Shares one SQLite connection by counting references: each getDatabase call opens the writable
 * database if needed and adds a reference, and each close removes one. The helper is closed only
 * when none remain, so callers must pair every getDatabase with one close.
 */
package cn.garmevio.resource.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class DatabaseManager {
    private SQLiteDatabase database;
    private DatabaseOpenHelper openHelper;
    private boolean opened = false;
    /**
     * One element per outstanding getDatabase call; only the list's size is ever read.
     */
    private ArrayList<Integer> refCounts = new ArrayList<Integer>();

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        openHelper = new DatabaseOpenHelper(context);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    private synchronized void acquireRef() {
        refCounts.add(1);
    }

    // 返回 true 表示已无引用，可以关闭数据库
    private boolean releaseRef() {
        synchronized (this) {
            // With no references recorded, a close call still goes on to close the helper.
            if (refCounts.size() == 0) {
                return true;
            } else {
                refCounts.remove(0);
                return refCounts.size() == 0;
            }
        }
    }

    public synchronized void close() {
        if (releaseRef()) {
            opened = false;
            openHelper.close();
            database = null;
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (!opened || database == null) {
            try {
                database = openHelper.getWritableDatabase();
                database.disableWriteAheadLogging();
                opened = true;
            } catch (SQLException exception) {
                exception.printStackTrace();
                CrashReport.postCatchedException(exception);
            }
        }
        // The reference is counted even when opening threw an SQLException, in which case null can
        // be returned, so callers check for null.
        acquireRef();
        return database;
    }
}
