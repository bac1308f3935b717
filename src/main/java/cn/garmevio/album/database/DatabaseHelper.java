/*
 * Defines the schema of the app's SQLite file: a photo table and a history table whose photo_id
 * references the photo id with cascading delete. Column names are public constants the DAOs use
 * for queries and ContentValues, so renaming one here changes both the schema and the mapping.
 * onCreate builds both tables at version 1, and onOpen turns on foreign key enforcement for
 * writable connections so the cascade takes effect.
 */
package cn.garmevio.album.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * 创建表名
     */
    public static final String TABLE_PHOTO = "InterPhoto";
    public static final String TABLE_HISTORY = "InterHistory";

    /**
     * 记录id 主键 自增
     */
    public static final String COLUMN_ID = "id";

    /**
     * 对InterPhoto的字段的操作
     * 图片创建时间
     */
    public static final String PHOTO_CREATE_DATE = "create_date";
    /**
     * 图片更新时间
     */
    public static final String PHOTO_UPDATE_DATE = "update_date";
    /**
     * 原始图片uri
     */
    public static final String PHOTO_ORIGINAL_URI = "original_uri";
    /**
     * 最终图片uri
     */
    public static final String PHOTO_FINAL_URI = "final_uri";
    /**
     * 最终效果参数
     */
    public static final String PHOTO_EFFECT = "photo_effect";
    /**
     * 是否已经保存
     * 0为false 1为true
     */
    public static final String PHOTO_SAVE_STATE = "save_state";
    /**
     * 用户id
     */
    public static final String PHOTO_USER_ID = "user_id";
    /**
     * 服务器名称
     */
    public static final String PHOTO_SERVER_NAME = "server_name";

    /**
     * 对InterHistory的字段的操作
     */
    public static final String HISTORY_CREATE_DATE = "create_date";
    /**
     * Links a history row to its photo row through the foreign key declared in onCreate.
     */
    public static final String HISTORY_PHOTO_ID = "photo_id";
    public static final String HISTORY_PHOTO_EFFECT = "photo_effect";
    public static final String HISTORY_RES_URI = "res_uri";

    /**
     * Both tables live in this one file; raising the version would call onUpgrade, whose body is
     * empty.
     */
    private static final String DATABASE_NAME = "interphoto.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context){
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 注意：
     * 1、create table语句中多个字段用逗号分割，最后一个字段后不能有逗号！
     * 2、foreign key声明语句放在所有字段声明之后。
     * 3、本例中子表InterHistory（photo_id）引用主表InterPhoto（id），
     *   删除InterPhoto中的某条记录时，子表中对应的记录会级联删除。
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // final_uri is not null and server_name is unique, so an insert missing a final URI or
        // repeating a server name fails and SQLiteDatabase.insert yields -1.
        String sql = "create table if not exists " + TABLE_PHOTO + "("
                + COLUMN_ID + " integer primary key autoincrement,"
                + PHOTO_CREATE_DATE + " integer ,"
                + PHOTO_UPDATE_DATE + " integer ,"
                + PHOTO_ORIGINAL_URI + " text ,"
                + PHOTO_FINAL_URI + " text not null,"
                + PHOTO_EFFECT + " text ,"
                + PHOTO_SAVE_STATE + " integer ,"
                + PHOTO_USER_ID + " text ,"
                + PHOTO_SERVER_NAME + " text unique "
                + ")";

        // res_uri is required, so each history insert needs a resource URI; photo_id may be null,
        // and SQLite does not check a null key against the photo table.
        String historySql = "create table if not exists " + TABLE_HISTORY + "("
                + COLUMN_ID + " integer primary key autoincrement,"
                + HISTORY_PHOTO_ID + " integer ,"
                + HISTORY_CREATE_DATE + " integer ,"
                + HISTORY_PHOTO_EFFECT + " text ,"
                + HISTORY_RES_URI + " text not null,"
                + "foreign key("+HISTORY_PHOTO_ID+") references "+TABLE_PHOTO+"("+COLUMN_ID+") on delete cascade"
                + ")";

        // A failed statement is printed and rethrown, so the helper does not record version 1 and
        // onCreate runs again on the next open.
        try {
            db.execSQL(sql);
            db.execSQL(historySql);
        }catch (SQLException e){
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // SqlLite默认外键约束是关闭的，所以开启数据库时，需要用Pragma语句将外键约束打开
        super.onOpen(db);
        if(!db.isReadOnly()){
            try {
                db.execSQL("PRAGMA foreign_keys=ON;");
            }catch (SQLException e){
                e.printStackTrace();
            }
        }
    }
}
