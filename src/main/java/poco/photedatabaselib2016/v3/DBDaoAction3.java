/*
 * Stores Action records in the Action table, supplying the SQL and row mapping that DBDaoBase3's
 * public methods call between opening and closing the shared database. A static user id, set
 * through setUserId, limits queryAll, deleteAll and the delete-by-type to one user, and fills
 * user_id on insert when the record has none. Callers get the single instance from getInstance.
 */
package poco.photedatabaselib2016.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import poco.photedatabaselib2016.TableColumns;
import poco.photedatabaselib2016.info.Action;

public class DBDaoAction3 extends DBDaoBase3<Action> implements
        IAction3, TableColumns.ACTION_COLUMNS {

    protected DBDaoAction3(Context context) {
        super(context);
    }

    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    private static volatile DBDaoAction3 instance;
    /**
     * Shared by every caller and bound as-is into queries, so it must be set before queryAll,
     * deleteAll, deleteValues(ActionType) or inserting a record without a user id.
     */
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * is passed.
     */
    public static DBDaoAction3 getInstance(Context context) {
        if (instance == null) {
            synchronized (DBDaoAction3.class) {
                if (instance == null) {
                    instance = new DBDaoAction3(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected int insert(SQLiteDatabase db, ContentValues ContentValues) throws Exception {
        // Returns the new row id narrowed to int, or -1 when SQLiteDatabase.insert reports
        // failure.
        return (int) db.insert("Action", null, ContentValues);
    }

    @Override
    protected int update(SQLiteDatabase db, Action data, ContentValues ContentValues) throws Exception {
        return db.update("Action", ContentValues, "id" + "= ? ", new String[]{data.getId() + ""});
    }

    @Override
    protected int deleteAll(SQLiteDatabase db) throws Exception {
        return db.delete("Action", "user_id" + " =? ", new String[]{userId});
    }

    @Override
    protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception {
        // ids is an already formatted, comma separated list of quoted numeric ids
        return db.query("Action", null, "id" + " in( " + ids + " ) ", null, null, null, null);
    }

    @Override
    protected Cursor queryAll(SQLiteDatabase db) throws Exception {
        return db.query("Action", null, "user_id" + " =? ", new String[]{userId}, null, null, null);
    }

    @Override
    protected ContentValues parseValuesCV(Action data, boolean isInsert) {
        ContentValues values = new ContentValues();
        // Insert writes every column. Update overwrites photo_uris and photo_ids only when
        // non-empty, so type and user_id never change after insert. If both are empty,
        // SQLiteDatabase.update rejects the empty values and the base class returns -1.
        if (isInsert) {
            values.put("type", data.getType().ordinal());
            values.put("photo_uris", data.getPhotoUris());
            values.put("photo_ids", data.getPhotoIds());
            if (TextUtils.isEmpty(data.getUserId())) {
                values.put("user_id", userId);
            } else {
                values.put("user_id", data.getUserId());
            }
        } else {
            if (!TextUtils.isEmpty(data.getPhotoUris()))
                values.put("photo_uris", data.getPhotoUris());

            if (!TextUtils.isEmpty(data.getPhotoIds()))
                values.put("photo_ids", data.getPhotoIds());
        }
        return values;
    }

    @Override
    protected Action parseValuesData(Cursor cursor) {
        Action data = new Action();
        data.setId(cursor.getInt(cursor.getColumnIndex("id")));

        int type = cursor.getInt(cursor.getColumnIndex("type"));
        // Any stored ordinal other than DELETE's reads back as UPLOAD, and because the ordinal is
        // stored, reordering the enum constants changes how existing rows are read.
        if (type == Action.ActionType.DELETE.ordinal()) {
            data.setType(Action.ActionType.DELETE);
        } else {
            data.setType(Action.ActionType.UPLOAD);
        }

        data.setPhotoUris(cursor.getString(cursor.getColumnIndex("photo_uris")));
        data.setPhotoIds(cursor.getString(cursor.getColumnIndex("photo_ids")));
        data.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        return data;
    }

    @Override
    public void deleteValue(String id) {
        try {
            db = getWritableDatabase();
            // Matches the whole photo_ids string rather than the id column, and is not limited to
            // the current user id.
            db.delete("Action", "photo_ids" + "=? ",
                    new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void deleteValues(Action.ActionType ActionType) {
        try {
            db = getWritableDatabase();
            // The type is bound as its ordinal in text form, matching how parseValuesCV stores it.
            db.delete("Action", "type" + "=? and " + "user_id" + " =? ", new String[]{ActionType.ordinal() + "", userId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }


    }

    @Override
    protected String getColumnsId() {
        return "id";
    }

    @Override
    protected String getColumnsTable() {
        return "Action";
    }
}
