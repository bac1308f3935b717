/*
 * Defines the local album SQLite schema of four tables and opens it through SQLiteOpenHelper.
 * onCreate runs the four create table statements in turn, and onOpen turns on foreign key
 * enforcement for each writable connection so that the cascade from InterPhoto to InterHistory
 * takes effect. The shorter constructors fall back to DB_NAME and a null cursor factory, and the
 * one without a version also uses VERSION.
 */
package poco.photedatabaselib2016;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * 1.Photo 表 所有用户保存的照片 2.Action 表 所有用户产生的动作 3.InterPhoto 表 编辑中的照片
 * 4.InterHistroy 用于记录对同一张照片所有的编辑操作历史的，1对N的关系，需要外键的支持
 */
public class PhotoDatabaseHelper extends SQLiteOpenHelper implements TableColumns {
    private String TAG = PhotoDatabaseHelper.class.getSimpleName();
    private static final int VERSION = 1;
    public static final String DB_NAME = "PocoLocalAlbum.db";
    /**
     * Built from the external storage root when the class is initialized, giving
     * root/.POCO/localAlbum/database; the constructors shown pass only DB_NAME to the superclass,
     * not this directory.
     */
    public static final String DB_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".POCO" + File.separator + "localAlbum" + File.separator
            + "database";
    public static final String DB_PATH = DB_DIR + File.separator + DB_NAME;
    /**
     * server_name is unique, so inserting a second row with the same non-null server_name fails
     * with a constraint error, while SQLite still allows several rows whose server_name is null.
     */
    public static final String SQL_CREATE_TABLE_PHOTO = "create table if not exists Photo("
            + "id integer primary key autoincrement,"
            + "user_id text not null,"
            + "create_date integer ,"
            + "res_uri text not null,"
            + "server_name text unique"
            + ")";

    /**
     * photo_uris and photo_ids are plain text columns with no foreign key to Photo, so deleting a
     * photo leaves these values unchanged.
     */
    public static final String SQL_CREATE_TABLE_ACTION = "create table if not exists Action("
            + "id integer primary key autoincrement,"
            + "user_id text not null,"
            + "type integer ,"
            + "photo_uris text ,"
            + "photo_ids text "
            + ")";
    /**
     * final_uri is required while original_uri may be null, and server_name is unique here just as
     * in Photo.
     */
    public static final String SQL_CREATE_TABLE_INTER_PHOTO = "create table if not exists InterPhoto("
            + "id integer primary key autoincrement,"
            + "create_date integer ,"
            + "update_date integer ,"
            + "original_uri text ,"
            + "final_uri text not null,"
            + "photo_effect text ,"
            + "save_state integer ,"
            + "user_id text ,"
            + "server_name text unique "
            + ")";
    /**
     * Deleting an InterPhoto row removes the InterHistory rows whose photo_id matches it only
     * while foreign keys are on, which onOpen sets for each connection.
     */
    public static final String SQL_CREATE_TABLE_INTER_HISTORY = "create table if not exists InterHistory("
            + "id integer primary key autoincrement,"
            + "photo_id integer ,"
            + "create_date integer ,"
            + "photo_effect text ,"
            + "res_uri text not null,"
            + "foreign key(photo_id) references InterPhoto(id) on delete cascade"
            + ")";

    public PhotoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public PhotoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    /**
     * A version other than the one stored in the database makes SQLiteOpenHelper call onUpgrade,
     * or onDowngrade for a lower number, when the database is next opened.
     */
    public PhotoDatabaseHelper(Context context, int version) {
        this(context, DB_NAME, null, version);
    }

    public PhotoDatabaseHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // If one statement throws, the rest are skipped and the exception is rethrown.
            // The helper then rolls back and does not record the version, so creation is
            // retried on the next open.
            db.execSQL(SQL_CREATE_TABLE_PHOTO);
            db.execSQL(SQL_CREATE_TABLE_ACTION);
            db.execSQL(SQL_CREATE_TABLE_INTER_PHOTO);
            db.execSQL(SQL_CREATE_TABLE_INTER_HISTORY);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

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
}
