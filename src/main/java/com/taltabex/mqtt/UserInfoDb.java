package com.taltabex.mqtt;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of chat users' details kept beside the chat tables in the chat database.
 */
public class UserInfoDb {
    public static final String TABLE_NAME_USER = "tb_user_info";
    public static final String FIELD_USER_ID = "user_id";
    public static final String FIELD_NICK_NAME = "nick_name";
    public static final String FIELD_AVATAR = "avatar";

    /** Makes the user table if it is not there yet; false when the database refuses. */
    public static boolean checkUserTable(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USER + "(" +
                    FIELD_USER_ID + " varchar PRIMARY KEY, " +
                    FIELD_NICK_NAME + " varchar, " +
                    FIELD_AVATAR + " varchar)");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
